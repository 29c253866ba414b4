/*
 * getDeviceId reads ANDROID_ID through the given context's content resolver on every call; nothing
 * is cached.
 */
package identity;

import android.content.Context;
import android.provider.Settings;

/**
 * This device's id, its ANDROID_ID.
 */
public class DeviceIdProvider {
    private final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
