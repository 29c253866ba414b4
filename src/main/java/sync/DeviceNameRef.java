/*
 * Saves a non-null name to preferences and marks it as given; getInstance returns one shared,
 * lazily created instance.
 */
package sync;

import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * ProfileSettings/<uid>/Devices/<device id>/deviceName: the name an administrator gave this device.
 */
public class DeviceNameRef extends SyncRef {
    private static DeviceNameRef instance;

    public static synchronized DeviceNameRef getInstance() {
        if (instance == null) {
            instance = new DeviceNameRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String name = dataSnapshot.getValue(String.class);
        // A missing or null value leaves the stored name and flag untouched, so a name removed
        // from the database is not cleared locally.
        if (name != null) {
            AppPrefs.putString(MyApp.getContext(), "device_name_admin_given", name);
            AppPrefs.putBoolean(MyApp.getContext(), "is_device_name_given", true);
        }
    }
}
