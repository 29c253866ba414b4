/*
 * Each snapshot is mapped to DeviceRestrictions, two permission flags are stored, and the whole
 * object goes to the selected policy; getInstance returns one shared instance.
 */
package sync;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;

import devicepolicy.DevicePolicy;
import devicepolicy.PolicyProvider;
import utils.AppPrefs;

/**
 * ProfileSettings/<uid>/DeviceRestrictions: applied through the device policy in use; also decides
 * whether the quick settings may switch Wi-Fi and Bluetooth.
 */
public class DeviceRestrictionsRef extends SyncRef {
    private static DeviceRestrictionsRef instance;

    public static synchronized DeviceRestrictionsRef getInstance() {
        if (instance == null) {
            instance = new DeviceRestrictionsRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        DeviceRestrictions restrictions = dataSnapshot.getValue(DeviceRestrictions.class);
        // A node with no value returns here, before anything is stored.
        if (restrictions == null) {
            return;
        }
        Context context = MyApp.getContext();
        // Each flag is the inverse of its restriction: when Wi-Fi configuration is disabled, false
        // is stored and the quick settings may not switch Wi-Fi.
        AppPrefs.putBoolean(context, "wifichanivantranthewaychianumati", !restrictions.isWifiConfigDisabled());
        AppPrefs.putBoolean(context, "bluetoothichanivantranthewaychianumati", !restrictions.isBluetoothDisabled());
        DevicePolicy policy = new PolicyProvider().selectPolicy();
        // The flags are stored even when no policy is selected; only apply is skipped then.
        if (policy != null) {
            policy.apply(restrictions);
        }
    }
}
