/*
 * Keeps the ring volume the profile sets: each new level is stored under volume_level and applied
 * at once, and applyVolume can apply the stored level again later.
 */
package sync;

import android.content.Context;
import android.media.AudioManager;

import com.google.firebase.database.DataSnapshot;
import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * ProfileSettings/<uid>/Profiles/<profile id>/volumeSettings: the ring volume the profile keeps.
 */
public class VolumeRef extends SyncRef {
    private static VolumeRef instance;

    public static synchronized VolumeRef getInstance() {
        if (instance == null) {
            instance = new VolumeRef();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Integer level = dataSnapshot.getValue(Integer.class);
        // An absent node gives null and leaves both the stored level and the volume as they were.
        if (level != null) {
            AppPrefs.putInt(MyApp.getContext(), "volume_level", level);
            applyVolume(MyApp.getContext());
        }
    }

    /** Sets the ring volume to the stored level, if the profile gave one. */
    public void applyVolume(Context context) {
        // -1 means no level was stored, so nothing changes. With 5 stored and the ring at 3, the
        // ring becomes 5, and flags 0 show no volume panel.
        int level = AppPrefs.getInt(context, "volume_level", -1);
        if (level >= 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != level) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, level, 0);
            }
        }
    }
}
