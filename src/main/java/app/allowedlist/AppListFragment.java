/*
 * Shows the installed apps that may be allowed and lets the user pick which ones the lock permits.
 * Multi-app mode uses a four-column grid with many selections; single-app mode uses a vertical
 * list under an on/off switch. Each onResume runs setupViews, which opens a progress dialog and
 * calls loadApps to build the list off the main thread. In multi-app mode the stored packages come
 * back through onWebShortcutNamesLoaded, which marks them selected and rebuilds the adapter.
 * applySettings saves the mode, sends the selected apps through AppSyncer and registers on the
 * event bus, so that onAllowedAppChangeEvent can hide the progress bar and navigate when the sync
 * reports back.
 */
package app.allowedlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.common.WatchDogService;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.ui.MainActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import sync.AppSyncer;
import sync.SessionTracker;

import adapters.AllAppsAdapter;
import adapters.AppSelectionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;

import utils.ActivityNavigator;
import apps.AllowedApp;
import apps.AllowedAppComparator;
import apps.AllowedAppLoader;
import utils.AppPrefs;
import utils.PermissionHelper;

import views.ConsentDialogs;

import io.reactivex.Single;

import listeners.AllowedAppListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

import events.AllowedAppChangeEvent;
import events.SingleAppChangeEvent;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import logging.Logger;

public class AppListFragment extends Fragment implements AllowedAppListener {

    private RecyclerView recyclerView;
    AllAppsAdapter appAdapter;
    AppSelectionAdapter singleAppAdapter;
    /**
     * Holds the current app list; loadApps replaces it with the loaded, sorted list, and
     * refreshAdapter marks entries in it before rebuilding the adapter.
     */
    private List<AllowedApp> apps;
    ProgressDialog progressDialog;
    /**
     * Set only by onWebShortcutNamesLoaded; refreshAdapter reads it without a null check, so it must run
     * after that callback.
     */
    private List<String> selectedPackages;
    SwitchCompat multiAppSwitch;
    private Context context;
    /**
     * Read from the "isForSingleAppMode" argument in onCreateView, and false when there are no
     * arguments; it picks the layout manager, the adapter type and the branch in applySettings.
     */
    private boolean singleAppMode;
    private SwitchCompat singleAppSwitch;
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Both subscriptions are disposed in onPause, so load results do not reach views after the
     * fragment pauses.
     */
    Disposable loadSubscription;
    Disposable pendingSubscription;
    /**
     * Stored by syncAllowedApps and read when the change event arrives, to choose between opening
     * MainActivity and showing the success dialog.
     */
    private boolean fromSetup;
    /**
     * Reset to 0 on each sync; the bus registration is dropped once the third change event
     * arrives.
     */
    private int eventCount;
    private View divider;

    private void setupViews() {
        context = getContext();

        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        singleAppSwitch = rootView.findViewById(R.id.switchSingleApp);
        divider = rootView.findViewById(R.id.divider);

        // The list matters only while single-app mode is on, so this switch shows or hides it
        // without saving anything; applySettings reads the switch later.
        singleAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView.setHasFixedSize(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 4);

        if (singleAppMode) {
            singleAppSwitch.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Restores the saved single-app state. When it is off, the list is made INVISIBLE and
            // keeps its space, while unchecking the switch later uses GONE.
            if (AppPrefs.getBoolean(Objects.requireNonNull(getActivity()), "isSingleAppModeActive", false)) {
                singleAppSwitch.setChecked(true);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // An empty placeholder adapter keeps the RecyclerView attached until loadApps swaps in the
        // real one.
        apps = new ArrayList<>();
        AllAppsAdapter allAppsAdapter = new AllAppsAdapter(getContext(), apps);
        recyclerView.setAdapter(allAppsAdapter);
        // The dialog is dismissed by loadApps in single-app mode, by onWebShortcutNamesLoaded in
        // multi-app mode, or by onStop. A run before this one has its dialog and load ended here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        loadApps();
    }

    @Override
    public void onWebShortcutNamesLoaded(List<String> selectedPackages) {
        // Called by the repository with the saved packages, after observeDatabase. The dialog is
        // closed only after refreshAdapter has rebuilt the list with the selections.
        this.selectedPackages = selectedPackages;
        refreshAdapter();
        progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        progressDialog.dismiss();
    }

    @Override
    public void onWebShortcutCountLoaded(Integer count) {

    }

    @Override
    public void onWebShortcutsLoaded(List<HomeScreenApp> homeScreenApps) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and data are rebuilt on every resume, so the list is reloaded each time the
        // fragment comes back.
        setupViews();
        if (actionBar != null) {
            View view = actionBar.getCustomView();
            multiAppSwitch = view.findViewById(R.id.switchAB);
            // Multi-app mode defaults to on when nothing has been saved.
            multiAppSwitch.setChecked(AppPrefs.getBoolean(context, "is_multi_app_mode_on", true));
            multiAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPrefs.putBoolean(context, "is_multi_app_mode_on", isChecked);
                    // Rebuilds the views after the toggle is saved; singleAppMode itself still
                    // comes only from the fragment arguments.
                    setupViews();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in syncAllowedApps, so a sync still in progress stops
        // delivering events once the fragment pauses.
        EventBus.getDefault().unregister(this);
        super.onPause();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
        }
    }

    void loadApps() {
        // The loader runs on the IO scheduler and its result is delivered on the main scheduler,
        // so accept can touch views.
        loadSubscription = Single.fromCallable(new Callable<List<AllowedApp>>() {
            @Override
            public List<AllowedApp> call() {
                return AllowedAppLoader.loadAllowed(getContext());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AllowedApp>>() {
            @Override
            public void accept(List<AllowedApp> apps) {
                AppListFragment.this.apps = apps;
                // Sorted with AllowedAppComparator before any adapter sees it, so both modes show
                // the same order.
                Collections.sort(AppListFragment.this.apps, new AllowedAppComparator());
                if (singleAppMode) {
                    singleAppAdapter = new AppSelectionAdapter(getContext(), AppListFragment.this.apps);
                    recyclerView.setAdapter(singleAppAdapter);
                    progressDialog.dismiss();
                } else {
                    appAdapter = new AllAppsAdapter(getContext(), AppListFragment.this.apps);
                    recyclerView.setAdapter(appAdapter);

                    // Multi-app mode only: asks for the saved packages so they can be preselected,
                    // and the dialog stays open until onWebShortcutNamesLoaded closes it.
                    observeDatabase();

                }

            }


        });
    }

    void observeDatabase() {
        AppRepository repo = AppRepository.getInstance(context);
        repo.getWebShortcutNames(this);
    }

    @Nullable
    ActionBar actionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity; otherwise the cast throws. The helper may be null, and
        // then no action-bar switch is set up.
        actionBar = ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.switch_multiapp);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    public void syncAllowedApps(boolean fromSetup, List<AllowedApp> selectedApps) {
        try {
            // A failed registration is only logged, and the sync still starts.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            Logger.log("event Bus registration fail" + ex.getMessage());
        }
        eventCount = 0;
        progressBar.setVisibility(View.VISIBLE);
        List<HomeScreenApp> homeScreenApps = new ArrayList<>();

        // Only checked entries are sent. For example, five items with two selected give a
        // two-entry list.
        for (AllowedApp allowedApp : selectedApps) {
            if (allowedApp.isSelected()) {
                homeScreenApps.add(new HomeScreenApp(allowedApp.getLabel(), allowedApp.getPackageName()));
            }
        }
        this.fromSetup = fromSetup;
        AppSyncer appSyncer = new AppSyncer();
        appSyncer.sync(context, homeScreenApps);

    }

    public void applySettings(Boolean fromSetup) {

        // Single-app mode saves the switch state, syncs the list from singleAppAdapter (filtered
        // by selection in syncAllowedApps), sets the static flag on WatchDogService, then
        // announces the change.
        if (singleAppMode) {
            boolean isChecked = singleAppSwitch.isChecked();
            AppPrefs.putBoolean(Objects.requireNonNull(getContext()), "isSingleAppModeActive", isChecked);
            syncAllowedApps(fromSetup, singleAppAdapter.getItems());
            WatchDogService.singleAppMode = isChecked;
            EventBus.getDefault().post(new SingleAppChangeEvent(isChecked));

            // The permission request is made only when single-app mode is being turned on.
            if (isChecked)
                PermissionHelper.requestPermission(getContext());
        } else {

            // Multi-app mode always clears the single-app flag, both in preferences and on
            // WatchDogService.
            AppPrefs.putBoolean(Objects.requireNonNull(getContext()), "isSingleAppModeActive", false);

            WatchDogService.singleAppMode = false;
            syncAllowedApps(fromSetup, appAdapter.getSelectedApps());
            EventBus.getDefault().post(new SingleAppChangeEvent(false));
        }
    }

    void refreshAdapter() {
        // An empty selection leaves the adapter from loadApps as it is, with nothing marked.
        if (!selectedPackages.isEmpty()) {
            for (AllowedApp app : apps) {
                if (selectedPackages.contains(app.getPackageName())) {
                    // Only sets flags to true and never clears them, so entries marked earlier in
                    // this list stay selected.
                    app.setSelected(true);
                }
            }
            if (singleAppMode) {
                singleAppAdapter = new AppSelectionAdapter(getContext(), apps);
                // Re-sorts with the same comparator used in loadApps once the selection flags have
                // been set.
                Collections.sort(apps, new AllowedAppComparator());
                recyclerView.setAdapter(singleAppAdapter);
            } else {
                appAdapter = new AllAppsAdapter(getContext(), apps);
                Collections.sort(apps, new AllowedAppComparator());
                recyclerView.setAdapter(appAdapter);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            singleAppMode = bundle.getBoolean("isForSingleAppMode");
        }
        rootView = inflater.inflate(R.layout.fragment_app_list_container, container, false);
        return rootView;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllowedAppChangeEvent(AllowedAppChangeEvent event) {
        // Each sync response is counted; after the third, the fragment stops listening.
        eventCount++;
        progressBar.setVisibility(View.GONE);
        SessionTracker.getInstance().reset();
        boolean singleAppModeActive = AppPrefs.getBoolean(Objects.requireNonNull(getContext()), "isSingleAppModeActive", false);
        if (eventCount > 2)
            EventBus.getDefault().unregister(this);
        // Outside setup, a finished sync opens MainActivity. During setup, the success dialog is
        // shown only when single-app mode is off.
        if (!fromSetup)
            ActivityNavigator.start(this.context, MainActivity.class);
        else {
            if (!singleAppModeActive) {
                ConsentDialogs.show(Objects.requireNonNull(getActivity()), getString(R.string.success), getString(R.string.apply_settings), getString(R.string.ok), R.drawable.success, true);
            }
        }
    }
}
