/*
 * Stand-in for the Samsung Knox SDK's EnterpriseLicenseManager (a licence service): it always
 * refuses activation.
 */
package com.samsung.android.knox.license;

import android.content.Context;

public class EnterpriseLicenseManager {

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager();
    }

    public void activateLicense(String licenseKey) {
        throw new SecurityException("Knox enterprise licence activation refused");
    }
}
