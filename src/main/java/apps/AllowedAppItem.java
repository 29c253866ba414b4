/*
 * Builds an entry from package-manager records: the package name is set at once, while label and
 * icon are loaded only on request. loadAppDetails gives the app's own label and icon. The shortcut
 * methods, for items made with a ResolveInfo, point the entry at that one activity and use the
 * activity's label and icon.
 */
package apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * An installed app, or one of its launcher activities, with its label and icon from the package
 * manager.
 */
public class AllowedAppItem extends AllowedApp {
    private final ApplicationInfo applicationInfo;
    private ResolveInfo activity;

    public AllowedAppItem(Context context, ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
        setPackageName(applicationInfo.packageName);
    }

    public AllowedAppItem(Context context, ResolveInfo activity, ApplicationInfo applicationInfo) {
        this(context, applicationInfo);
        this.activity = activity;
    }

    public void loadAppDetails(Context context) {
        PackageManager packageManager = context.getPackageManager();
        setLabel(String.valueOf(packageManager.getApplicationLabel(applicationInfo)));
        setIcon(packageManager.getApplicationIcon(applicationInfo));
    }

    /** Makes this item open its own launcher activity. */
    public void prepareShortcut() {
        // Needs the ResolveInfo constructor; the other one leaves activity null.
        setActivityName(activity.activityInfo.name);
    }

    public void loadShortcutDetails(Context context) {
        PackageManager packageManager = context.getPackageManager();
        setLabel(String.valueOf(activity.loadLabel(packageManager)));
        setIcon(activity.loadIcon(packageManager));
    }
}
