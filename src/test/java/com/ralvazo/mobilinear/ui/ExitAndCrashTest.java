/*
 * Drives the app's two exits from normal running under Robolectric. The first test covers the exit
 * screen: it clears the per-app notification times and starts LastActivity, which drops a device
 * restriction, stops the watchdog service, clears the setup flag and finishes one second later.
 * The second test covers the crash handler: it stores the crash text and restarts MainActivity,
 * which then files exactly one exception report. Storage is wiped before each test, so prefs and
 * stored reports from one test cannot reach the next.
 */
package com.ralvazo.mobilinear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;
import com.ralvazo.mobilinear.common.WatchDogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.allowedlist.AllowedAppListFragment;
import utils.AppPrefs;
import utils.CrashExceptionHandler;

@RunWith(RobolectricTestRunner.class)
public class ExitAndCrashTest {
    private final MyApp app = MyApp.getInstance();

    @Before
    public void setUp() {
        // Wiping first means the crash_info and setupFlowCompleted values and the ExceptionReports
        // tree checked below hold only what this test writes.
        TestSupport.resetStorage();
    }

    @Test
    public void exitClearsCountsAndLastActivityLiftsTheLock() {
        // AllowedAppActivity may queue starts of itself, so the loop below skips those intents to
        // reach the one the exit screen started.
        Robolectric.buildActivity(AllowedAppActivity.class).setup();
        // One fake entry makes the emptiness check after exit prove that the map was cleared, not
        // that it was never filled.
        AllowedAppListFragment.notificationTimes.put("com.example.mail", new ArrayList<>(Collections.singletonList(1L)));
        Robolectric.buildActivity(ExitFromMainActivity.class).setup();
        assertTrue(AllowedAppListFragment.notificationTimes.isEmpty());
        // Started intents are read oldest first; the loop expects some intent other than
        // AllowedAppActivity to follow them.
        Intent last = shadowOf(app).getNextStartedActivity();
        while (last.getComponent().getClassName().equals(AllowedAppActivity.class.getName())) {
            last = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LastActivity.class.getName(), last.getComponent().getClassName());

        // The app is made active admin and device owner on the shadow policy manager, and the
        // Wi-Fi restriction is added, so that LastActivity lifting it can be seen on the
        // UserManager.
        ComponentName admin = LimaxDeviceAdminReceiver.getComponentName(app);
        DevicePolicyManager devicePolicyManager = app.getSystemService(DevicePolicyManager.class);
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        shadowOf(devicePolicyManager).setDeviceOwner(admin);
        devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_CONFIG_WIFI);
        AppPrefs.putBoolean(app, "setupFlowCompleted", true);
        // LastActivity is launched with the exact intent the exit screen started, so it gets that
        // intent's extras.
        LastActivity activity = Robolectric.buildActivity(LastActivity.class, last).setup().get();
        assertFalse(app.getSystemService(UserManager.class).hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertEquals(WatchDogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default is true, so only an explicitly stored false passes; a missing key would
        // fail.
        assertFalse(AppPrefs.getBoolean(app, "setupFlowCompleted", true));
        // Finishing is delayed: right after setup the activity is still open, and one second of
        // main-looper time later it is finishing.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashIsKeptAndReportedByTheRestartedMainActivity() {
        // The handler is called directly on the test thread; it is expected to store the message
        // under crash_info and start MainActivity with fromCrash set.
        new CrashExceptionHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("kiosk crashed"));
        assertTrue(AppPrefs.getString(app, "crash_info", "").contains("kiosk crashed"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("fromCrash", false));

        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // ExceptionReports is read as nested maps: the first child of the root holds the reports,
        // and exactly one report must carry the crash message in exceptionDetails.
        Map<?, ?> reports = (Map<?, ?>) ((Map<?, ?>) TestSupport.read("ExceptionReports")).values().iterator().next();
        assertEquals(1, reports.size());
        assertTrue(((Map<?, ?>) reports.values().iterator().next()).get("exceptionDetails").toString().contains("kiosk crashed"));
    }
}
