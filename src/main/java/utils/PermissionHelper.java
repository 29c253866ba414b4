/*
 * Gathers what the kiosk needs from the system: starting and stopping WatchDogService, checking
 * whether the app is the home screen, and sending the user to the accessibility settings or the
 * location prompt when these are missing.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvazo.mobilinear.common.WatchDogService;

/**
 * Asks for the permissions the kiosk needs, and starts and stops its watching service.
 */
public class PermissionHelper {
    /**
     * Passed with the location request so that the activity's onRequestPermissionsResult can tell
     * its answer apart.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1246;

    public static void startWatchDog(Context context) {
        Intent service = new Intent(context, WatchDogService.class);
        // From Android 8 on, a service started from the background has to be started as a
        // foreground service, which must then call startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    public static void stopWatchDog(Context context) {
        context.stopService(new Intent(context, WatchDogService.class));
    }

    /** Whether the HOME intent opens this app. */
    public static boolean isDefaultLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default home chosen, this resolves to the system's chooser, whose package is not
        // the app's, so the answer is false.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return launcher != null && context.getPackageName().equals(launcher.activityInfo.packageName);
    }

    /** Opens the accessibility settings while the app's accessibility service is off. */
    public static void requestPermission(Context context) {
        if (!AccessibilityChecker.isAccessibilityEnabled(context)) {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void requestLocationPermission(Activity activity) {
        // If the permission is already granted, nothing is asked and no result comes back.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }
}
