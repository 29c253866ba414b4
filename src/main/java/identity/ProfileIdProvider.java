package identity;

import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

/**
 * The id of the profile an administrator assigned to this device.
 */
public class ProfileIdProvider {
    private static final String KEY = "profile_id";

    public static String getProfileId() {
        return AppPrefs.getString(MyApp.getContext(), KEY, "default");
    }

    public static void setProfileId(String profileId) {
        AppPrefs.putString(MyApp.getContext(), KEY, profileId);
    }
}
