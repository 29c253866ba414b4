/*
 * Enforces the same DeviceRestrictions through the Samsung Knox SDK instead of the platform policy
 * calls. The constructor pulls the restriction, multi-user, application and kiosk policy objects
 * from EnterpriseDeviceManager. Each setter inverts its disabled flag into the SDK's allow or
 * enable argument and returns the SDK result, or false on any exception, including when a policy
 * object was never fetched. apply makes the allowed-app activity the default launcher and then
 * calls every setter, while clearRestrictions reruns the setters with a fresh DeviceRestrictions.
 * The static license keys are read by reapply and activateEnterpriseLicense.
 */
package devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import logging.Logger;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;
import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class KnoxPolicy implements DevicePolicy {
    /**
     * Static, so it is shared by all instances; reapply activates it only when both keys are
     * non-null.
     */
    public static String licenseKey;
    /**
     * Passed as is to the enterprise license manager by activateEnterpriseLicense; reapply also
     * requires it to be non-null.
     */
    public static String enterpriseLicenseKey;
    private final EnterpriseDeviceManager enterpriseDeviceManager;
    private final KnoxEnterpriseLicenseManager knoxLicenseManager;
    /**
     * These stay null when getInstance returned no device manager; setters that use them then fail
     * into their catch and return false.
     */
    private RestrictionPolicy restrictionPolicy;
    private MultiUserManager multiUserManager;
    private ApplicationPolicy applicationPolicy;
    private KioskMode kioskMode;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    /**
     * Every service comes from the application context held by MyApp, so no caller context is
     * needed.
     */
    public KnoxPolicy() {
        enterpriseDeviceManager = EnterpriseDeviceManager.getInstance(MyApp.getContext());
        knoxLicenseManager = KnoxEnterpriseLicenseManager.getInstance(MyApp.getContext());
        if (enterpriseDeviceManager != null) {
            restrictionPolicy = enterpriseDeviceManager.getRestrictionPolicy();
            multiUserManager = enterpriseDeviceManager.getMultiUserManager();
            applicationPolicy = enterpriseDeviceManager.getApplicationPolicy();
            kioskMode = enterpriseDeviceManager.getKioskMode();
        }
        devicePolicyManager = (DevicePolicyManager) MyApp.getContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(MyApp.getContext(), LimaxDeviceAdminReceiver.class);
    }

    /**
     * Same fixed setter order as the device-owner policy. setModifyAccountsDisabled runs after
     * setAddUserDisabled and may block user creation again, so a disabled modify-accounts flag
     * wins over an enabled add-user flag.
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
        setHomeKeyDisabled(restrictions.isHomeKeyDisabled());
        setFactoryResetDisabled(restrictions.isFactoryResetDisabled());
        setStatusBarExpansionDisabled(restrictions.isStatusBarExpansionDisabled());
        setAirplaneModeDisabled(restrictions.isAirplaneModeDisabled());
        setMultipleUsersDisabled(restrictions.isMultipleUsersDisabled());
        setHeadphoneDisabled(restrictions.isHeadphoneDisabled());
        setTaskManagerDisabled(restrictions.isTaskManagerDisabled());
    }

    /**
     * Set state of Uninstall Apps state
     *
     * @param disabled Set the state of the policy:
     *                 true is disable
     *                 False is Enable
     */
    public boolean setUninstallAppsDisabled(boolean disabled) {
        // Uses installation mode 0 when disabled and 1 otherwise, and returns the SDK's boolean
        // result.
        try {
            if (disabled) {
                return applicationPolicy.setApplicationUninstallationMode(0);
            } else {
                return applicationPolicy.setApplicationUninstallationMode(1);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Enables or disables external media playing via USB on the device
     */
    public boolean setUsbFileTransferDisabled(boolean disabled) {
        try {
            // Sets USB media-player availability to the inverse of the flag.
            return restrictionPolicy.setUsbMediaPlayerAvailability(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * enables or disables VPN on the device
     */
    public boolean setVpnConfigDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowVpn(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set the state of the wifi setting state
     *
     * @param disabled Set the state of the policy:
     *                 true is disable
     *                 False is Enable
     */
    public boolean setWifiConfigDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowWiFi(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns without doing anything when isActive is false. A SecurityException from setting the
     * default launcher is logged and the restrictions are still applied; other exceptions
     * propagate.
     */
    @Override
    public void apply(DeviceRestrictions restrictions) {
        if (!isActive()) {
            return;
        }
        // Using the launcher task intent makes the allowed-app activity the default home handler.
        Intent intentFilter = ApplicationPolicy.LAUNCHER_TASK;

        ComponentName componentName = new ComponentName("com.ralvazo.mobilinear",
                "com.ralvazo.mobilinear.ui.AllowedAppActivity");

        try {
            applicationPolicy.setDefaultApplication(intentFilter, componentName);
        } catch (SecurityException s) {
            Logger.log("Error--->SecurityException: " + s);
        }

        applyRestrictions(restrictions);
    }

    /**
     * Active needs both the admin receiver to be active and a stored preference flag to be true;
     * the flag reads as false when it was never saved.
     */
    @Override
    public boolean isActive() {
        boolean isOwner = false;
        isOwner = AppPrefs.getBoolean(MyApp.getContext(), "samsungchaparavanaswikarlaka", false);
        return LimaxDeviceAdminReceiver.isAdminActive2() && isOwner;
    }

    /**
     * Nothing happens unless the admin is active and both keys are set. Only licenseKey is sent,
     * and any activation error is swallowed.
     */
    @Override
    public void reapply() {
        if (LimaxDeviceAdminReceiver.isAdminActive2()) {
            if (licenseKey != null && enterpriseLicenseKey != null) {
                try {
                    knoxLicenseManager.activateLicense(licenseKey);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Needs Knox API level 5 or higher and a device manager instance; getAPILevel is called before
     * the null check.
     */
    @Override
    public boolean isSupported() {
        return EnterpriseDeviceManager.getAPILevel() >= 5 && enterpriseDeviceManager != null;
    }

    @Override
    public String getName() {
        return "samsung";
    }

    /**
     * Removes device-admin status only when it is active. Knox restrictions are not lifted, and
     * isActive fails afterwards, so clearRestrictions has to run first.
     */
    @Override
    public void remove() {
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            devicePolicyManager.removeActiveAdmin(adminComponent);
        }
    }

    @Override
    public void clearRestrictions() {
        if (isActive()) {
            applyRestrictions(new DeviceRestrictions());
        }
    }

    /**
     * Activate enterprise Admin license.
     */
    public void activateEnterpriseLicense() {
        // This is a different license manager class from knoxLicenseManager; any exception it
        // throws is swallowed.
        EnterpriseLicenseManager enterpriseLicenseManager = EnterpriseLicenseManager.getInstance(MyApp.getContext());
        try {
            enterpriseLicenseManager.activateLicense(enterpriseLicenseKey);
        } catch (Exception e) {
        }
    }

    public boolean setAddUserDisabled(boolean disabled) {
        try {
            // Passes the inverse of the flag to allowUserCreation.
            return multiUserManager.allowUserCreation(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param disabled Set the state of the policy:
     *                 true is disable
     *                 False is Enable
     */
    public boolean setAirplaneModeDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowAirplaneMode(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setBluetoothDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowBluetooth(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setCameraDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setCameraState(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setDebuggingFeaturesDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setUsbDebuggingEnabled(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setFactoryResetDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowFactoryReset(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setHeadphoneDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setHeadphoneState(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setHomeKeyDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setHomeKeyState(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same 0/1 mode mapping as setUninstallAppsDisabled.
     */
    public boolean setInstallAppsDisabled(boolean disabled) {
        try {
            if (disabled) {
                return applicationPolicy.setApplicationInstallationMode(0);
            } else {
                return applicationPolicy.setApplicationInstallationMode(1);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setModifyAccountsDisabled(boolean disabled) {
        // status stays false if either SDK call throws, so the catch also returns false.
        boolean status = false;
        try {
            // The && stops early. If allowing or blocking user removal fails, user creation is not
            // changed and false is returned. User creation is only blocked here, never allowed
            // again, so the add-user setting applied before keeps its say.
            status = multiUserManager.allowUserRemoval(!disabled) && (!disabled || multiUserManager.allowUserCreation(false));
            return status;
        } catch (Exception e) {
            return status;
        }
    }

    /**
     * Unlike the device-owner policy, this actually toggles multiple users.
     */
    public boolean setMultipleUsersDisabled(boolean disabled) {
        try {
            return multiUserManager.allowMultipleUsers(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setPowerOffDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowPowerOff(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setSafeBootDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowSafeMode(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setScreenCaptureDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setScreenCapture(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setStatusBarExpansionDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowStatusBarExpansion(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps to allowFirmwareRecovery with the inverted flag; no update policy is set.
     */
    public boolean setSystemUpdateDisabled(boolean disabled) {
        try {
            return restrictionPolicy.allowFirmwareRecovery(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Allows or blocks hardware key 187 through kiosk mode and ignores that call's result, then
     * returns the result of allowing or blocking the task manager. If the first call throws, the
     * second is skipped and false is returned.
     */
    public boolean setTaskManagerDisabled(boolean disabled) {
        try {
            List ls = new ArrayList();
            ls.add(187);
            kioskMode.allowHardwareKeys(ls, !disabled);

            return kioskMode.allowTaskManager(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes the inverse of the flag to setTethering.
     */
    public boolean setTetheringConfigDisabled(boolean disabled) {
        try {
            return restrictionPolicy.setTethering(!disabled);
        } catch (Exception e) {
            return false;
        }
    }

}
