/*
 * Stand-in for the Samsung Knox SDK's KnoxEnterpriseLicenseManager (a licence service): it always
 * refuses activation.
 */
package com.samsung.android.knox.license;

import android.content.Context;

public class KnoxEnterpriseLicenseManager {

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager();
    }

    public void activateLicense(String licenseKey) {
        throw new SecurityException("Knox licence activation refused");
    }
}
