/*
 * Robolectric tests of the kiosk home activity: its app grid and website grid, notification
 * badges, the quick-settings sheet, and how it reacts to console data written in Firebase Realtime
 * Database. Each test starts from reset storage; store saves home-screen apps through the
 * repository and waits for the Saves answer count to rise, and open builds a fully set-up
 * activity. rows reads the visible texts of each laid-out grid row, so assertions compare plain
 * strings. Console data is written under a ProfileSettings node keyed by the signed-in user's
 * encoded uid, with per-device children keyed by the device id.
 */
package com.ralvazo.mobilinear.ui;

import static com.ralvazo.mobilinear.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.UserManager;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.TestSupport;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;
import com.ralvazo.mobilinear.services.LimaxNotificationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.allowedlist.QuickSettingsSheet;
import events.RefreshAllowedAppListEvent;
import events.TempPackagesAddEvent;
import events.WhiteListedPackagesEvent;
import identity.DeviceIdProvider;
import identity.ProfileIdProvider;
import utils.AccessibilityChecker;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AllowedAppActivityTest {
    private AppRepository repository;
    private final TestSupport.Saves saved = new TestSupport.Saves();
    private AllowedAppActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetStorage();
        repository = AppRepository.getInstance(MyApp.getContext());
    }

    private void store(HomeScreenApp... apps) {
        // Takes the answer count before saving, so the wait ends on this save's answer and not on
        // an earlier one.
        int before = saved.answers;
        repository.saveWebShortcuts(saved, Arrays.asList(apps));
        await(() -> saved.answers > before);
    }

    private void open() {
        activity = Robolectric.buildActivity(AllowedAppActivity.class).setup().get();
    }

    /** Each row's texts, joined with '/', of a laid-out grid. */
    private List<String> rows(int list, int... texts) {
        List<String> rows = new ArrayList<>();
        for (View item : TestSupport.rows(activity.findViewById(list))) {
            StringBuilder row = new StringBuilder();
            for (int text : texts) {
                TextView view = item.findViewById(text);
                // A hidden text view counts as empty, so "Mail/" means the badge is hidden and
                // "Mail/1" means it shows 1.
                row.append(row.length() > 0 ? "/" : "").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private List<String> apps() {
        return rows(R.id.card_recycler_view, R.id.app_label, R.id.notification_count);
    }

    @Test
    public void gridShowsInstalledVisibleAppsInPositionOrderAndRebuildsOnRefresh() {
        TestSupport.install("com.example.mail", "Mail");
        TestSupport.install("com.example.maps", "Maps");
        TestSupport.install("com.example.hidden", "Hidden");
        HomeScreenApp hidden = new HomeScreenApp("com.example.hidden", 0, "Hidden");
        hidden.setVisibleOnHomeScreen(false);
        // Besides two ordinary apps, this stores one marked invisible, one that is not installed,
        // and the app's own package.
        store(new HomeScreenApp("com.example.mail", 2, "Mail"), new HomeScreenApp("com.example.maps", 1, "Maps"), hidden,
                new HomeScreenApp("com.example.removed", 0, "Removed"), new HomeScreenApp(MyApp.getContext().getPackageName(), 3, "Self"));
        open();
        await(() -> apps().size() == 3);
        // Only installed, visible apps appear, ordered by position: Maps at 1, Mail at 2, then the
        // app's own entry at 3, shown as "my Browser".
        assertEquals(Arrays.asList("Maps/", "Mail/", "my Browser/"), apps());
        TestSupport.rows(activity.findViewById(R.id.card_recycler_view)).get(0).performClick();
        // Tapping the first row launches the Maps package.
        assertEquals("com.example.maps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        TestSupport.install("com.example.news", "News");
        store(new HomeScreenApp("com.example.news", 0, "News"));
        // A newly stored app appears only after a RefreshAllowedAppListEvent, and News at position
        // 0 goes first.
        EventBus.getDefault().post(new RefreshAllowedAppListEvent());
        await(() -> apps().size() == 4);
        assertEquals("News/", apps().get(0));
        // The title and the four rows survive a recreate of the activity.
        activity = Robolectric.buildActivity(AllowedAppActivity.class).setup().recreate().get();
        assertEquals("KioskHome", activity.getSupportActionBar().getTitle());
        await(() -> apps().size() == 4);
    }

    @Test
    public void notificationsCountForAllowedAppsAndOthersAreCancelled() {
        TestSupport.install("com.example.mail", "Mail");
        store(new HomeScreenApp("com.example.mail", 0, "Mail"));
        open();
        await(() -> apps().size() == 1);
        // The notification listener is built as its own service, and its calls update the grid's
        // badges.
        LimaxNotificationListener listener = Robolectric.buildService(LimaxNotificationListener.class).create().get();
        StatusBarNotification mail = notification("com.example.mail");
        listener.onNotificationPosted(mail);
        // Posting a notification for an allowed app shows a badge of 1, and removing it hides the
        // badge again.
        await(() -> apps().equals(Arrays.asList("Mail/1")));
        listener.onNotificationRemoved(mail);
        await(() -> apps().equals(Arrays.asList("Mail/")));

        StatusBarNotification spam = notification("com.example.spam");
        shadowOf(listener).addActiveNotification(spam);
        listener.onNotificationPosted(spam);
        // A notification from a package not on the grid is cancelled, leaving no active
        // notifications.
        await(() -> listener.getActiveNotifications().length == 0);
    }

    private static StatusBarNotification notification(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void websiteGridShowsVisibleShortcutsAndReloadsOnChange() {
        int before = saved.answers;
        repository.saveAllowedApps(saved, Arrays.asList(new WebsiteShortcut(true, true, "https://news.example", "News"),
                new WebsiteShortcut(true, false, "https://shop.example", "Shop")));
        await(() -> saved.answers > before);
        open();
        // Shop is stored as not visible, so only News is shown.
        await(() -> rows(R.id.recy_image_icon, R.id.website_name).equals(Arrays.asList("News")));

        repository.saveAllowedApp(saved, new WebsiteShortcut(true, true, "https://wiki.example", "Wiki"));
        // Saving through the repository reloads the website grid without a refresh event.
        await(() -> rows(R.id.recy_image_icon, R.id.website_name).equals(Arrays.asList("News", "Wiki")));
        TestSupport.rows(activity.findViewById(R.id.recy_image_icon)).get(1).performClick();
        // Tapping a shortcut starts an activity whose data is the site URL.
        assertEquals("https://wiki.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Opens the quick-settings sheet from the menu on every call, idles so it is shown, and
     * returns the view from its dialog.
     */
    private View sheet(int id) {
        shadowOf(activity).clickMenuItem(R.id.quick_settings);
        shadowOf(Looper.getMainLooper()).idle();
        QuickSettingsSheet sheet = (QuickSettingsSheet) activity.getSupportFragmentManager().findFragmentByTag("quickSettings");
        return sheet.getDialog().findViewById(id);
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Sends a down and an up at the same point, then advances the main looper by a second so
        // delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void quickSettingsBlockWifiAndBluetoothUntilAllowedAndKeepBrightnessAtLeastTen() throws Exception {
        open();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        touch(sheet(R.id.bluetoothSwitch));
        // By default Bluetooth is blocked with a toast and stays off, and the Wi-Fi entry shows
        // the same toast and starts nothing.
        assertEquals("Device administrator has blocked this program", ShadowToast.getTextOfLatestToast());
        assertFalse(bluetooth.isEnabled());
        ShadowToast.reset();
        sheet(R.id.wifiText).performClick();
        assertEquals("Device administrator has blocked this program", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Setting both preference flags to true lifts the Wi-Fi and Bluetooth blocks.
        AppPrefs.putBoolean(activity, "wifichanivantranthewaychianumati", true);
        AppPrefs.putBoolean(activity, "bluetoothichanivantranthewaychianumati", true);
        touch(sheet(R.id.bluetoothSwitch));
        assertTrue(bluetooth.isEnabled());
        TempPackages temp = new TempPackages();
        EventBus.getDefault().register(temp);
        sheet(R.id.wifiText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        shadowOf(activity).receiveResult(panel, Activity.RESULT_CANCELED, null);
        // Opening the Wi-Fi panel posts TempPackagesAddEvent(true), and its result posts
        // TempPackagesAddEvent(false), so settings is let through only while the panel is open.
        assertEquals(Arrays.asList(true, false), temp.added);
        sheet(R.id.bluetoothText).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The Bluetooth entry follows the same open-then-close pattern.
        assertEquals(Arrays.asList(true, false, true, false), temp.added);

        SeekBar brightness = (SeekBar) sheet(R.id.seekBar1);
        brightness.setProgress(3);
        // A brightness below 10 is raised to 10 (progress 3 gives 10), while 120 is stored as it
        // is.
        assertEquals(10, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        brightness.setProgress(120);
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With Bluetooth unsupported, touching the switch only has to complete without throwing.
        touch(sheet(R.id.bluetoothSwitch));
    }

    /**
     * Records each shouldAdd value in the order the events arrive.
     */
    public static class TempPackages {
        final List<Boolean> added = new ArrayList<>();

        @Subscribe
        public void on(TempPackagesAddEvent event) {
            added.add(event.shouldAdd());
        }
    }

    /**
     * Keeps the package list from the latest whitelist event.
     */
    public static class Whitelist {
        List<String> packages;

        @Subscribe
        public void on(WhiteListedPackagesEvent event) {
            packages = event.getPackages();
        }
    }

    private static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Signs up an account and builds its ProfileSettings path from the current user's uid, passed
     * through encodeUid.
     */
    private static String accountNode() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("admin@example.com", "secret");
        return "ProfileSettings/" + AccessibilityChecker.encodeUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void deviceRestrictionsReachTheDeviceOwnerPolicy() {
        ComponentName admin = LimaxDeviceAdminReceiver.getComponentName(MyApp.getContext());
        DevicePolicyManager devicePolicyManager = MyApp.getContext().getSystemService(DevicePolicyManager.class);
        // The app's admin receiver is made an active admin and device owner, so restrictions can
        // reach the policy manager.
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        shadowOf(devicePolicyManager).setDeviceOwner(admin);
        String account = accountNode();
        open();
        DeviceRestrictions restrictions = new DeviceRestrictions();
        restrictions.setCameraDisabled(true);
        restrictions.setWifiConfigDisabled(true);
        node(account + "/DeviceRestrictions").setValue(restrictions);
        shadowOf(Looper.getMainLooper()).idle();
        UserManager userManager = MyApp.getContext().getSystemService(UserManager.class);
        // The camera flag goes to the policy manager and the Wi-Fi flag becomes a user
        // restriction; the Wi-Fi preference turns false while the Bluetooth one stays true.
        assertTrue(devicePolicyManager.getCameraDisabled(admin));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertFalse(AppPrefs.getBoolean(activity, "wifichanivantranthewaychianumati", true));
        assertTrue(AppPrefs.getBoolean(activity, "bluetoothichanivantranthewaychianumati", false));

        // Clearing the Wi-Fi flag lifts the user restriction and turns the Wi-Fi preference back
        // on.
        restrictions.setWifiConfigDisabled(false);
        node(account + "/DeviceRestrictions").setValue(restrictions);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertTrue(AppPrefs.getBoolean(activity, "wifichanivantranthewaychianumati", false));
    }

    @Test
    public void consoleNodesReachTheirEffects() {
        TestSupport.install("com.example.mail", "Mail");
        TestSupport.install("com.example.maps", "Maps");
        String account = accountNode();
        String device = account + "/Devices/" + new DeviceIdProvider(MyApp.getContext()).getDeviceId();
        // ContentLastModified is set to 1 before the activity opens, and later changes to it are
        // what reload the app grid.
        node(account + "/ContentLastModified").setValue(1);
        open();
        Whitelist whitelist = new Whitelist();
        EventBus.getDefault().register(whitelist);
        node(account + "/WhiteListedPackages").setValue(Arrays.asList("com.example.browser"));
        node(device + "/deviceName").setValue("Lobby tablet");
        shadowOf(Looper.getMainLooper()).idle();
        // The whitelist node is forwarded as a WhiteListedPackagesEvent, and the device name node
        // is stored in preferences and marked as given.
        assertEquals(Arrays.asList("com.example.browser"), whitelist.packages);
        assertEquals("Lobby tablet", AppPrefs.getString(activity, "device_name_admin_given", null));
        assertTrue(AppPrefs.getBoolean(activity, "is_device_name_given", false));

        node(device + "/profile").setValue("lobby");
        Map<String, Object> profile = new HashMap<>();
        HomeScreenApp hidden = new HomeScreenApp("com.example.maps", 1, "Maps");
        hidden.setVisibleOnHomeScreen(false);
        profile.put("allowedApps", Arrays.asList(new HomeScreenApp("com.example.mail", 0, "Mail"), hidden));
        profile.put("webShortcuts", Arrays.asList(new WebsiteShortcut(true, true, "https://news.example", "News"),
                new WebsiteShortcut(true, false, "https://shop.example", "Shop")));
        profile.put("exitPassword", 4321);
        profile.put("volumeSettings", 5);
        node(account + "/Profiles/lobby").setValue(profile);
        await(() -> rows(R.id.recy_image_icon, R.id.website_name).equals(Arrays.asList("News")));
        // Assigning a profile applies its web shortcuts (visible ones only), exit password and
        // ring volume right away.
        assertEquals("lobby", ProfileIdProvider.getProfileId());
        assertEquals(4321, AppPrefs.getInt(activity, "exitPassword", 1234));
        assertEquals(5, activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_RING));
        // The app grid stays empty until ContentLastModified changes; then it shows only Mail,
        // because Maps is stored as not visible.
        assertEquals(Arrays.asList(), apps());
        node(account + "/ContentLastModified").setValue(2);
        await(() -> apps().equals(Arrays.asList("Mail/")));
        node(account + "/Profiles/store/allowedApps").setValue(Arrays.asList(new HomeScreenApp("com.example.maps", 0, "Maps")));
        node(device + "/profile").setValue("store");
        // Switching to another profile clears the website grid at once, but its apps appear only
        // after ContentLastModified changes to 3.
        await(() -> rows(R.id.recy_image_icon, R.id.website_name).isEmpty());
        node(account + "/ContentLastModified").setValue(3);
        await(() -> apps().equals(Arrays.asList("Maps/")));

        node("nonAuthorisedDeviceCheck/" + new DeviceIdProvider(MyApp.getContext()).getDeviceId()).setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting this device's nonAuthorisedDeviceCheck node to true signs the user out.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
