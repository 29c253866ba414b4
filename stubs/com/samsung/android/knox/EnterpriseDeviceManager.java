/*
 * Stand-in for the Samsung Knox SDK's EnterpriseDeviceManager (a device API that can't be had
 * here): one Knox device per process, whose policy objects keep what they are set to.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {
    private static EnterpriseDeviceManager instance;

    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final MultiUserManager multiUserManager = new MultiUserManager();
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final KioskMode kioskMode = new KioskMode();

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnterpriseDeviceManager();
        }
        return instance;
    }

    /** The Knox API level of this stand-in device. */
    public static int getAPILevel() {
        return 33;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public MultiUserManager getMultiUserManager() {
        return multiUserManager;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }
}
