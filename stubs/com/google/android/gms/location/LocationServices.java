/*
 * Stand-in for Google Play services' LocationServices (no Play services on this device): hands out
 * the device's settings client.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
