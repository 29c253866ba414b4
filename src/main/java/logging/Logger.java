package logging;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class Logger {
    private static final String TAG = "Mobilinear";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
