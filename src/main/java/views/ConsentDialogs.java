package views;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ralvazo.mobilinear.R;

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

    /** Tells that the account's email has to be verified before the device can be enrolled. */
    public static void showEmailNotVerified(Activity activity, String email) {
        show(activity, activity.getString(R.string.email_not_verified),
                activity.getString(R.string.verify_email, email), activity.getString(R.string.ok), R.drawable.buy, false);
    }
}
