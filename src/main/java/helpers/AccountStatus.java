package helpers;

import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * Whether an administrator has logged in on this device.
 */
public class AccountStatus {

    public void setLoggedIn(boolean loggedIn) {
        AppPrefs.putBoolean(MyApp.getContext(), "is_logged_in", loggedIn);
    }
}
