/*
 * Keeps the device on a set of permitted apps. A foreground service checks the top app on a
 * repeating timer and again on each accessibility window event. Whenever that package is in
 * neither the allowed nor the whitelisted list, it brings AllowedAppActivity back to the front or,
 * in single-app mode, relaunches the one allowed app. The allowed list arrives from AppRepository
 * through the AllowedAppListener callback, and EventBus events change the lists, the overlay dot
 * and the exit dialog. The static monitoringEnabled flag gates both checks and is toggled by
 * screen broadcasts, list reloads and the password dialog.
 */
package com.ralvazo.mobilinear.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.recivers.NewAppInstallReceiver;
import com.ralvazo.mobilinear.services.LimaxAccessibilityService;
import com.ralvazo.mobilinear.ui.AllowedAppActivity;
import com.ralvazo.mobilinear.ui.ExitFromMainActivity;
import com.ralvazo.mobilinear.ui.SettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utils.AccessibilityChecker;
import utils.ActivityNavigator;
import utils.AppPrefs;
import utils.PackageListFilter;

import listeners.AllowedAppListener;

import org.greenrobot.eventbus.ThreadMode;

import events.AccessibilityWindowEvent;
import events.AllowedAppChangeEvent;
import events.KeepScreenOnEvent;
import events.ShowExitDialogEvent;
import events.SingleAppChangeEvent;
import events.TempPackagesAddEvent;
import events.WhiteListedPackagesEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.core.app.NotificationCompat;

import logging.Logger;

import receivers.VolumeRingerReceiver;

/**
 * Acts as the repository's listener so the allowed package list can be delivered back to it; of
 * the callbacks, only onWebShortcutNamesLoaded does any work.
 */
public class WatchDogService extends Service implements AllowedAppListener {

    /**
     * Volatile because the scheduler thread reads it while the main thread and other classes write
     * it; false pauses both the timed check and the accessibility-event check.
     */
    public static volatile boolean monitoringEnabled=true;
    /**
     * Only read in this class, by handleForegroundApp and onWebShortcutNamesLoaded.
     */
    public static boolean singleAppMode;
    NewAppInstallReceiver installReceiver;
    private VolumeRingerReceiver volumeReceiver;
    /**
     * Stops onShowExitDialogEvent from opening a second dialog; set after show and cleared again
     * by the dismiss listener.
     */
    private boolean exitDialogShown;
    ScreenStateReceiver screenReceiver;
    /**
     * When true, each timed check also broadcasts ACTION_CLOSE_SYSTEM_DIALOGS before handling the
     * top app; onCreate sets it to false.
     */
    boolean closeSystemDialogs = false;
    SmallDotView smallDot;
    StatusBarView statusBar;
    /**
     * A single thread means timed checks never overlap each other, though they can overlap
     * main-thread event handlers, hence the synchronized methods.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Replaced as a whole by onWebShortcutNamesLoaded and changed in place by
     * onTempPackagesAddEvent; its ArrayList type is what the cast in that callback relies on.
     */
    ArrayList<String> allowedPackages = new ArrayList<String>();
    List<String> whiteListedPackages = new ArrayList<String>();
    IBinder binder = new LocalBinder();
    Runnable watchRunnable = new Runnable() {

        @Override
        public void run() {

            // Runs on the scheduler thread, while the event handlers run on the main thread.
            // monitoringEnabled is volatile, and the package lists are read and changed only in
            // methods synchronized on the service.
            if(monitoringEnabled){
                // Yields the text "NULL" when no usage data is found; that matches no list entry,
                // so the check then takes the relaunch path.
                String packageName=currentForegroundPackage();


                if(closeSystemDialogs){
                    Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    getApplicationContext().sendBroadcast(closeDialogsIntent);
                }
                // Goes through the same synchronized check as the accessibility path, so both see
                // the same list contents.
                handleForegroundApp(packageName);
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleAppChangeEvent(SingleAppChangeEvent singleAppChangeEvent) {
        // Relies on onStartCommand having created smallDot; it also runs after handleForegroundApp
        // posts SingleAppChangeEvent(true).
        smallDot.setSingleAppMode(singleAppChangeEvent.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onWhiteListedPackagesChangeEvent(WhiteListedPackagesEvent whiteListedPackagesEvent) {
        // The event's list object is kept directly; the lock keeps a running check from seeing the
        // old and new list mixed.
        whiteListedPackages = whiteListedPackagesEvent.getPackages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onTempPackagesAddEvent(TempPackagesAddEvent tempPackagesAddEvent) {
        // System UI, Settings and Play Store are let through while shouldAdd is true and taken out
        // on false; removeAll drops every copy, so two add events followed by one remove leave
        // none of them allowed.
        List<String> tempPackages = new ArrayList<>();
        tempPackages.add("com.android.systemui");
        tempPackages.add("com.android.settings");
        tempPackages.add("com.android.vending");
        if (tempPackagesAddEvent.shouldAdd()) {
            allowedPackages.addAll(tempPackages);
        } else {
            allowedPackages.removeAll(tempPackages);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowExitDialogEvent(ShowExitDialogEvent showExitDialogEvent) {
        // Ignores the request while a dialog from an earlier event is still open.
        if (!exitDialogShown) {
            showExitDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccessibilityWindowStateChangeEvent(AccessibilityWindowEvent accessibilityEvent) {

        // Runs the same check immediately when the accessibility service reports a window change,
        // instead of waiting for the next timed check.
        if (monitoringEnabled) {

            final String foregroundApp = accessibilityEvent.getPackageName();
            handleForegroundApp(foregroundApp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllowedAppChangeEvent(AllowedAppChangeEvent allowedAppChangeEvent) {
        // Pauses the checks while the repository is asked again; the new list comes through
        // onWebShortcutNamesLoaded, which swaps allowedPackages under the service lock.
        monitoringEnabled = false;
        AppRepository apprepo = AppRepository
                .getInstance(getApplicationContext());
        apprepo.getWebShortcutNames(WatchDogService.this);
        monitoringEnabled=true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeepScreenOnEvent(KeepScreenOnEvent keepScreenOnEvent) {
        // Delegates wake-lock handling to the dot overlay, so it needs smallDot to exist.
        if (keepScreenOnEvent.isKeepScreenOn()) {
            smallDot.keepScreenOn();
        } else {
            smallDot.releaseScreenOn();
        }
    }

    private void relaunchIfForeign(String foregroundApp) {
        // Case-insensitive compare against the own package, so the app is not restarted when it is
        // already on top.
        if (!foregroundApp.equalsIgnoreCase("com.ralvazo.mobilinear")) {
            bringSelfToFront();
        }
    }

    private void bringSelfToFront() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.ralvazo.mobilinear");
        // The explicit component fixes the target to AllowedAppActivity regardless of the launcher
        // category.
        intent.setComponent(new ComponentName(getApplicationContext(),
                AllowedAppActivity.class));
        try {
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            Logger.log("Exception while pushing me on top" + e);
        }
    }

    /**
     * Any match in allowed or whitelisted packages returns at once; everything else is treated as
     * a foreign app.
     */
    private synchronized void handleForegroundApp(String foregroundApp) {

        if (allowedPackages.contains(foregroundApp)) {
            return;
        }

        if (whiteListedPackages.contains(foregroundApp)) {
            return;
        }

        // All three conditions must hold: exactly one allowed package, single-app mode, and
        // accessibility enabled; with two allowed packages and a foreign app on top, the else
        // branch shows AllowedAppActivity instead.
        if (allowedPackages.size() == 1 && singleAppMode
                && AccessibilityChecker.isAccessibilityEnabled(MyApp.getInstance())) {

            Context context = getApplicationContext();
            try {
                final Intent launchIntent = MyApp.getInstance().getPackageManager()
                        .getLaunchIntentForPackage(allowedPackages.get(0));
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    // Tells the dot overlay, via onSingleAppChangeEvent on the main thread, that
                    // single-app mode is active.
                    EventBus.getDefault().post(new SingleAppChangeEvent(true));
                } else {
                    // The allowed package has no launcher entry, so fall back to the own activity
                    // unless it is already in front.
                    relaunchIfForeign(foregroundApp);
                }
            } catch (Exception e) {
                // Any launch failure is logged and handled like a missing launch intent.
                Logger.log(e.getMessage());
                relaunchIfForeign(foregroundApp);
            }
        } else {
            bringSelfToFront();
        }
    }


    private String currentForegroundPackage() {
        // Returned unchanged when no usage data exists or the query yields nothing.
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is the last 1000 * 1000 = 1,000,000 ms, about 16.7 minutes; without
            // usage-access permission the query returns no entries.
            @SuppressLint("WrongConstant") List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time
                    - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                // Keyed by last-used time so lastKey is the most recent app; two entries with the
                // same timestamp collide, and the later one in the list wins.
                java.util.SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop, the first running process name is taken as the top app.
            currentApp = am.getRunningAppProcesses().get(0).processName;
        }

        return currentApp;

    }

    /** The typed code as a number, or null when it is too long for an int or not a number. */
    private static Integer typedPassword(EditText exitCodeEditText) {
        try {
            // Leading zeros parse away, so "0042" matches a stored 42, while "12345678901"
            // overflows int and yields null.
            return Integer.valueOf(exitCodeEditText.getText().toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void onSettingsPasswordEntered(EditText exitCodeEditText, Dialog customDialog, View v) {

        // Checked before parsing so an empty field gets its own message rather than a mismatch.
        if (TextUtils.isEmpty(exitCodeEditText.getText())) {
            exitCodeEditText.setError("Please Enter Password");
            return;
        }
        // The saved code, or a built-in default when none has been stored; a null typed value
        // never equals it.
        final Integer exitPassword = AppPrefs.getInt(getApplicationContext(), "exitPassword", 1234);
        if (exitPassword.equals(typedPassword(exitCodeEditText))) {
            // The lock and the checks are switched off before SettingActivity starts, so neither
            // the accessibility service nor the timed check pulls AllowedAppActivity over it.
            LimaxAccessibilityService.lockEnabled = false;
            customDialog.dismiss();
            monitoringEnabled = false;
            ActivityNavigator.start(getApplicationContext(), SettingActivity.class);
        } else {
            exitCodeEditText.setError("Password didn't match");
        }
    }

    private void onExitPasswordEntered(EditText exitCodeEditText, Dialog customDialog, View v) {
        if (TextUtils.isEmpty(exitCodeEditText.getText())) {
            exitCodeEditText.setError("Please Enter Password");
            return;
        }
        final Integer exitPassword = AppPrefs.getInt(getApplicationContext(), "exitPassword", 1234);
        // Same check as the settings button, but it opens ExitFromMainActivity; monitoring is
        // switched off before the dialog is dismissed.
        if (exitPassword.equals(typedPassword(exitCodeEditText))) {
            LimaxAccessibilityService.lockEnabled = false;
            monitoringEnabled = false;
            customDialog.dismiss();
            ActivityNavigator.start(getApplicationContext(), ExitFromMainActivity.class);
        } else {
            exitCodeEditText.setError("Password didn't match");
        }
    }

    private void onExitDialogDismissed(DialogInterface dialogInterface) {
        // Also runs on back press or an outside tap, because the dialog is cancelable.
        exitDialogShown = false;
    }

    /**
     * onDestroy unregisters all three receivers registered here.
     */
    private void registerReceivers() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, screenFilter);

        installReceiver = new NewAppInstallReceiver();
        IntentFilter packageFilters = new IntentFilter();
        packageFilters.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilters.addAction(Intent.ACTION_PACKAGE_INSTALL);
        packageFilters.addDataScheme("package");
        packageFilters.setPriority(998);
        registerReceiver(installReceiver, packageFilters);

        volumeReceiver = new VolumeRingerReceiver();
        IntentFilter ringerFilters = new IntentFilter();
        ringerFilters.addAction("android.media.VOLUME_CHANGED_ACTION");
        ringerFilters.addAction("android.media.RINGER_MODE_CHANGED");
        ringerFilters.setPriority(100);
        registerReceiver(volumeReceiver, ringerFilters);
    }

    private void showExitDialog() {

        // A dialog shown from a Service has no activity window, so it needs an overlay window type
        // and the overlay permission.
        final Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.custom_exit_dialog_two);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Objects.requireNonNull(customDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            Objects.requireNonNull(customDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        final EditText exitCodeEditText = customDialog.findViewById(R.id.exitCode);
        final Button goToAdminBtn = customDialog.findViewById(R.id.goToAdminBtn);
        final Button exitAppBtn = customDialog.findViewById(R.id.exitAppBtn);
        goToAdminBtn.setOnClickListener(v -> onSettingsPasswordEntered(exitCodeEditText, customDialog, v));

        exitAppBtn.setOnClickListener(v -> onExitPasswordEntered(exitCodeEditText, customDialog, v));

        customDialog.setOnDismissListener(dialog -> onExitDialogDismissed(dialog));

        customDialog.show();
        // Set only after show, so a failing show leaves the flag false.
        exitDialogShown = true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startOreoForeground() {
        String CHANNEL_ONE_ID = "com.ralvazo.mobilinear";
        String CHANNEL_ONE_NAME = "Sampleco Service";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.home)
                .setContentTitle("Sampleco kiosk Lockdown")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Makes this a foreground service; the ongoing notification is the one shown on O and
        // later.
        startForeground(2, notification);
    }

    /**
     * Called from both onCreate and onStartCommand; repeating startForeground with the same id
     * just updates the notification.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startOreoForeground();
        } else {
            Intent notificationIntent = new Intent(this, AllowedAppActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification =
                    new Notification.Builder(this)
                            .setContentTitle(getText(R.string.app_name))
                            .setContentText("")
                            .setSmallIcon(R.drawable.home)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .build();

            startForeground(19, notification);
        }
    }


    /**
     * statusBar exists only when onStartCommand ran below O, hence the null check.
     */
    public void removeStatusBar() {
        if (statusBar != null) {
            statusBar.remove();
        }
    }

    @Override
    public void onWebShortcutCountLoaded(Integer count) {

    }

    @Override
    public synchronized void onWebShortcutNamesLoaded(List<String> allowedPackages) {
        monitoringEnabled = false;
        // Single-app mode keeps the list exactly as given; otherwise PackageListFilter.filter is
        // applied first, and both results are cast to ArrayList.
        this.allowedPackages = (ArrayList<String>) (singleAppMode ? allowedPackages : PackageListFilter.filter((ArrayList<String>) allowedPackages));
        monitoringEnabled = true;

    }

    @Override
    public void onWebShortcutsSaved() {

    }

    @Override
    public void onWebShortcutsRemoved() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onWebShortcutsLoaded(List<HomeScreenApp> homeApps) {

    }

    public class LocalBinder extends Binder {

    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen off pauses the checks and screen on resumes them; other actions fall through
            // the switch unchanged.
            switch (Objects.requireNonNull(intent.getAction())) {
                case Intent.ACTION_SCREEN_ON:
                    monitoringEnabled = true;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    monitoringEnabled = false;
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder has no methods, so bound clients receive only the binder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset because the static flag outlives a previous instance of the service in the same
        // process.
        monitoringEnabled = true;
        AppRepository apprepo = AppRepository
                .getInstance(getApplicationContext());
        apprepo.getWebShortcutNames(WatchDogService.this);
        closeSystemDialogs = false;
        // Registered before the timer starts, so event-driven updates are not missed once checks
        // begin.
        EventBus.getDefault().register(this);
        // Checks the foreground app every 550 ms
        scheduler.scheduleAtFixedRate(watchRunnable, 0L, 550, TimeUnit.MILLISECONDS);
        startForegroundNotification();
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            statusBar = new StatusBarView(getApplicationContext());
        }
        // The static showing flag stops a repeated start command from adding a second dot overlay.
        if (!SmallDotView.showing) {
            smallDot = new SmallDotView(this);
        }
        startForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // All steps share one try block, so an exception in an earlier step skips the later ones,
        // including the scheduler shutdown.
        try {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(screenReceiver);
            unregisterReceiver(volumeReceiver);
            unregisterReceiver(installReceiver);

            removeStatusBar();
            if (smallDot != null) {
                // Cleared before removal so a later onStartCommand creates a fresh dot.
                SmallDotView.showing = false;
                smallDot.remove();
            }
            scheduler.shutdown();
        } catch (Exception e) {
            Logger.log("Exception while stopping service" + e);
        }
        super.onDestroy();
    }

}
