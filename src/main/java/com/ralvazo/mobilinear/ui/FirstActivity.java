/*
 * Picks the screen to open at launch, then closes itself. onCreate records whether the launch came
 * as a setup action. onResume runs routeNextScreen through a Single chain, whose result reaches
 * onRoutingComplete and finishes the activity. The choice depends on the current Firebase user and
 * the stored flags setupFlowCompleted, licence_check_flow and is_device_name_given.
 */
package com.ralvazo.mobilinear.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralvazo.mobilinear.R;

import identity.DeviceIdProvider;

import java.util.TimeZone;

import utils.AccessibilityChecker;
import utils.AppPrefs;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirstActivity extends AppCompatActivity {

    Context activityContext, appContext;
    private SharedPreferences preferences;
    private String androidId;
    Boolean launchedAsSetup;
    private FirebaseAnalytics analytics;

    /**
     * Always returns true; the value only signals completion to onRoutingComplete. In setup mode,
     * no user leads to AuthActivity with code 55555. A user with setup completed or no licence
     * flag leads to DeviceNameActivity; otherwise the user goes to PermissionsActivity. Outside
     * setup mode, no user leads to FeaturesShowoffActivity.
     */
    private Boolean routeNextScreen() {
        Boolean isProvision = AppPrefs.getBoolean(getApplicationContext(), "setupFlowCompleted", false);
        Bundle params = new Bundle();
        // params gathers timezone, android id and a value from DeviceIdProvider, but it is logged
        // only on the reopen_app path.
        params.putString("timezone", TimeZone.getDefault().getDisplayName() + AccessibilityChecker.utcOffset());
        if (androidId != null) {
            params.putString("id", androidId);
        }
        params.putString("email", new DeviceIdProvider(appContext).getDeviceId());

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (launchedAsSetup) {
            Intent intent;
            if (user == null) {
                intent = new Intent(activityContext, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        .putExtra("startedFrom", 55555);
            } else {
                // E.g. setupFlowCompleted false with licence_check_flow true, set by
                // FeaturesShowoffActivity after the device-limit check, goes to
                // PermissionsActivity. Both false goes to DeviceNameActivity.
                if (isProvision || !(AppPrefs.getBoolean(appContext, "licence_check_flow", false))) {
                    intent = new Intent(activityContext, DeviceNameActivity.class);
                } else {
                    /**
                     * Licence check was passed but setup was not completed
                     * */
                    intent = new Intent(activityContext, PermissionsActivity.class);
                }
                // Forwarding the result lets the activity that started this setup launch receive
                // the result from the next screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            startActivity(intent);
        } else {
            if (user == null) {
                Intent go2SignUp = new Intent(activityContext, FeaturesShowoffActivity.class);
                startActivity(go2SignUp);
            } else {
                // A provisioned user goes to MainActivity when is_device_name_given is set,
                // otherwise to DeviceNameActivity; only the MainActivity path logs reopen_app.
                if (isProvision) {
                    if (AppPrefs.getBoolean(getApplicationContext(), "is_device_name_given", false)) {
                        params.putString("AdminEmail", user.getEmail());
                        analytics.logEvent("reopen_app", params);
                        /**
                         * Go to main activity
                         * */
                        utils.ActivityNavigator.start(appContext, MainActivity.class);
                    } else {
                        /**
                         * go to device name window
                         * */
                        utils.ActivityNavigator.start(appContext, DeviceNameActivity.class);
                    }
                } else {
                    /**
                     * if user is authenticated and but the provisioning has not been completed
                     * */
                    if (!AppPrefs.getBoolean(appContext, "licence_check_flow", false)) {
                        // Without the licence flag the user goes back through the feature screen,
                        // where logging in runs the device-limit check again.
                        Intent go2Permission = new Intent(activityContext, FeaturesShowoffActivity.class);
                        startActivity(go2Permission);
                    } else {
                        /**
                         * if the licence check was passed, go back to permission window
                         * */
                        Intent go2Permission = new Intent(activityContext, PermissionsActivity.class);
                        startActivity(go2Permission);
                    }
                }
            }
        }
        return true;
    }

    private void onRoutingComplete(Boolean b) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Any extras at all set haphoneafwneenrollkelaaaheka to true, even when the setup extra is
        // absent.
        if (getIntent().getExtras() != null) {
            launchedAsSetup = getIntent().getExtras().getBoolean("com.google.android.apps.work.clouddpc.EXTRA_LAUNCHED_AS_SETUP_ACTION", false);
            AppPrefs.putBoolean(activityContext, "haphoneafwneenrollkelaaaheka", true);
        } else {
            launchedAsSetup = false;
        }
        // Written on every launch, so a launch without the setup extra resets it to false.
        AppPrefs.putBoolean(activityContext, "resultoksathiafwsetupmadunsartkelayka", launchedAsSetup);
        setContentView(R.layout.brand_blank);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(activityContext);
        try {
            // If this throws, androidId stays null and routeNextScreen leaves the id out of
            // params.
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        appContext = activityContext;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {

        super.onResume();
        // Routing runs on every resume. Its result, always true, is passed to onRoutingComplete,
        // which finishes the activity once the next screen has been started.
        Single.fromCallable(
                () -> routeNextScreen()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((obj) -> {
                    onRoutingComplete(obj);
                });
    }
}
