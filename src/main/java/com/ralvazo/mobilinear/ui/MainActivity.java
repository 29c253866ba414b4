/*
 * Entry screen for a provisioned device. It reports a pending crash when launched after one, then
 * installs CrashExceptionHandler as the default handler. Finally it hands off to
 * AllowedAppActivity, either as a new launcher-category task or through ActivityNavigator.start.
 * onRestart repeats the hand-off each time the activity comes back.
 */
package com.ralvazo.mobilinear.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.firebaseModel.ExceptionReport;

import utils.AppPrefs;
import utils.CrashExceptionHandler;
import utils.CrashReporter;
import utils.PermissionHelper;

public class MainActivity extends AppCompatActivity {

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
        database = FirebaseDatabase.getInstance();
        database.goOnline();
        setContentView(R.layout.brand_blank);
        if (getIntent().getBooleanExtra("fromCrash", false)) {
            // The crash text is read from crash_info, defaulting to an empty string, and sent
            // along with the database instance.
            new CrashReporter().report(new ExceptionReport(AppPrefs.getString(this, "crash_info", "")), database);
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        PermissionHelper.startWatchDog(this);
        // PermissionHelper.isDefaultLauncher selects the launcher-style start; otherwise the
        // hand-off goes through ActivityNavigator.start.
        if (PermissionHelper.isDefaultLauncher(this)) {
            launchAllowedApp();
        } else {
            PermissionHelper.startWatchDog(this);
            utils.ActivityNavigator.start(this, AllowedAppActivity.class);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        launchAllowedApp();
    }
}
