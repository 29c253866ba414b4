package helpers;

import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * Whether the device's setup was completed.
 */
public class SetupStatusStore {

    public void setSetupFlowCompleted(boolean completed) {
        AppPrefs.putBoolean(MyApp.getContext(), "setupFlowCompleted", completed);
    }
}
