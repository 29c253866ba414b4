/*
 * Turns the whitelist node's children into a list of package names and posts it on the default
 * EventBus, a new event for each change.
 */
package sync;

import com.google.firebase.database.DataSnapshot;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import events.WhiteListedPackagesEvent;

/**
 * ProfileSettings/<uid>/WhiteListedPackages: the packages let run beside the kiosk.
 */
public class WhitelistRef extends SyncRef {
    private static WhitelistRef instance;

    public static synchronized WhitelistRef getInstance() {
        if (instance == null) {
            instance = new WhitelistRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List<String> packages = new ArrayList<>();
        // An empty or absent node posts an empty list.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            packages.add(child.getValue(String.class));
        }
        EventBus.getDefault().post(new WhiteListedPackagesEvent(packages));
    }
}
