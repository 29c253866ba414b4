/*
 * Names this receiver as a component and asks the device policy service whether it is an active
 * administrator. isAdminActive2 takes its context from MyApp, so it works only once MyApp.onCreate
 * has run.
 */
package com.ralvazo.mobilinear.common;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.ralvazo.mobilinear.MyApp;

/**
 * The app's device administrator component.
 */
public class LimaxDeviceAdminReceiver extends DeviceAdminReceiver {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), LimaxDeviceAdminReceiver.class);
    }

    public static boolean isAdminActive2() {
        Context context = MyApp.getContext();
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return manager.isAdminActive(getComponentName(context));
    }
}
