package utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.ralvazo.mobilinear.services.LimaxAccessibilityService;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers about the device and the signed-in account.
 */
public class AccessibilityChecker {

    /** Whether the app's accessibility service is switched on in the system settings. */
    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null || Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        ComponentName service = new ComponentName(context, LimaxAccessibilityService.class);
        for (String entry : services.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }

    /** The time zone's offset from UTC, as " UTC+05:30", for the zone's name. */
    public static String utcOffset() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, " UTC%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * The account's uid as a database key: the characters a key may not hold become '_'.
     */
    public static String encodeUid(String uid) {
        return uid.replaceAll("[.#$\\[\\]/]", "_");
    }
}
