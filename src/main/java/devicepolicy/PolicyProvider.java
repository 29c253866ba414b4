/*
 * Picks the DevicePolicy to use. On API 23+ with the admin receiver active, it returns the
 * device-owner policy if the app owns the device and null otherwise, never falling back to Knox.
 * In every other case it returns a Knox policy when the manufacturer is samsung and Knox is
 * supported, else null.
 */
package devicepolicy;

import android.os.Build;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;

/**
 * Center point for providing OS specified policy
 *
 **/

public class PolicyProvider {
    private final String manufacturer = Build.MANUFACTURER;

    public DevicePolicy selectPolicy() {
        // For Android 6.0+ (API 23+), try Device Owner mode first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDeviceAdminEnabled()) {
                DeviceOwnerPolicy deviceOwnerPolicy = new DeviceOwnerPolicy(MyApp.getContext());
                if (deviceOwnerPolicy.isSupported()) {
                    return deviceOwnerPolicy;
                }
                return null;
            }
        }

        if (manufacturer.equalsIgnoreCase("samsung")) {
            KnoxPolicy policy = new KnoxPolicy();
            if (policy.isSupported()) {
                return policy;
            }
        }
        return null;
    }

    public boolean isDeviceAdminEnabled() {
        return LimaxDeviceAdminReceiver.isAdminActive2();
    }
}
