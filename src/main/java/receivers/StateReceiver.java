/*
 * Acts only on ACTION_STATE_CHANGED and posts whether Bluetooth is now on.
 */
package receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import events.BluetoothStateEvent;

/**
 * Turns Bluetooth state broadcasts into BluetoothStateEvents.
 */
public class StateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing state extra defaults to ERROR, and every state other than STATE_ON,
            // including the turning-on and turning-off steps, posts false.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            EventBus.getDefault().post(new BluetoothStateEvent(state == BluetoothAdapter.STATE_ON));
        }
    }
}
