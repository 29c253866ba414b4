/*
 * Entry screen for a provisioned device. It reports a pending crash when launched after one, then
 * installs CrashExceptionHandler as the default handler. Finally it hands off to
 * AllowedAppActivity, either as a new launcher-category task or through ActivityNavigator.b.
 * onRestart repeats the hand-off each time the activity comes back.
 */
package com.ralvazo.mobilinear.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.firebaseModel.ExceptionReport;

import utils.AppPrefs;
import utils.CrashExceptionHandler;
import utils.CrashReporter;
import utils.PermissionHelper;

public class MainActivity extends d.b_2 {

    FirebaseDatabase database;

    public void launchAllowedApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK with RESET_TASK_IF_NEEDED starts AllowedAppActivity the way a launcher would.
        // If the start fails, the exception is dropped and this activity stays on the blank
        // layout.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startMain.setComponent(new ComponentName(getApplicationContext(), AllowedAppActivity.class));
        try {
            startActivity(startMain);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = FirebaseDatabase.c();
        database.h();
        setContentView(R.layout.brand_blank);
        if (getIntent().getBooleanExtra("fromCrash", false)) {
            // The crash text is read from crash_info, defaulting to an empty string, and sent
            // along with the database instance.
            new CrashReporter().a(new ExceptionReport(AppPrefs.d(this, "crash_info", "")), database);
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        PermissionHelper.b(this);
        // PermissionHelper.f selects the launcher-style start; otherwise the hand-off goes through
        // ActivityNavigator.b.
        if (PermissionHelper.f(this)) {
            launchAllowedApp();
        } else {
            PermissionHelper.b(this);
            utils.ActivityNavigator.b(this, AllowedAppActivity.class);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        launchAllowedApp();
    }
}
