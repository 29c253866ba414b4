package utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.ralvazo.mobilinear.MyApp;

/**
 * What the device offers and needs for location.
 */
public class LocationUtils {

    public static boolean isGpsSupported(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * From Android 6 on, Wi-Fi scan results are delivered only while location is on; that can be
     * asked for only where there is a GPS to turn on.
     */
    public static boolean isLocationRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isGpsSupported(context);
    }

    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) MyApp.getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
