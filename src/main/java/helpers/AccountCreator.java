package helpers;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import events.LogInEvent;
import utils.AppPrefs;

/**
 * Signs the administrator in with the token of an enrolment code.
 */
public class AccountCreator {

    /** The token of a scanned enrolment code: the code's text, or its "token" field if it is JSON. */
    public String parseEnrollmentCode(String text) {
        try {
            return new JSONObject(text).getString("token");
        } catch (JSONException notJson) {
            return text.trim();
        }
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
