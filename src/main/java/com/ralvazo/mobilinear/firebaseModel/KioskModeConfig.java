package com.ralvazo.mobilinear.firebaseModel;

import android.content.Context;

import com.google.firebase.database.PropertyName;
import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * Mirrors one kiosk flag stored in Firebase Realtime Database. The no-argument constructor is the
 * one the database mapper uses.
 */
public class KioskModeConfig {

    private boolean isKioskModeInAFW;

    /**
     * Seeds the flag from local preferences, false when unset. The context argument is ignored;
     * the application context is read instead.
     */
    KioskModeConfig(Context context) {
        this.isKioskModeInAFW = AppPrefs.getBoolean(MyApp.getContext(), "acwmadekioskmodesetaheka", false);
    }

    public KioskModeConfig() {
    }

    /**
     * Keeps the stored key as "isKioskModeInAFW", on the getter and the setter alike. Without it
     * the mapper would drop the "is" prefix from the name.
     */
    @PropertyName("isKioskModeInAFW")
    public boolean isKioskModeInAFW() {
        return isKioskModeInAFW;
    }

    @PropertyName("isKioskModeInAFW")
    public void setKioskModeInAFW(boolean kioskModeInAFW) {
        isKioskModeInAFW = kioskModeInAFW;
    }
}
