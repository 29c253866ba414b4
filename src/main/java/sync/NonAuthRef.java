package sync;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;

import identity.DeviceIdProvider;

/**
 * nonAuthorisedDeviceCheck/<device id>: true when the console no longer lets this device in; the
 * account is then signed out.
 */
public class NonAuthRef extends SyncRef {
    private static NonAuthRef instance;

    public static synchronized NonAuthRef getInstance() {
        if (instance == null) {
            instance = new NonAuthRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String deviceId = String.valueOf(new DeviceIdProvider(MyApp.getContext()).getDeviceId());
        if (Boolean.TRUE.equals(dataSnapshot.child(deviceId).getValue())) {
            FirebaseAuth.getInstance().signOut();
        }
    }
}
