/*
 * Ends the setup flow. onCreate clears the setup status, calls PermissionHelper.stopWatchDog, and clears
 * restrictions on the selected device policy if it is active. After a one-second delay it closes
 * the app's task. Tapping the logo instead opens the system Settings screen and finishes.
 */
package com.ralvazo.mobilinear.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvazo.mobilinear.R;

import helpers.SetupStatusStore;

import utils.PermissionHelper;

import devicepolicy.DevicePolicy;
import devicepolicy.PolicyProvider;

public class LastActivity extends AppCompatActivity {

    private void exitApp() {
        PermissionHelper.stopWatchDog(this);
        finish();
        // finishAndRemoveTask exists from Lollipop onward; older versions fall back to
        // finishAffinity to close the task's activities.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.finishAndRemoveTask();
        } else {
            this.finishAffinity();
        }
    }

    @OnClick
    void disableLauncherAndExit() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        PermissionHelper.stopWatchDog(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_blank);
        ButterKnife.bind(this);
        SetupStatusStore setupStatus = new SetupStatusStore();
        setupStatus.setSetupFlowCompleted(false);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        PermissionHelper.stopWatchDog(this);

        PolicyProvider policyProvider = new PolicyProvider();
        DevicePolicy policy = policyProvider.selectPolicy();
        // selectPolicy may return null, and an inactive policy is left alone, so restrictions are
        // cleared only for an active one.
        if (policy != null && policy.isActive()) {
            policy.clearRestrictions();
        }
        // The 1000 ms delay keeps this blank screen up for one second before exitApp runs.
        new Handler().postDelayed(
                () -> exitApp()
                , 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
