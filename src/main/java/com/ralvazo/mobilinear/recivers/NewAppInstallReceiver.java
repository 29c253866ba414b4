package com.ralvazo.mobilinear.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import events.RefreshAllowedAppListEvent;

/**
 * A newly installed app may be one of the allowed ones: the home screen's grid is rebuilt.
 */
public class NewAppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new RefreshAllowedAppListEvent());
    }
}
