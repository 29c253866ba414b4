/*
 * Walks the onboarding screens under Robolectric: FirstActivity's routing, the feature tour with
 * its sign-up and log-in buttons, AuthActivity, QR enrolment with its device-limit check, device
 * naming, the setup checklist and the forced-update screen. Helpers set up state through
 * FirebaseAuth, FirebaseDatabase and AppPrefs. They then read the next started activity as its
 * short class name plus its startedFrom extra, so each route compares as a single string. Storage
 * is reset before every test, and accounts made with account() are left signed out so each later
 * step chooses its own sign-in state.
 */
package com.ralvazo.mobilinear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import identity.DeviceIdProvider;
import utils.AccessibilityChecker;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final MyApp app = MyApp.getInstance();
    private FirebaseAuth auth;

    @Before
    public void setUp() {
        TestSupport.resetStorage();
        // The FirebaseAuth instance is fetched after the storage reset, so each test starts with
        // it.
        auth = FirebaseAuth.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the oldest unread started activity and formats it, for example ".ui.MainActivity 0";
     * startedFrom reads as 0 when the extra is absent. It expects some activity to have been
     * started.
     */
    private String next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getIntExtra("startedFrom", 0);
    }

    /** An account of the console; signed out again. */
    private String account(String email, boolean verified, boolean disabled) {
        auth.createUserWithEmailAndPassword(email, "secret");
        String uid = auth.getCurrentUser().getUid();
        auth.updateUser(uid, verified, disabled);
        auth.signOut();
        return uid;
    }

    private String route(boolean setup, boolean signedIn, boolean provisioned, boolean named, boolean licence) {
        auth.signOut();
        if (signedIn) {
            auth.signInWithEmailAndPassword("admin@example.com", "secret");
        }
        AppPrefs.putBoolean(app, "setupFlowCompleted", provisioned);
        AppPrefs.putBoolean(app, "is_device_name_given", named);
        AppPrefs.putBoolean(app, "licence_check_flow", licence);
        Intent intent = new Intent(app, FirstActivity.class);
        if (setup) {
            intent.putExtra("com.google.android.apps.work.clouddpc.EXTRA_LAUNCHED_AS_SETUP_ACTION", true);
        }
        Activity activity = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        // Routing may finish after setup returns, so the started activity is read only once
        // FirstActivity is finishing.
        TestSupport.await(activity::isFinishing);
        return next();
    }

    @Test
    public void firstActivityRoutesEachCase() {
        // The admin account must exist before any route signs in with it.
        account("admin@example.com", true, false);
        // As a setup launch: signed out goes to AuthActivity with 55555, signed in and unnamed
        // goes to naming, and the licence flag goes to permissions. Otherwise: signed out goes to
        // the tour whatever the flags; signed in, provisioned and named goes to MainActivity;
        // provisioned but unnamed goes to naming; unprovisioned goes to the tour unless the
        // licence flag sends it to permissions.
        assertEquals(".ui.AuthActivity 55555", route(true, false, false, false, false));
        assertEquals(".ui.DeviceNameActivity 0", route(true, true, false, false, false));
        assertEquals(".ui.PermissionsActivity 0", route(true, true, false, false, true));
        assertEquals(".ui.FeaturesShowoffActivity 0", route(false, false, true, true, true));
        assertEquals(".ui.MainActivity 0", route(false, true, true, true, false));
        assertEquals(".ui.DeviceNameActivity 0", route(false, true, true, false, false));
        assertEquals(".ui.FeaturesShowoffActivity 0", route(false, true, false, false, false));
        assertEquals(".ui.PermissionsActivity 0", route(false, true, false, false, true));
    }

    @Test
    public void tourShowsItsSlidesGoesBackAndOpensSignUpAndLogIn() {
        FeaturesShowoffActivity activity = Robolectric.buildActivity(FeaturesShowoffActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        Set<String> messages = new HashSet<>();
        // The pager keeps neighbouring pages as children, so visiting each slide collects every
        // message, with repeats; a set removes them before comparing against the five strings.
        for (int slide = 0; slide < pager.getAdapter().getCount(); slide++) {
            pager.setCurrentItem(slide, false);
            idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                messages.add(((TextView) pager.getChildAt(i).findViewById(R.id.message)).getText().toString());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(app.getString(R.string.limax_slogan), app.getString(R.string.mobile_device_management),
                app.getString(R.string.web_based_dashboard), app.getString(R.string.android_enterprise),
                app.getString(R.string.mobile_application_management))), messages);
        // Back from page 2 steps to page 1 instead of leaving the screen.
        pager.setCurrentItem(2, false);
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());

        // Sign-up opens AuthActivity with 44444 and log-in with 33333. The idle between the two
        // clicks lets pending work from the first run before the second.
        activity.findViewById(R.id.signUpBtn).performClick();
        assertEquals(".ui.AuthActivity 44444", next());
        idle();
        activity.findViewById(R.id.login).performClick();
        assertEquals(".ui.AuthActivity 33333", next());
    }

    @Test
    public void authActivitySignsUpAndTheTourShowsTheUnverifiedEmail() {
        // The tour is kept running during sign-up; the verify-email dialog checked below is
        // expected to come from it.
        ActivityController<FeaturesShowoffActivity> tour = Robolectric.buildActivity(FeaturesShowoffActivity.class).setup();
        Activity auth = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtra("startedFrom", 44444)).setup().get();
        ((EditText) auth.findViewById(R.id.email)).setText("new@example.com");
        // Submitting with an empty password sets the enter_password error on that field and goes
        // no further.
        auth.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.enter_password), ((EditText) auth.findViewById(R.id.password)).getError().toString());
        ((EditText) auth.findViewById(R.id.password)).setText("secret");
        auth.findViewById(R.id.submit).performClick();
        idle();
        assertTrue(auth.isFinishing());
        assertEquals("new@example.com", this.auth.getCurrentUser().getEmail());
        assertEquals(app.getString(R.string.verify_email, "new@example.com"), dialogMessage());

        // The tour is paused and stopped, and the user signed out, before a fresh AuthActivity
        // tries the wrong password.
        tour.pause().stop();
        this.auth.signOut();
        auth = Robolectric.buildActivity(AuthActivity.class, new Intent(app, AuthActivity.class).putExtra("startedFrom", 55555)).setup().get();
        ((EditText) auth.findViewById(R.id.email)).setText("new@example.com");
        ((EditText) auth.findViewById(R.id.password)).setText("wrong");
        auth.findViewById(R.id.submit).performClick();
        idle();
        // The sign-in failure message is shown as a toast word for word.
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is no longer showing, so a closed dialog's stale
        // text never matches.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Scans an enrolment code on a new tour screen; the console keeps the given device counts. */
    private FeaturesShowoffActivity scan(String uid, Long numberOfDevices, Long devicesCount) {
        // Both counts are written under the encoded uid before the screen is built. A null value
        // removes that key, which is how the "no DevicesCount yet" case is made.
        DatabaseReference console = FirebaseDatabase.getInstance().getReference("/");
        String account = AccessibilityChecker.encodeUid(uid);
        console.child("PrimeUser/" + account + "/numberOfDevices").setValue(numberOfDevices);
        console.child("ProfileSettings/" + account + "/DevicesCount").setValue(devicesCount);
        FeaturesShowoffActivity activity = Robolectric.buildActivity(FeaturesShowoffActivity.class).setup().get();
        // The scan result comes back through onActivityResult with IntentIntegrator's request code
        // and the uid as its contents.
        activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, uid));
        idle();
        return activity;
    }

    @Test
    public void qrEnrolmentRunsTheDeviceLimitCheck() {
        FeaturesShowoffActivity tour = Robolectric.buildActivity(FeaturesShowoffActivity.class).setup().get();
        // The first click without camera permission asks for it with code 100, and a denial shows
        // the grant_camera_permission toast. After the permission is granted, a click starts the
        // scanner for a result.
        tour.findViewById(R.id.enroll_using_qrcode).performClick();
        assertEquals(100, shadowOf(tour).getLastRequestedPermission().requestCode);
        tour.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.grant_camera_permission), ShadowToast.getTextOfLatestToast());
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tour.findViewById(R.id.enroll_using_qrcode).performClick();
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(tour).getNextStartedActivityForResult().requestCode);

        String admin = account("admin@example.com", true, false);
        // With 2 of 5 devices used, the limit check passes: the licence flag is set,
        // PermissionsActivity opens with 33333, and the uid is stored under userchaauthtokencode.
        scan(admin, 5L, 2L);
        assertTrue(AppPrefs.getBoolean(app, "licence_check_flow", false));
        assertEquals(".ui.PermissionsActivity 33333", next());
        assertEquals(admin, AppPrefs.getString(app, "userchaauthtokencode", null));

        // The flag is cleared first, so reading false afterwards proves the 5 of 5 case did not
        // set it.
        AppPrefs.putBoolean(app, "licence_check_flow", false);
        scan(admin, 5L, 5L);
        assertNull(auth.getCurrentUser());
        assertFalse(AppPrefs.getBoolean(app, "licence_check_flow", false));
        assertEquals(app.getString(R.string.licence_exceeded), dialogMessage());

        // No DevicesCount yet: the device is written under Devices and counted.
        scan(admin, null, null);
        // The device entry is written under Devices, keyed by the device id and holding the
        // account email, and DevicesCount goes from missing to 1.
        String account = "ProfileSettings/" + AccessibilityChecker.encodeUid(admin);
        assertEquals(".ui.PermissionsActivity 33333", next());
        assertEquals("admin@example.com", ((Map<?, ?>) TestSupport.read(account + "/Devices/" + new DeviceIdProvider(app).getDeviceId())).get("email"));
        assertEquals(1L, TestSupport.read(account + "/DevicesCount"));

        auth.signOut();
        // A disabled account is refused even with 1 of 5 used: it shows the account_disable toast
        // and the trial_expired dialog.
        scan(account("expired@example.com", true, true), 5L, 1L);
        assertEquals(app.getString(R.string.account_disable), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.trial_expired), dialogMessage());

        auth.signOut();
        // With a uid stored in prefs and nobody signed in, opening the tour signs that user back
        // in.
        AppPrefs.putString(app, "userchaauthtokencode", admin);
        Robolectric.buildActivity(FeaturesShowoffActivity.class).setup();
        idle();
        assertEquals(admin, auth.getCurrentUser().getUid());
    }

    @Test
    public void deviceNamePermissionsAndForceUpdateScreens() {
        AppPrefs.putBoolean(app, "resultoksathiafwsetupmadunsartkelayka", true);
        Activity naming = Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
        // Saving an empty name only sets the enter_device_name error on the field.
        naming.findViewById(R.id.save_device_name).performClick();
        assertEquals(app.getString(R.string.enter_device_name), ((EditText) naming.findViewById(R.id.device_name)).getError().toString());
        ((EditText) naming.findViewById(R.id.device_name)).setText("Lobby tablet");
        idle();
        // A valid name is stored in prefs with is_device_name_given set, FirstActivity is started
        // again, and the screen returns RESULT_OK.
        naming.findViewById(R.id.save_device_name).performClick();
        assertEquals("Lobby tablet", AppPrefs.getString(app, "device_name_admin_given", null));
        assertTrue(AppPrefs.getBoolean(app, "is_device_name_given", false));
        assertEquals(".ui.FirstActivity 0", next());
        assertEquals(Activity.RESULT_OK, shadowOf(naming).getResultCode());

        Activity setup = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // The allowed-apps step opens SettingActivity with fromSetup set. Finishing setup stores
        // setupFlowCompleted, opens MainActivity and closes the checklist.
        setup.findViewById(R.id.step_allowed_apps).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("fromSetup", false));
        setup.findViewById(R.id.finish_setup).performClick();
        assertTrue(AppPrefs.getBoolean(app, "setupFlowCompleted", false));
        assertEquals(".ui.MainActivity 0", next());
        assertTrue(setup.isFinishing());

        Activity update = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        // The update button opens the market details URI for the app's own package.
        update.findViewById(R.id.btn_forceUpdate).performClick();
        assertEquals("market://details?id=com.ralvazo.mobilinear", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
