/*
 * Stand-in for the Samsung Knox SDK's MultiUserManager (a device API that can't be had here): a
 * plain device that accepts each setting.
 */
package com.samsung.android.knox.multiuser;

public class MultiUserManager {

    public boolean allowUserCreation(boolean allow) {
        return true;
    }

    public boolean allowUserRemoval(boolean allow) {
        return true;
    }

    public boolean allowMultipleUsers(boolean allow) {
        return true;
    }
}
