package com.ralvazo.mobilinear.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import events.AppExitEvent;

/**
 * The administrator leaves the kiosk: tells the app, then ends in LastActivity.
 */
public class ExitFromMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new AppExitEvent());
        startActivity(new Intent(this, LastActivity.class));
        finish();
    }
}
