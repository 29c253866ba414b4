package utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen of the app from any context.
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
