/*
 * Wires each setup button to one fixed intent: the device administrator, usage access, overlay,
 * accessibility and notification listener screens, then the app chooser in SettingActivity marked
 * as part of setup. The buttons don't depend on each other. Finish marks setup done in
 * SetupStatusStore, starts MainActivity and returns RESULT_OK to the caller.
 */
package com.ralvazo.mobilinear.ui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;

import helpers.SetupStatusStore;
import utils.ActivityNavigator;

/**
 * The setup steps: each grants the kiosk what it needs in the system settings; then the allowed
 * apps are chosen, and finishing completes the setup and starts the kiosk.
 */
public class PermissionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        step(R.id.step_device_admin, new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, LimaxDeviceAdminReceiver.getComponentName(this)));
        step(R.id.step_usage_access, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        // The package URI opens the overlay setting for this app rather than the list of all apps.
        step(R.id.step_overlay, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        step(R.id.step_accessibility, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        step(R.id.step_notifications, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        step(R.id.step_allowed_apps, new Intent(this, SettingActivity.class).putExtra("fromSetup", true));
        findViewById(R.id.finish_setup).setOnClickListener(view -> {
            new SetupStatusStore().setSetupFlowCompleted(true);
            ActivityNavigator.start(this, MainActivity.class);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void step(int button, Intent intent) {
        findViewById(button).setOnClickListener(view -> startActivity(intent));
    }
}
