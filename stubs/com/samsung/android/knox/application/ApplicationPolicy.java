/*
 * Stand-in for the Samsung Knox SDK's ApplicationPolicy (a device API that can't be had here): a
 * plain device that accepts each setting.
 */
package com.samsung.android.knox.application;

import android.content.ComponentName;
import android.content.Intent;

public class ApplicationPolicy {
    public static final Intent LAUNCHER_TASK = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    public boolean setDefaultApplication(Intent intent, ComponentName component) {
        return true;
    }

    public boolean setApplicationInstallationMode(int mode) {
        return true;
    }

    public boolean setApplicationUninstallationMode(int mode) {
        return true;
    }
}
