/*
 * Lists one entry per installed package that has a launch intent, in the package manager's order,
 * with the app's label and icon loaded at once. The entries carry no activity name, so they open
 * through the package's launch intent.
 */
package apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that can be opened from a launcher, with their labels and icons.
 */
public class AllowedAppLoader {

    public static List<AllowedApp> loadAllowed(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AllowedApp> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                AllowedAppItem app = new AllowedAppItem(context, info);
                app.loadAppDetails(context);
                apps.add(app);
            }
        }
        return apps;
    }
}
