package apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the activities an app can be opened with.
 */
public class PackageResolver {

    public static List<ResolveInfo> getLauncherActivities(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return new ArrayList<>(context.getPackageManager().queryIntentActivities(intent, 0));
    }

    /** The app's MAIN activities of any category, for apps without a launcher entry. */
    public static List<ResolveInfo> getOtherActivities(Context context, String packageName) {
        return context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).setPackage(packageName), 0);
    }

    /** Activities of this app and of the system settings. */
    public static boolean isSpecialActivity(Context context, ResolveInfo info) {
        String packageName = info.activityInfo.packageName;
        return packageName.equals(context.getPackageName()) || packageName.equals("com.android.settings");
    }
}
