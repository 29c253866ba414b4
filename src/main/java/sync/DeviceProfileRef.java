/*
 * Keeps the locally stored profile id in step with the database value, through one shared instance
 * from getInstance.
 */
package sync;

import com.google.firebase.database.DataSnapshot;

import org.greenrobot.eventbus.EventBus;

import events.ProfileChangeEvent;
import identity.ProfileIdProvider;

/**
 * ProfileSettings/<uid>/Devices/<device id>/profile: the profile assigned to this device.
 */
public class DeviceProfileRef extends SyncRef {
    private static DeviceProfileRef instance;

    public static synchronized DeviceProfileRef getInstance() {
        if (instance == null) {
            instance = new DeviceProfileRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String profileId = dataSnapshot.getValue(String.class);
        // Only a non-null id that differs from the stored one is saved and announced, so repeated
        // snapshots with the same id post no ProfileChangeEvent.
        if (profileId != null && !profileId.equals(ProfileIdProvider.getProfileId())) {
            ProfileIdProvider.setProfileId(profileId);
            EventBus.getDefault().post(new ProfileChangeEvent());
        }
    }
}
