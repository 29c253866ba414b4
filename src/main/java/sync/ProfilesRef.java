/*
 * Applies a profile node from the console database to the device. onDataChange hands the allowed
 * apps to AppSyncer, keeps the website shortcuts in a field and asks the repository for the stored
 * sites, with this object as callback. onAllowedAppsLoaded then asks the repository to remove the
 * stored sites that are gone, and onAllowedAppsRemoved saves the kept list. The websites field
 * links the snapshot to these later callbacks, so onDataChange must run before they do.
 */
package sync;

import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.db.AppRepository;
import com.ralvazo.mobilinear.firebaseModel.HomeScreenApp;
import com.ralvazo.mobilinear.firebaseModel.WebsiteShortcut;

import java.util.ArrayList;
import java.util.List;

import listeners.AllowedAppCallback;
import utils.AppPrefs;

/**
 * ProfileSettings/<uid>/Profiles/<profile id>: the stored allowed apps and website shortcuts become
 * the profile's, its exit password goes into the settings.
 */
public class ProfilesRef extends SyncRef implements AllowedAppCallback {
    private static ProfilesRef instance;
    private List<WebsiteShortcut> websites;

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
        new AppSyncer().sync(MyApp.getContext(), apps);
        websites = new ArrayList<>();
        for (DataSnapshot website : dataSnapshot.child("webShortcuts").getChildren()) {
            websites.add(website.getValue(WebsiteShortcut.class));
        }
        repository.getAllowedApps(this);
        // An absent exitPassword gives null and leaves the stored password as it was.
        Integer exitPassword = dataSnapshot.child("exitPassword").getValue(Integer.class);
        if (exitPassword != null) {
            AppPrefs.putInt(MyApp.getContext(), "exitPassword", exitPassword);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onAllowedAppsUpdated() {
    }

    @Override
    public void onAllowedAppsRemoved() {
        // Saves the list that the last onDataChange read; the field is still null if no snapshot
        // has come yet.
        AppRepository.getInstance(MyApp.getContext()).saveAllowedApps(this, websites);
    }

    /** Removes the stored sites whose names the profile no longer holds, then saves the profile's. */
    @Override
    public void onAllowedAppsLoaded(List<WebsiteShortcut> allowedApps) {
        List<String> names = new ArrayList<>();
        for (WebsiteShortcut website : websites) {
            names.add(website.getWebsiteName());
        }
        // Sites match by name only: with profile sites News and Maps and stored sites News and
        // Mail, dropped holds just Mail, and a stored site named like a profile one is kept even
        // if its URL differs.
        List<WebsiteShortcut> dropped = new ArrayList<>();
        for (WebsiteShortcut stored : allowedApps) {
            if (!names.contains(stored.getWebsiteName())) {
                dropped.add(stored);
            }
        }
        AppRepository.getInstance(MyApp.getContext()).removeAllowedApps(this, dropped);
    }

    @Override
    public void onAllowedAppCountLoaded(Integer count) {
    }
}
