/*
 * Stand-in for the Samsung Knox SDK's RestrictionPolicy (a device API that can't be had here):
 * keeps each switch as set, all allowed at first, and reports success.
 */
package com.samsung.android.knox.restriction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each switch by name in a map, with unset ones reading as allowed, and every setter returns
 * true; real Knox changes the device and throws SecurityException when the caller lacks the Knox
 * permission.
 */
public class RestrictionPolicy {
    private final Map<String, Boolean> allowed = new HashMap<>();

    private boolean set(String name, boolean allow) {
        allowed.put(name, allow);
        return true;
    }

    public boolean isWiFiEnabled(boolean showMsg) {
        return allowed.getOrDefault("wifi", true);
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) { return set("usbMediaPlayer", enable); }
    public boolean allowVpn(boolean allow) { return set("vpn", allow); }
    public boolean allowWiFi(boolean allow) { return set("wifi", allow); }
    public boolean allowAirplaneMode(boolean allow) { return set("airplaneMode", allow); }
    public boolean allowBluetooth(boolean allow) { return set("bluetooth", allow); }
    public boolean setCameraState(boolean enable) { return set("camera", enable); }
    public boolean setUsbDebuggingEnabled(boolean enable) { return set("usbDebugging", enable); }
    public boolean allowFactoryReset(boolean allow) { return set("factoryReset", allow); }
    public boolean setHeadphoneState(boolean enable) { return set("headphone", enable); }
    public boolean setHomeKeyState(boolean enable) { return set("homeKey", enable); }
    public boolean allowPowerOff(boolean allow) { return set("powerOff", allow); }
    public boolean allowSafeMode(boolean allow) { return set("safeMode", allow); }
    public boolean setScreenCapture(boolean enable) { return set("screenCapture", enable); }
    public boolean allowStatusBarExpansion(boolean allow) { return set("statusBarExpansion", allow); }
    public boolean allowFirmwareRecovery(boolean allow) { return set("firmwareRecovery", allow); }
    public boolean setTethering(boolean enable) { return set("tethering", enable); }
}
