/*
 * Enforces a DeviceRestrictions set through the platform DevicePolicyManager while the app is
 * device owner. apply first pins the allowed-app activity as the persistent home screen, then
 * grants the app's runtime permissions, then runs applyRestrictions, which calls one setter per
 * flag. reapply repeats only the first two steps, and clearRestrictions reruns the setters with a
 * fresh DeviceRestrictions. Most setters add or clear one UserManager restriction behind an
 * API-level check and do nothing on older releases; several are empty. Every setter returns false
 * whatever it does.
 */
package devicepolicy;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.UserManager;

import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;
import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;
import com.ralvazo.mobilinear.ui.AllowedAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Device Owner mode policy implementation.
 * Handles standard Android device restrictions through DevicePolicyManager.
 */
public class DeviceOwnerPolicy implements DevicePolicy {
    private final DevicePolicyManager devicePolicyManager;
    private final PackageManager packageManager;
    private final LocationManager locationManager;
    /**
     * Admin receiver component passed to every policy-manager call; when it is null, isActive and
     * isSupported both report false.
     */
    private final ComponentName adminComponent;
    /**
     * Set only by the public constructor; addPersistentHomeActivity reads it.
     */
    private Context context;
    private List<String> allowedPackages;

    /**
     * Stores the services only; context and allowedPackages stay unset until the public
     * constructor fills them in.
     */
    private DeviceOwnerPolicy(DevicePolicyManager dpm, PackageManager pm, LocationManager lm, ComponentName component) {
        devicePolicyManager = dpm;
        packageManager = pm;
        locationManager = lm;
        this.adminComponent = component;
    }

    /**
     * Resolves the policy manager, package manager, location manager and admin component from the
     * given context, then keeps the context itself.
     */
    public DeviceOwnerPolicy(Context context) {
        this(
            context.getSystemService(DevicePolicyManager.class),
            context.getPackageManager(),
            context.getSystemService(LocationManager.class),
            LimaxDeviceAdminReceiver.getComponentName(context)
        );
        this.context = context;
        allowedPackages = new ArrayList<>();
        allowedPackages.add("com.ralvazo.mobilinear");
    }

    /**
     * Calls each setter once with its matching flag. No two setters here touch the same setting,
     * so the order has no effect on the outcome.
     */
    private void applyRestrictions(DeviceRestrictions restrictions) {
        setScreenCaptureDisabled(restrictions.isScreenCaptureDisabled());
        setCameraDisabled(restrictions.isCameraDisabled());
        setSystemUpdateDisabled(restrictions.isSystemUpdateDisabled());
        setAddUserDisabled(restrictions.isAddUserDisabled());
        setInstallAppsDisabled(restrictions.isInstallAppsDisabled());
        setUsbFileTransferDisabled(restrictions.isUsbFileTransferDisabled());
        setModifyAccountsDisabled(restrictions.isModifyAccountsDisabled());
        setSafeBootDisabled(restrictions.isSafeBootDisabled());
        setUninstallAppsDisabled(restrictions.isUninstallAppsDisabled());
        setBluetoothDisabled(restrictions.isBluetoothDisabled());
        setPowerOffDisabled(restrictions.isPowerOffDisabled());
        setTetheringConfigDisabled(restrictions.isTetheringConfigDisabled());
        setVpnConfigDisabled(restrictions.isVpnConfigDisabled());
        setWifiConfigDisabled(restrictions.isWifiConfigDisabled());
        setDebuggingFeaturesDisabled(restrictions.isDebuggingFeaturesDisabled());

        // Additional restrictions
        setHomeKeyDisabled(restrictions.isHomeKeyDisabled());
        setFactoryResetDisabled(restrictions.isFactoryResetDisabled());
        setStatusBarExpansionDisabled(restrictions.isStatusBarExpansionDisabled());

        setAirplaneModeDisabled(restrictions.isAirplaneModeDisabled());
        setMultipleUsersDisabled(restrictions.isMultipleUsersDisabled()); // No-op on DeviceOwnerPolicy
        
        setHeadphoneDisabled(restrictions.isHeadphoneDisabled());
        setTaskManagerDisabled(restrictions.isTaskManagerDisabled());
    }

    /**
     * Grants five runtime permissions to the app's own package in the granted state, so the user
     * is not asked for them. This runs only on API 23+, and a sixth permission is granted only on
     * API 26+.
     */
    private void grantPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Grant the app's runtime permissions
            int grantState = DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
            devicePolicyManager.setPermissionGrantState(adminComponent,
                    "com.ralvazo.mobilinear",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, grantState);
            devicePolicyManager.setPermissionGrantState(adminComponent,
                    "com.ralvazo.mobilinear",
                    Manifest.permission.ACCESS_FINE_LOCATION, grantState);
            devicePolicyManager.setPermissionGrantState(adminComponent,
                    "com.ralvazo.mobilinear",
                    Manifest.permission.ACCESS_COARSE_LOCATION, grantState);
            devicePolicyManager.setPermissionGrantState(adminComponent,
                    "com.ralvazo.mobilinear",
                    Manifest.permission.GET_ACCOUNTS, grantState);
            devicePolicyManager.setPermissionGrantState(adminComponent,
                    "com.ralvazo.mobilinear",
                    Manifest.permission.READ_PHONE_STATE, grantState);

            // API 26+ specific permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                devicePolicyManager.setPermissionGrantState(adminComponent,
                        "com.ralvazo.mobilinear",
                        Manifest.permission.READ_PHONE_NUMBERS, grantState);
            }
        }
    }

    /**
     * Registers the allowed-app activity as the persistent preferred handler for MAIN intents in
     * the HOME and DEFAULT categories, so the home action opens it instead of a launcher chooser.
     * It builds its own admin component and policy manager from context rather than using the
     * fields.
     */
    private void addPersistentHomeActivity() {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName admin = new ComponentName(context, LimaxDeviceAdminReceiver.class);
        DevicePolicyManager manager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName activity = new ComponentName(context, AllowedAppActivity.class);
            manager.addPersistentPreferredActivity(admin, homeFilter, activity);
        }
    }

    // No-op restrictions in device owner mode

    public boolean setHeadphoneDisabled(boolean disabled) {
        return false;
    }

    public boolean setHomeKeyDisabled(boolean disabled) {
        return false;
    }

    public boolean setTaskManagerDisabled(boolean disabled) {
        // Not handled in device owner mode
        return false;
    }

    // Standard Device Owner user restrictions
    
    /**
     * Blocks uninstalling apps (API 26+).
     */
    public boolean setUninstallAppsDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_UNINSTALL_APPS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_UNINSTALL_APPS);
            }
        }
        return false;
    }

    /**
     * Blocks USB file transfer.
     */
    public boolean setUsbFileTransferDisabled(boolean disable) {
        // Same pattern as the other user restrictions: true adds the restriction and false clears
        // it, so a call with false lifts a restriction set by an earlier call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_USB_FILE_TRANSFER);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_USB_FILE_TRANSFER);
            }
        }
        return false;
    }

    /**
     * Adds or clears the VPN-configuration restriction on API 21+.
     */
    public boolean setVpnConfigDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_VPN);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_VPN);
            }
        }
        return false;
    }

    /**
     * Adds or clears the Wi-Fi-configuration restriction on API 21+.
     */
    public boolean setWifiConfigDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_WIFI);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_CONFIG_WIFI);
            }
        }
        return false;
    }

    /**
     * The order is home activity, then permission grants, then restrictions. Unlike
     * clearRestrictions, this method runs without an isActive check.
     */
    @Override
    public void apply(DeviceRestrictions restrictions) {
        addPersistentHomeActivity();
        grantPermissions();
        applyRestrictions(restrictions);
    }

    /**
     * True only when the admin receiver reports itself active and the package of adminComponent is
     * the device owner; isSupported checks only the ownership half.
     */
    @Override
    public boolean isActive() {
        if (adminComponent == null) {
            return false;
        }
        return LimaxDeviceAdminReceiver.isAdminActive2() && 
               devicePolicyManager.isDeviceOwnerApp(adminComponent.getPackageName());
    }

    /**
     * Redoes the home activity and the permission grants but leaves the restrictions as they are.
     */
    @Override
    public void reapply() {
        addPersistentHomeActivity();
        grantPermissions();
    }

    @Override
    public boolean isSupported() {
        if (adminComponent == null) {
            return false;
        }
        return devicePolicyManager.isDeviceOwnerApp(adminComponent.getPackageName());
    }

    /**
     * Short name used to identify this policy; the Knox policy returns "samsung".
     */
    @Override
    public String getName() {
        return "do";
    }

    /**
     * Drops device-owner status for the app's package on API 21+. Restrictions already set are not
     * lifted, and isActive is false afterwards, so clearRestrictions must run before this to have
     * any effect.
     */
    @Override
    public void remove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                devicePolicyManager.clearDeviceOwnerApp("com.ralvazo.mobilinear");
            } catch (Exception e) {
                // Ignore if not device owner
            }
        }
    }

    /**
     * Does nothing unless isActive is true. Otherwise every setter gets the matching flag of a
     * newly built DeviceRestrictions, so the result depends on that class's default values.
     */
    @Override
    public void clearRestrictions() {
        if (isActive()) {
            applyRestrictions(new DeviceRestrictions());
        }
    }

    // Standard Device Owner restrictions

    public boolean setAddUserDisabled(boolean disable) {
        // Adds or clears the add-user restriction on API 21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_ADD_USER);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_ADD_USER);
            }
        }
        return false;
    }

    /**
     * Needs API 28; earlier releases leave airplane mode untouched.
     */
    public boolean setAirplaneModeDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (disabled) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_AIRPLANE_MODE);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_AIRPLANE_MODE);
            }
        }
        return false;
    }

    /**
     * Needs API 26; earlier releases leave Bluetooth untouched.
     */
    public boolean setBluetoothDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (disabled) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_BLUETOOTH);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_BLUETOOTH);
            }
        }
        return false;
    }

    /**
     * Calls the manager directly with no version check and passes the flag through unchanged.
     */
    public boolean setCameraDisabled(boolean disabled) {
        devicePolicyManager.setCameraDisabled(adminComponent, disabled);
        return false;
    }

    public boolean setDebuggingFeaturesDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
            }
        }
        return false;
    }

    /**
     * Adds or clears the factory-reset restriction on API 21+.
     */
    public boolean setFactoryResetDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disabled) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_FACTORY_RESET);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_FACTORY_RESET);
            }
        }
        return false;
    }

    public boolean setInstallAppsDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_INSTALL_APPS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_INSTALL_APPS);
            }
        }
        return false;
    }

    public boolean setModifyAccountsDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_MODIFY_ACCOUNTS);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_MODIFY_ACCOUNTS);
            }
        }
        return false;
    }

    public boolean setMultipleUsersDisabled(boolean disabled) {
        // Not handled in device owner mode
        return false;
    }


    /**
     * Empty in this mode: the flag has no effect.
     */
    public boolean setPowerOffDisabled(boolean disabled) {
        return false;
    }

    /**
     * Needs API 23; earlier releases leave safe boot untouched.
     */
    public boolean setSafeBootDisabled(boolean disable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_SAFE_BOOT);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_SAFE_BOOT);
            }
        }
        return false;
    }

    /**
     * Uses the manager's own screen-capture setting rather than a user restriction.
     */
    public boolean setScreenCaptureDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            devicePolicyManager.setScreenCaptureDisabled(adminComponent, disabled);
        }
        return false;
    }

    /**
     * On API 23+ this disables or re-enables the whole status bar through setStatusBarDisabled.
     */
    public boolean setStatusBarExpansionDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.setStatusBarDisabled(adminComponent, disabled);
        }
        return false;
    }

    /**
     * True installs a postpone-install policy and false an automatic-install policy; neither
     * branch removes the system update policy altogether.
     */
    public boolean setSystemUpdateDisabled(boolean disabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemUpdatePolicy policy;
            if (disabled) {
                policy = SystemUpdatePolicy.createPostponeInstallPolicy();
            } else {
                policy = SystemUpdatePolicy.createAutomaticInstallPolicy();
            }
            devicePolicyManager.setSystemUpdatePolicy(adminComponent, policy);
        }
        return false;
    }

    /**
     * Empty in this mode: tethering is left unchanged.
     */
    public boolean setTetheringConfigDisabled(boolean disable) {
        return false;
    }
}
