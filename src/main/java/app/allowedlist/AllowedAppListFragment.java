/*
 * Shows a four-column grid of apps picked from a home-screen list that AppRepository supplies,
 * records when those apps post notifications, and cancels notifications from most other apps. The
 * list loads when onResume sees the "allowedAppViewRecreateNeeded" pref set, or when a
 * RefreshAllowedAppListEvent arrives: initRecyclerView asks the repository, and
 * onWebShortcutsLoaded builds AllowedApp items on an io thread with buildAllowedAppList, then
 * hands them to showAllowedApps on the main thread. Apart from that, it attaches Firebase Realtime
 * Database value listeners, each guarded by a boolean flag, and reattaches four of them when the
 * profile changes. Notification post times live in the static notificationTimes map, which is
 * passed to every adapter it creates.
 */
package app.allowedlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.ui.AllowedAppActivity;

import logging.Logger;

import adapters.AllowedAppAdapter;

import identity.DeviceIdProvider;
import identity.ProfileIdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import utils.AccessibilityChecker;
import apps.AllowedApp;
import apps.AllowedAppComparator;
import apps.AllowedAppItem;
import utils.AppPrefs;
import apps.PackageResolver;

import callbacks.AdapterTouchCallback;
import callbacks.StartDragListener;

import listeners.AllowedAppListener;

import org.greenrobot.eventbus.ThreadMode;

import events.AllowedAppsLoadedEvent;
import events.AppExitEvent;
import events.LogInEvent;
import events.NotificationEvent;
import events.ProfileChangeEvent;
import events.RefreshAllowedAppListEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sync.ContentRef;
import sync.DeviceNameRef;
import sync.DeviceProfileRef;
import sync.DeviceRestrictionsRef;
import sync.NonAuthRef;
import sync.ProfilesRef;
import sync.VolumeRef;
import sync.WhitelistRef;

public class AllowedAppListFragment extends Fragment implements StartDragListener, AllowedAppListener {

    View rootView;
    /**
     * Set from the root view in onActivityCreated and null before then, so the loading path and
     * every AppPrefs call here rely on that callback having run.
     */
    Context context;
    RecyclerView recyclerView;
    AllowedAppAdapter adapter;
    /**
     * onCreateView sets this to an empty list so the first adapter in initRecyclerView has
     * something to show; onAllowedAppsLoaded then replaces it with the built list.
     */
    List<AllowedApp> allowedApps;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Each query/listener pair below keeps the reference a listener was added to, so
     * updateAllListeners can remove it from that same reference; the listener objects come from
     * the singletons in the sync package.
     */
    private DatabaseReference profilesQuery;
    private ValueEventListener profilesRef;
    private DatabaseReference volumeQuery;
    private ValueEventListener volumeRef;
    private DatabaseReference deviceProfileQuery;
    private ValueEventListener deviceProfileRef;
    private DatabaseReference restrictionsQuery;
    private ValueEventListener restrictionsRef;
    private DatabaseReference contentQuery;
    private ValueEventListener contentRef;
    private DatabaseReference deviceNameQuery;
    private ValueEventListener deviceNameRef;
    private DatabaseReference nonAuthQuery;
    private ValueEventListener nonAuthRef;
    private DatabaseReference whitelistQuery;
    private ValueEventListener whitelistRef;
    private FirebaseDatabase database;
    /**
     * Each flag is set to true once its listener is attached and never set back in this class, so
     * the ensure methods attach each listener at most once per fragment instance, however often
     * onResume, onActivityCreated or onLogInResult call them.
     */
    private boolean profilesListening = false, volumeListening = false, whitelistListening = false, restrictionsListening = false, deviceProfileListening = false, contentListening = false, deviceNameListening = false, nonAuthListening = false;
    /**
     * Package names from the last home-screen list; onNewNotification uses it to choose between
     * tracking a notification and cancelling it.
     */
    List<String> notificationPackages = new ArrayList<>();
    /**
     * Notifications from these phone, dialer and contacts packages are never cancelled; they are
     * tracked only if they also appear in notificationPackages.
     */
    List<String> ignoredPackages = new ArrayList<>();
    /**
     * Static, so every instance shares it. It maps a package name to that package's notification
     * post times in whole seconds, with no repeats, and AppExitEvent clears it.
     */
    public static Map<String, List<Long>> notificationTimes = new HashMap<>();
    PackageManager packageManager;
    private ProgressDialog progressDialog;

    /**
     * Takes the default database instance and puts it online before any listener is attached, and
     * fills the six ignored packages.
     */
    public AllowedAppListFragment() {
        database = FirebaseDatabase.getInstance();
        database.goOnline();
        ignoredPackages.add("com.android.phone");
        ignoredPackages.add("com.android.server.telecom");
        ignoredPackages.add("com.android.contacts");
        ignoredPackages.add("com.google.android.contacts");
        ignoredPackages.add("com.google.android.dialer");
        ignoredPackages.add("com.android.dialer");
    }

    /**
     * Adds postTime only when it is not already present, so two events in the same second count
     * once, then stores the list under the package. For example, [100] with 100 stays [100], and
     * [100] with 105 becomes [100, 105].
     */
    private void addNotificationTime(List<Long> times, long postTime, String packageName) {
        if (!times.contains(postTime)) {
            times.add(postTime);
        }
        notificationTimes.put(packageName, times);
    }

    /**
     * Every branch either starts a new single-entry list or appends to the package's existing
     * list. The last branch covers a package seen for the first time while other packages already
     * have entries.
     */
    private void recordNotification(StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        List<Long> times = new ArrayList<>();
        // Integer division drops the milliseconds: 12,345 ms and 12,999 ms both give 12, so the
        // second is treated as a repeat.
        long postTime = statusBarNotification.getPostTime() / 1000; // millis to second
        if (notificationTimes.isEmpty()) {
            addNotificationTime(times, postTime, packageName);
        } else if (notificationTimes.containsKey(packageName)) {
            List<Long> prevTimes = notificationTimes.get(packageName);
            // Throws NullPointerException if the package maps to null rather than to a list.
            Objects.requireNonNull(prevTimes);
            // An empty stored list is replaced by a new list holding only this time.
            if (prevTimes.isEmpty()) {
                addNotificationTime(times, postTime, packageName);
            } else {
                times = notificationTimes.get(packageName);
                if (times != null) {
                    addNotificationTime(times, postTime, packageName);
                }
            }
        } else {
            addNotificationTime(times, postTime, packageName);
        }
        // Posting puts notifyDataSetChanged on a later pass of the main loop rather than running
        // it inside the event call.
        new Handler(Looper.getMainLooper()).post(this::refreshAdapter);
    }

    /**
     * Drops every recorded time for the package, not just this one notification, so a single
     * removal resets that app's count to nothing.
     */
    private void removeNotification(StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        if (notificationTimes.containsKey(packageName)) {
            notificationTimes.remove(packageName);
        }
        new Handler(Looper.getMainLooper()).post(this::refreshAdapterAfterRemoval);
    }

    /**
     * Shows an empty grid straight away from the current list, then asks the repository for home
     * screen apps. The repository answers through onWebShortcutsLoaded, which loads the real list.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AllowedAppAdapter(rootView.getContext(), allowedApps, AllowedAppListFragment.this, notificationTimes);
        recyclerView.setAdapter(adapter);
        // The touch callback wraps the same adapter the grid now shows.
        AdapterTouchCallback allowedAppAdapter = new AdapterTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(allowedAppAdapter);
        itemTouchHelper.attachToRecyclerView(null);
        AppRepository.getInstance(context).getWebShortcuts(this);
    }

    /**
     * Builds on the io scheduler because scanning installed packages and loading icons is slow,
     * then delivers the list on the main thread because showAllowedApps touches views. Errors go
     * only to logError, and the list stays as it was.
     */
    void loadAllowedApps(Context context, List<HomeScreenApp> homeScreenApps) {

        Single.fromCallable(() -> getAllowedApps(homeScreenApps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AllowedAppListFragment.this::onAllowedAppsLoaded, AllowedAppListFragment::logError);
    }

    /**
     * Serves as the Callable for Single.fromCallable, so it runs on the io thread.
     */
    private List<AllowedApp> getAllowedApps(List<HomeScreenApp> homeScreenApps) {
        return buildAllowedAppList(homeScreenApps);
    }

    /**
     * Stores the new list before showing it, so the field always holds the list the grid last
     * received.
     */
    private void onAllowedAppsLoaded(List<AllowedApp> allowedApps) {
        this.allowedApps = allowedApps;
        showAllowedApps(allowedApps);
    }

    /**
     * Logs only the exception message, not the stack.
     */
    private static void logError(Throwable e) {
        Logger.log("Exception While getAllowedApp-->" + e.getMessage());
    }

    /**
     * Compares every installed application with every home-screen entry. Each visible entry whose
     * package matches adds one main item, plus one sub item per extra activity when multi-app mode
     * is on. Output follows the package manager's order until showAllowedApps sorts it. A package
     * listed twice as visible is added twice.
     */
    public ArrayList<AllowedApp> buildAllowedAppList(List<HomeScreenApp> homeScreenApps) {
        final List<android.content.pm.ApplicationInfo> pkgApps = context.getPackageManager().getInstalledApplications(0);
        final int L = pkgApps.size();
        // Sized to the installed count as a starting capacity; the final list can be shorter or
        // longer.
        ArrayList<AllowedApp> appList = new ArrayList<>(L);
        for (android.content.pm.ApplicationInfo pkg : pkgApps) {
            final String pkgName = pkg.packageName;
            for (int i = 0; i < homeScreenApps.size(); i++) {
                if (homeScreenApps.get(i).getApplicationPackageName().equals(pkgName) && homeScreenApps.get(i).isVisibleOnHomeScreen()) {


                    // Launcher activities come first; when there are none, other activities are
                    // used instead. If both are empty, the size check below skips the app
                    // entirely.
                    List<ResolveInfo> resolveInfoList = PackageResolver.getLauncherActivities(context, pkgName);
                    if (resolveInfoList.isEmpty()) {
                        resolveInfoList.addAll(PackageResolver.getOtherActivities(context, pkgName));
                    }
                    AllowedAppItem app = new AllowedAppItem(context, pkg);
                    app.loadAppDetails(context);
                    if (resolveInfoList.size() >= 1) {
                        ResolveInfo resolveInfo = resolveInfoList.get(0);
                        // The special flag is decided from the first activity only.
                        app.setSpecialActivity(PackageResolver.isSpecialActivity(context, resolveInfo));

                        // The app's own package always shows as special, with the "my Browser"
                        // label and the product drawable in place of its real details.
                        if (pkgName.equals(context.getPackageName())) {
                            app.setSpecialActivity(true);
                            app.setLabel("my Browser");
                            app.setIcon(context.getResources().getDrawable(R.drawable.product));
                        }
                        // Marked multi-launcher whenever more than one activity resolved, even
                        // where the checks below add no sub items.
                        app.setMultiLauncher(resolveInfoList.size() > 1);
                        app.setPosition(homeScreenApps.get(i).getPostion());
                        appList.add(app);
                        // Sub items are added only for non-special apps with several activities.
                        // For example, three launcher activities with the pref on give the main
                        // item plus sub items for indices 1 and 2, so three grid entries.
                        if (resolveInfoList.size() > 1 && !PackageResolver.isSpecialActivity(context, resolveInfo)) {
                            if (!app.getPackageName().equalsIgnoreCase("com.android.chrome")) {
                                // The pref defaults to true, so multi-app mode is on until it is
                                // stored as false.
                                if (AppPrefs.getBoolean(context, "is_multi_app_mode_on", true)) {
                                    try {
                                        for (int loop = 1; loop < resolveInfoList.size(); loop++) {
                                            ResolveInfo info = resolveInfoList.get(loop);
                                            AllowedAppItem subApp = new AllowedAppItem(context, info, pkg);
                                            // The app's own package and the settings package get
                                            // no sub items.
                                            if (!pkgName.equals(context.getPackageName())) {
                                                if (!pkgName.equals("com.android.settings")) {
                                                    subApp.setMultiLauncher(true);
                                                    subApp.prepareShortcut();
                                                    subApp.loadShortcutDetails(context);
                                                    subApp.setSpecialActivity(PackageResolver.isSpecialActivity(context, info));
                                                    appList.add(subApp);
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return appList;
    }

    /**
     * Registers with the event bus here; onDestroy unregisters it. The activity must be an
     * AllowedAppActivity, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ((AllowedAppActivity) activity).setToolbarTitle("KioskHome");
        progressDialog = new ProgressDialog(getContext());
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_allowed_app_list_container, container, false);

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ((AllowedAppActivity) activity).setToolbarTitle("KioskHome");
        allowedApps = new ArrayList<>();
        return rootView;
    }

    /**
     * AllowedAppListener callback that needs no action here.
     */
    @Override
    public void onWebShortcutNamesLoaded(List<String> newApps) {
    }

    @Override
    public void onWebShortcutCountLoaded(Integer newAppVersion) {
    }

    /**
     * StartDragListener callback that does nothing, so starting a drag has no effect.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
    }

    /**
     * Starts the async build first, then rebuilds notificationPackages at once from every entry,
     * including those not visible on the home screen, so their notifications are tracked rather
     * than cancelled.
     */
    @Override
    public void onWebShortcutsLoaded(List<HomeScreenApp> apps) {
        loadAllowedApps(context, apps);
        notificationPackages.clear();
        for (HomeScreenApp app : apps) {
            notificationPackages.add(app.getApplicationPackageName());
        }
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

    /**
     * Dismisses the loading dialog so it does not stay up while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    /**
     * onActivityCreated sets the pref to true, so the first resume loads the grid and clears it,
     * and later resumes skip the reload. The ensure calls run on every resume so listeners attach
     * once the user is signed in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppPrefs.getBoolean(context, "allowedAppViewRecreateNeeded", true)) {
            progressDialog.show();
            initRecyclerView();
            AppPrefs.putBoolean(context, "allowedAppViewRecreateNeeded", false);
        }

        ensureDeviceProfileListener();
        ensureProfilesListener();
        ensureVolumeListener();
        ensureWhitelistListener();
        ensureRestrictionsListener();
        ensureContentListener();
        ensureDeviceNameListener();
        ensureNonAuthListener();

    }

    /**
     * Runs before onResume, so setting context and the recreate pref here makes the first onResume
     * load the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        context = rootView.getContext();
        progressDialog.setTitle("Loading..");

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        packageManager = context.getPackageManager();
        AppPrefs.putBoolean(context, "allowedAppViewRecreateNeeded", true);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // All eight ensure calls, including the nonAuth one, which needs no user, are made only
        // when a user is signed in here; onResume and onLogInResult repeat them later.
        if (user != null) {
            ensureDeviceProfileListener();
            ensureProfilesListener();
            ensureVolumeListener();
            ensureWhitelistListener();
            ensureRestrictionsListener();
            ensureContentListener();
            ensureDeviceNameListener();
            ensureNonAuthListener();

        }

    }

    /**
     * Listens to ProfileSettings/<encoded uid>/ContentLastModified.
     */
    private void listenContentLastModified(FirebaseUser user) {

        contentRef = ContentRef.getInstance().getListener();
        contentQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()))
                .child("ContentLastModified");
        contentQuery.addValueEventListener(contentRef);
        contentListening = true;


    }

    /**
     * Listens to this device's deviceName node under Devices, keyed by the device id as a string.
     */
    private void listenDeviceName(FirebaseUser user) {

        String deviceId = String.valueOf(new DeviceIdProvider(MyApp.getContext()).getDeviceId());
        deviceNameRef = DeviceNameRef.getInstance().getListener();
        deviceNameQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()))
                .child("Devices")
                .child(deviceId)
                .child("deviceName");

        deviceNameQuery.addValueEventListener(deviceNameRef);
        deviceNameListening = true;


    }


    /**
     * Listens to ProfileSettings/<encoded uid>/DeviceRestrictions; onDestroy removes it from that
     * same path.
     */
    private void listenDeviceRestrictions(FirebaseUser user) {

        restrictionsRef = DeviceRestrictionsRef.getInstance().getListener();
        restrictionsQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid())).child("DeviceRestrictions");
        restrictionsQuery.addValueEventListener(restrictionsRef);
        restrictionsListening = true;


    }

    /**
     * Listens to a root-level node with no user in the path, which is why its ensure method does
     * not check for a signed-in user.
     */
    private void listenNonAuthorisedDevice() {


        nonAuthRef = NonAuthRef.getInstance().getListener();
        nonAuthQuery = database.getReference("nonAuthorisedDeviceCheck");
        nonAuthQuery.addValueEventListener(nonAuthRef);
        nonAuthListening = true;

    }


    /**
     * The path includes the profile id read at call time, so after a profile change the listener
     * must be attached again to follow the new profile.
     */
    private void listenProfiles(FirebaseUser user) {

        profilesRef = ProfilesRef.getInstance().getListener();
        profilesQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()))
                .child("Profiles")
                .child(ProfileIdProvider.getProfileId());
        profilesQuery.addValueEventListener(profilesRef);
        profilesListening = true;


    }


    /**
     * Like listenProfiles, but one level deeper at volumeSettings, so it also depends on the
     * current profile id.
     */
    private void listenVolumeSettings(FirebaseUser user) {

        volumeRef = VolumeRef.getInstance().getListener();
        volumeQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()))
                .child("Profiles")
                .child(ProfileIdProvider.getProfileId())
                .child("volumeSettings");
        volumeQuery.addValueEventListener(volumeRef);
        volumeListening = true;


    }

    /**
     * Listens to ProfileSettings/<encoded uid>/WhiteListedPackages, which does not depend on the
     * profile id.
     */
    private void listenWhitelistedPackages(FirebaseUser user) {

        whitelistRef = WhitelistRef.getInstance().getListener();
        whitelistQuery = database.getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()))
                .child("WhiteListedPackages");
        whitelistQuery.addValueEventListener(whitelistRef);
        whitelistListening = true;

    }

    /**
     * Each ensure method reads the current user at call time and does nothing while signed out,
     * leaving the attach to a later onResume or successful LogInEvent.
     */
    private void ensureContentListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!contentListening && user != null) {
            listenContentLastModified(user);
        }
    }

    private void ensureDeviceNameListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!deviceNameListening && user != null) {
            listenDeviceName(user);
        }
    }

    private void ensureRestrictionsListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!restrictionsListening && user != null) {
            listenDeviceRestrictions(user);
        }
    }

    private void ensureNonAuthListener() {

        if (!nonAuthListening) {
            listenNonAuthorisedDevice();
        }


    }

    /**
     * The device-profile listener is attached inline rather than through a separate listen method,
     * and updateAllListeners never reattaches it.
     */
    private void ensureDeviceProfileListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!deviceProfileListening && user != null) {

            String deviceId = String.valueOf(new DeviceIdProvider(MyApp.getContext()).getDeviceId());
            deviceProfileRef = DeviceProfileRef.getInstance().getListener();
            deviceProfileQuery = database.getReference("ProfileSettings")
                    .child(AccessibilityChecker.encodeUid(user.getUid()))
                    .child("Devices")
                    .child(deviceId)
                    .child("profile");

            deviceProfileQuery.addValueEventListener(deviceProfileRef);
            deviceProfileListening = true;
        }
    }

    private void ensureProfilesListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!profilesListening && user != null) {
            listenProfiles(user);
        }
    }

    private void ensureVolumeListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!volumeListening && user != null) {
            listenVolumeSettings(user);
        }
    }

    private void ensureWhitelistListener() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!whitelistListening && user != null) {
            listenWhitelistedPackages(user);
        }
    }

    /**
     * Sorts the given list in place, then installs a new adapter, replacing the one made in
     * initRecyclerView.
     */
    private void showAllowedApps(List<AllowedApp> apps) {
        Collections.sort(apps, new AllowedAppComparator());
        adapter = new AllowedAppAdapter(rootView.getContext(), apps, this, notificationTimes);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        // Any exception from dismiss is logged, so AllowedAppsLoadedEvent is still posted.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            Logger.log("exception mCustomProgressDialog ", e.getMessage());
        }
        // Posted only after the grid has its new adapter.
        EventBus.getDefault().post(new AllowedAppsLoadedEvent());
    }

    /**
     * Both refresh methods redraw the whole grid, since the map gives no position for the changed
     * package.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapterAfterRemoval() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the DeviceRestrictions listener is removed, and only when a user is signed in, using a
     * reference rebuilt from the same path as listenDeviceRestrictions. After that the fragment
     * leaves the event bus.
     */
    @Override
    public void onDestroy() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (restrictionsRef != null) {
                database.getReference("ProfileSettings")
                        .child(AccessibilityChecker.encodeUid(user.getUid()))
                        .child("DeviceRestrictions").removeEventListener(restrictionsRef);
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Forces a reload and clears the pref, so the next onResume does not load a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAllowedAppListEvent(RefreshAllowedAppListEvent event) {
        progressDialog.show();
        initRecyclerView();
        AppPrefs.putBoolean(context, "allowedAppViewRecreateNeeded", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(ProfileChangeEvent event) {
        updateAllListeners();
    }

    /**
     * Attaches any listener still missing after a successful login; the flags skip the ones
     * already attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogInResult(LogInEvent result) {
        if (result.getResult().isSuccessful()) {
            ensureDeviceProfileListener();
            ensureProfilesListener();
            ensureVolumeListener();
            ensureWhitelistListener();
            ensureRestrictionsListener();
            ensureContentListener();
            ensureDeviceNameListener();
            ensureNonAuthListener();
        }
    }

    // Clearable notifications of allowed apps are tracked; all others are cancelled unless they come from phone or contacts apps
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationEvent statusBarNotificationEvent) {
        StatusBarNotification statusBarNotification = statusBarNotificationEvent.getNotification();
        // Only clearable notifications from packages on the current home screen list are counted;
        // this list is rebuilt on each onWebShortcutsLoaded call.
        if (notificationPackages.contains(statusBarNotification.getPackageName()) && statusBarNotification.isClearable()) {
            if (statusBarNotificationEvent.isPosted()) {
                recordNotification(statusBarNotification);
            } else {
                removeNotification(statusBarNotification);
            }
        } else if (!ignoredPackages.contains(statusBarNotification.getPackageName())) {
            // From Lollipop, a posted notification is cancelled by its key; older versions, and
            // removal events, use package, tag and id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarNotificationEvent.isPosted()) {
                statusBarNotificationEvent.getListenerService().cancelNotification(statusBarNotification.getKey());
            } else {
                statusBarNotificationEvent.getListenerService().cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
            }
        }
    }

    /**
     * Clears the shared static map, so every adapter loses its counts on the next refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppExitEvent(AppExitEvent event) {
        notificationTimes.clear();
    }

    /**
     * Reattaches the four listeners already attached (profiles, restrictions, volume and
     * whitelist): each is removed from its old query, then its listen method builds a new query
     * from the current user and profile id. The device profile, content, device name and nonAuth
     * listeners are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAllListeners() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (profilesListening && profilesQuery != null && user != null) {
            profilesQuery.removeEventListener(profilesRef);
            listenProfiles(user);
        }
        if (restrictionsListening && restrictionsQuery != null && user != null) {
            restrictionsQuery.removeEventListener(restrictionsRef);
            listenDeviceRestrictions(user);
        }
        if (volumeListening && volumeQuery != null && user != null) {
            volumeQuery.removeEventListener(volumeRef);
            listenVolumeSettings(user);
        }

        if (whitelistListening && whitelistQuery != null && user != null) {
            whitelistQuery.removeEventListener(whitelistRef);
            listenWhitelistedPackages(user);
        }


    }
}
