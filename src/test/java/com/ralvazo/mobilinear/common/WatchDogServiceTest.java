/*
 * Robolectric tests that start the watchdog service the way the main activity does, feed it
 * foreground-window events over the EventBus and usage-stats entries, and check which activity it
 * launches in response, if any. setUp resets storage and the shared static flags and stores one
 * allowed home-screen app, so each test begins from the same state. start must run before the
 * other helpers because it assigns controller and service, and tearDown destroys that controller.
 * Every check drains the started-activity queue through started, so an assertion sees only the
 * launches caused since the previous drain.
 */
package com.ralvazo.mobilinear.common;

import static com.ralvazo.mobilinear.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.services.LimaxAccessibilityService;
import com.ralvazo.mobilinear.ui.AllowedAppActivity;
import com.ralvazo.mobilinear.ui.ExitFromMainActivity;
import com.ralvazo.mobilinear.ui.MainActivity;
import com.ralvazo.mobilinear.ui.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;

import events.AccessibilityWindowEvent;
import events.TempPackagesAddEvent;
import events.WhiteListedPackagesEvent;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WatchDogServiceTest {
    private final MyApp app = MyApp.getInstance();
    private ServiceController<WatchDogService> controller;
    private WatchDogService service;

    @Before
    public void setUp() {
        TestSupport.resetStorage();
        // These static flags live for the whole JVM and are read across tests, so they are set to
        // known values before each test.
        WatchDogService.singleAppMode = false;
        SmallDotView.showing = false;
        LimaxAccessibilityService.lockEnabled = true;
        TestSupport.install("com.example.mail", "Mail");
        // Mail becomes the one allowed home-screen app, and start waits until the service's
        // allowedPackages holds it.
        AppRepository.getInstance(app).saveWebShortcuts(new TestSupport.Saves(), Arrays.asList(new HomeScreenApp("com.example.mail", 0, "Mail")));
        // Starts the usage stats out naming the app's own package as the most recently used one.
        foreground(app.getPackageName());
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** The usage stats now name this package as the last one used (on the app's clock). */
    private void foreground(String packageName) {
        long now = System.currentTimeMillis();
        // The entry covers the last second and ends now, with its last-used time also now, so it
        // counts as the latest use.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Starts the service as MainActivity does, once its allowed packages are loaded. */
    private void start() {
        // Fully setting up the main activity must queue a start of the watchdog service, which the
        // next line checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WatchDogService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the captured intent is replayed into a
        // service controller to actually create and start the service.
        controller = Robolectric.buildService(WatchDogService.class, started).create().startCommand(0, 1);
        service = controller.get();
        // The allowed packages load asynchronously, so the test waits for the stored app to show
        // up.
        await(() -> service.allowedPackages.contains("com.example.mail"));
        // Discards any launches made during setup, so later assertions see only launches caused by
        // events.
        started();
    }

    /** The last activity started since the previous call, or null. */
    private String started() {
        // Idles the main looper first so that launches the service posted have already happened.
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component are reported by their action, and the loop keeps only the
            // last one.
            last = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
        }
        return last;
    }

    /**
     * Posts a window-change event for the package and returns the activity launched in response,
     * or null.
     */
    private String inFront(String packageName) {
        EventBus.getDefault().post(new AccessibilityWindowEvent(packageName));
        return started();
    }

    @Test
    public void foreignAppsAreSentBackWhileAllowedOnesStay() {
        start();
        // A package that is not allowed brings the home activity back, while the stored app and
        // whitelisted packages do not.
        assertEquals(AllowedAppActivity.class.getName(), inFront("com.example.game"));
        assertNull(inFront("com.example.mail"));
        EventBus.getDefault().post(new WhiteListedPackagesEvent(Arrays.asList("com.example.browser")));
        assertNull(inFront("com.example.browser"));
        // TempPackagesAddEvent(true) lets the settings package through until a later
        // TempPackagesAddEvent(false) closes it again.
        EventBus.getDefault().post(new TempPackagesAddEvent(true));
        assertNull(inFront("com.android.settings"));
        EventBus.getDefault().post(new TempPackagesAddEvent(false));
        assertEquals(AllowedAppActivity.class.getName(), inFront("com.android.settings"));

        // While the screen is off, foreign apps are left alone; turning the screen on restores the
        // checks.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        started();
        assertNull(inFront("com.example.game"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        started();
        assertEquals(AllowedAppActivity.class.getName(), inFront("com.example.game"));

        // With no window event at all, naming the game as last used in the usage stats is enough
        // to bring the home activity back, so the test polls.
        foreground("com.example.game");
        await(() -> AllowedAppActivity.class.getName().equals(started()));
    }

    @Test
    public void singleAppModeLaunchesTheOneAllowedApp() {
        WatchDogService.singleAppMode = true;
        // Marks the app's accessibility service as enabled in secure settings before the service
        // starts.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + LimaxAccessibilityService.class.getName());
        start();
        assertEquals(Arrays.asList("com.example.mail"), service.allowedPackages);
        EventBus.getDefault().post(new AccessibilityWindowEvent("com.example.game"));
        // The launch names the mail app's component, not the home activity.
        await(() -> "com.example.mail.Main".equals(started()));
    }

    /**
     * Clicks the floating dot, idles so the dialog is shown, and returns the latest dialog
     * Robolectric recorded.
     */
    private Dialog exitDialog() {
        service.smallDot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogFromTheDotChecksThePassword() {
        start();
        Dialog dialog = exitDialog();
        EditText password = dialog.findViewById(R.id.exitCode);
        dialog.findViewById(R.id.goToAdminBtn).performClick();
        // An empty entry gets its own error, separate from a wrong one.
        assertEquals("Please Enter Password", password.getError().toString());
        password.setText("999");
        dialog.findViewById(R.id.goToAdminBtn).performClick();
        assertEquals("Password didn't match", password.getError().toString());
        // An 11-digit entry that begins with 1234 is still rejected, so a matching prefix is not
        // enough.
        password.setText("12345678901");
        dialog.findViewById(R.id.goToAdminBtn).performClick();
        assertEquals("Password didn't match", password.getError().toString());
        // With no exitPassword stored, 1234 is accepted.
        password.setText("1234");
        dialog.findViewById(R.id.goToAdminBtn).performClick();
        // The admin button opens settings, turns off monitoring and the lock, and closes the
        // dialog.
        assertEquals(SettingActivity.class.getName(), started());
        assertFalse(WatchDogService.monitoringEnabled);
        assertFalse(LimaxAccessibilityService.lockEnabled);
        assertFalse(dialog.isShowing());
        // Opening the home activity turns the lock back on.
        Robolectric.buildActivity(AllowedAppActivity.class).setup();
        assertTrue(LimaxAccessibilityService.lockEnabled);

        // A stored exitPassword replaces 1234 for later dialogs.
        AppPrefs.putInt(app, "exitPassword", 4321);
        dialog = exitDialog();
        password = dialog.findViewById(R.id.exitCode);
        password.setText("43210000000");
        dialog.findViewById(R.id.exitAppBtn).performClick();
        assertEquals("Password didn't match", password.getError().toString());
        password.setText("4321");
        dialog.findViewById(R.id.exitAppBtn).performClick();
        // The exit button opens ExitFromMainActivity, and the dot's showing flag ends up true.
        assertEquals(ExitFromMainActivity.class.getName(), started());
        assertTrue(SmallDotView.showing);
    }
}
