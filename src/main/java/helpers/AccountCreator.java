package helpers;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;

import events.LogInEvent;
import utils.AppPrefs;

/**
 * Signs the administrator in with the token of an enrolment code.
 */
public class AccountCreator {

    /** The token of a scanned enrolment code: the code's text, trimmed. */
    public String parseEnrollmentCode(String text) {
        return text.trim();
    }

    /** Signs in with the custom token; keeps it when it works and posts the result as LogInEvent. */
    public void signIn(String token, Activity activity) {
        FirebaseAuth.getInstance().signInWithCustomToken(token).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                AppPrefs.putString(activity, "userchaauthtokencode", token);
            }
            EventBus.getDefault().post(new LogInEvent(task));
        });
    }
}
