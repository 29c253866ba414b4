/*
 * Saves a non-empty, trimmed device name to preferences along with a flag that a name was given,
 * then opens FirstActivity and closes.
 */
package com.ralvazo.mobilinear.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvazo.mobilinear.R;

import utils.AppPrefs;

/**
 * Asks for this device's name and keeps it; then the start goes on from FirstActivity. On a setup
 * launch the forwarded result is RESULT_OK.
 */
public class DeviceNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        EditText name = findViewById(R.id.device_name);
        findViewById(R.id.save_device_name).setOnClickListener(view -> {
            String deviceName = name.getText().toString().trim();
            // An empty or all-space name shows an error and saves nothing.
            if (TextUtils.isEmpty(deviceName)) {
                name.setError(getString(R.string.enter_device_name));
                return;
            }
            AppPrefs.putString(this, "device_name_admin_given", deviceName);
            AppPrefs.putBoolean(this, "is_device_name_given", true);
            startActivity(new Intent(this, FirstActivity.class));
            // RESULT_OK is set only when that stored flag is true; otherwise the caller gets the
            // default result. It must come before finish to reach the caller.
            if (AppPrefs.getBoolean(this, "resultoksathiafwsetupmadunsartkelayka", false)) {
                setResult(RESULT_OK);
            }
            finish();
        });
    }
}
