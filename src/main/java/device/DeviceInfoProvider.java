/*
 * Registers this device under the signed-in account the first time a Devices snapshot lacks its
 * id. onDataChange reads the device id and the current user, counts the children already listed,
 * then writes DevicesCount and a DeviceInfo from describe under the encoded uid. describe gathers
 * the version from package info, plus battery level, device-owner state, time zone, profile id and
 * a stored flag. getInstance returns one shared instance, created lazily.
 */
package device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.firebaseModel.DeviceInfo;

import java.util.TimeZone;

import identity.DeviceIdProvider;
import identity.ProfileIdProvider;
import sync.SyncRef;
import utils.AccessibilityChecker;
import utils.AppPrefs;

/**
 * Listens on ProfileSettings/<uid>/Devices: while this device is not there, writes its DeviceInfo
 * under its id and the new number of devices to DevicesCount.
 */
public class DeviceInfoProvider extends SyncRef {
    /**
     * The shared instance, created on the first getInstance call.
     */
    private static DeviceInfoProvider instance;

    public static synchronized DeviceInfoProvider getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        return instance;
    }

    @Override
    public void onDataChange(DataSnapshot devices) {
        Context context = MyApp.getContext();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // String.valueOf turns a null ANDROID_ID into the text "null", so the child lookup never
        // receives null.
        String deviceId = String.valueOf(new DeviceIdProvider(context).getDeviceId());
        // Nothing is written without a signed-in user, or once the device is listed, so later
        // snapshots that include this device write nothing.
        if (user == null || devices.child(deviceId).exists()) {
            return;
        }
        // Starts at 1 to count this device along with the children already present; with 2 devices
        // listed, DevicesCount becomes 3.
        int count = 1;
        for (DataSnapshot ignored : devices.getChildren()) {
            count++;
        }
        DatabaseReference account = FirebaseDatabase.getInstance().getReference("ProfileSettings")
                .child(AccessibilityChecker.encodeUid(user.getUid()));
        // The count and the device entry are two separate writes, not one update.
        account.child("DevicesCount").setValue(count);
        account.child("Devices").child(deviceId).setValue(describe(context, user));
    }

    private static DeviceInfo describe(Context context, FirebaseUser user) {
        String versionName = "NA";
        int versionCode = 0;
        // If the package lookup fails, the version stays "NA" and the code stays 0.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int battery = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        boolean deviceOwner = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .isDeviceOwnerApp(context.getPackageName());
        // The time zone field is the zone id followed by AccessibilityChecker.utcOffset(), and the
        // timestamp is the current milliseconds as text.
        return new DeviceInfo(Build.MANUFACTURER + " " + Build.MODEL, "NA", "NA", "NA", battery, true,
                ProfileIdProvider.getProfileId(), "NA", "NA", "NA", versionName, versionCode,
                TimeZone.getDefault().getID() + AccessibilityChecker.utcOffset(), user.getEmail(),
                String.valueOf(System.currentTimeMillis()),
                AppPrefs.getBoolean(context, "haphoneafwneenrollkelaaaheka", false), deviceOwner);
    }
}
