package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sync.VolumeRef;

/**
 * Puts the volume back to the level the profile keeps whenever it or the ringer mode changes.
 */
public class VolumeRingerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VolumeRef.getInstance().applyVolume(context);
    }
}
