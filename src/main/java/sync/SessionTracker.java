package sync;

import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * Marks the home screen's grid to be rebuilt when it is next shown.
 */
public class SessionTracker {
    private static SessionTracker instance;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void reset() {
        AppPrefs.putBoolean(MyApp.getContext(), "allowedAppViewRecreateNeeded", true);
    }
}
