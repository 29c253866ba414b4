package utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralvazo.mobilinear.ui.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * On an uncaught exception: keeps its stack trace in crash_info, starts MainActivity again with
 * fromCrash so that it reports the crash, and hands the exception on to the handler before it.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.previous = current instanceof CrashExceptionHandler ? ((CrashExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // Written at once: the process is about to end.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("crash_info", trace.toString()).commit();
        context.startActivity(new Intent(context, MainActivity.class).putExtra("fromCrash", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
