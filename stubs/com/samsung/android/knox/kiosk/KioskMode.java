/*
 * Stand-in for the Samsung Knox SDK's KioskMode (a device API that can't be had here): a plain
 * device that accepts each setting.
 */
package com.samsung.android.knox.kiosk;

import java.util.List;

public class KioskMode {

    public List<Integer> allowHardwareKeys(List<Integer> keys, boolean allow) {
        return keys;
    }

    public boolean allowTaskManager(boolean allow) {
        return true;
    }
}
