package sync;

import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.ArrayList;
import java.util.List;

import listeners.AllowedAppCallback;
import listeners.AllowedAppListener;
import utils.AppPrefs;

/**
 * ProfileSettings/<uid>/Profiles/<profile id>: the profile's allowed apps and website shortcuts go
 * into the repository, its exit password into the settings.
 */
public class ProfilesRef extends SyncRef implements AllowedAppListener, AllowedAppCallback {
    private static ProfilesRef instance;

    public static synchronized ProfilesRef getInstance() {
        if (instance == null) {
            instance = new ProfilesRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        AppRepository repository = AppRepository.getInstance(MyApp.getContext());
        List<HomeScreenApp> apps = new ArrayList<>();
        for (DataSnapshot app : dataSnapshot.child("allowedApps").getChildren()) {
            apps.add(app.getValue(HomeScreenApp.class));
        }
        if (!apps.isEmpty()) {
            repository.saveWebShortcuts(this, apps);
        }
        List<WebsiteShortcut> websites = new ArrayList<>();
        for (DataSnapshot website : dataSnapshot.child("webShortcuts").getChildren()) {
            websites.add(website.getValue(WebsiteShortcut.class));
        }
        if (!websites.isEmpty()) {
            repository.saveAllowedApps(this, websites);
        }
        Integer exitPassword = dataSnapshot.child("exitPassword").getValue(Integer.class);
        if (exitPassword != null) {
            AppPrefs.putInt(MyApp.getContext(), "exitPassword", exitPassword);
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

    @Override
    public void onWebShortcutsLoaded(List<HomeScreenApp> webShortcuts) {
    }

    @Override
    public void onWebShortcutNamesLoaded(List<String> names) {
    }

    @Override
    public void onWebShortcutCountLoaded(Integer count) {
    }

    @Override
    public void onAllowedAppsUpdated() {
    }

    @Override
    public void onAllowedAppsRemoved() {
    }

    @Override
    public void onAllowedAppsLoaded(List<WebsiteShortcut> allowedApps) {
    }

    @Override
    public void onAllowedAppCountLoaded(Integer count) {
    }
}
