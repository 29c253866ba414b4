package views;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's message dialogs.
 */
public class ConsentDialogs {

    /** A message with one button; finishOnOk closes the activity when it is pressed. */
    public static void show(Activity activity, String title, String message, String button, int iconRes, boolean finishOnOk) {
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> {
                    if (finishOnOk) {
                        activity.finish();
                    }
                })
                .show();
    }
}
