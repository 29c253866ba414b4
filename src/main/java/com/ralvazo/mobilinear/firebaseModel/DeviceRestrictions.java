/*
 * Holds twenty-three independent boolean restriction flags as a bean. No constructor is declared,
 * so the implicit no-argument one leaves every flag false. No method reads one flag to set
 * another, so any mix of values is accepted. Getter and setter names follow the is/set bean
 * pattern with no key annotations.
 */
package com.ralvazo.mobilinear.firebaseModel;

public class DeviceRestrictions {

    /**
     * Field names carry no "is" prefix, so the property name derived from each is-getter
     * (isCameraDisabled gives cameraDisabled) matches its field exactly. Renaming either side
     * would split them.
     */
    private boolean addUserDisabled;
    private boolean adjustVolumeDisabled;
    private boolean airplaneModeDisabled;
    private boolean bluetoothDisabled;
    private boolean cameraDisabled;
    private boolean debuggingFeaturesDisabled;
    private boolean factoryResetDisabled;
    private boolean headphoneDisabled;
    private boolean homeKeyDisabled;
    private boolean installAppsDisabled;
    private boolean modifyAccountsDisabled;
    private boolean multipleUsersDisabled;
    private boolean powerOffDisabled;
    private boolean safeBootDisabled;
    private boolean screenCaptureDisabled;
    private boolean statusBarExpansionDisabled;
    private boolean systemUpdateDisabled;
    private boolean taskManagerDisabled;
    private boolean tetheringConfigDisabled;
    private boolean uninstallAppsDisabled;
    private boolean usbFileTransferDisabled;
    private boolean vpnConfigDisabled;
    private boolean wifiConfigDisabled;

    /**
     * Getters and setters pass values straight through with no validation or side effects, and
     * setting one flag never changes another.
     */
    public boolean isAddUserDisabled() {
        return addUserDisabled;
    }

    public boolean isAdjustVolumeDisabled() {
        return adjustVolumeDisabled;
    }

    public boolean isAirplaneModeDisabled() {
        return airplaneModeDisabled;
    }

    public boolean isBluetoothDisabled() {
        return bluetoothDisabled;
    }

    public boolean isCameraDisabled() {
        return cameraDisabled;
    }

    public boolean isDebuggingFeaturesDisabled() {
        return debuggingFeaturesDisabled;
    }

    public boolean isFactoryResetDisabled() {
        return factoryResetDisabled;
    }

    public boolean isHeadphoneDisabled() {
        return headphoneDisabled;
    }

    public boolean isHomeKeyDisabled() {
        return homeKeyDisabled;
    }

    public boolean isInstallAppsDisabled() {
        return installAppsDisabled;
    }

    public boolean isModifyAccountsDisabled() {
        return modifyAccountsDisabled;
    }

    public boolean isMultipleUsersDisabled() {
        return multipleUsersDisabled;
    }

    public boolean isPowerOffDisabled() {
        return powerOffDisabled;
    }

    public boolean isSafeBootDisabled() {
        return safeBootDisabled;
    }

    public boolean isScreenCaptureDisabled() {
        return screenCaptureDisabled;
    }

    public boolean isStatusBarExpansionDisabled() {
        return statusBarExpansionDisabled;
    }

    public boolean isSystemUpdateDisabled() {
        return systemUpdateDisabled;
    }

    public boolean isTaskManagerDisabled() {
        return taskManagerDisabled;
    }

    public boolean isTetheringConfigDisabled() {
        return tetheringConfigDisabled;
    }

    public boolean isUninstallAppsDisabled() {
        return uninstallAppsDisabled;
    }

    public boolean isUsbFileTransferDisabled() {
        return usbFileTransferDisabled;
    }

    public boolean isVpnConfigDisabled() {
        return vpnConfigDisabled;
    }

    public boolean isWifiConfigDisabled() {
        return wifiConfigDisabled;
    }

    /**
     * A flag set here lives only in this object; nothing in this class applies it to the device.
     */
    public void setAddUserDisabled(boolean addUserDisabled) {
        this.addUserDisabled = addUserDisabled;
    }

    public void setAdjustVolumeDisabled(boolean adjustVolumeDisabled) {
        this.adjustVolumeDisabled = adjustVolumeDisabled;
    }

    public void setAirplaneModeDisabled(boolean airplaneModeDisabled) {
        this.airplaneModeDisabled = airplaneModeDisabled;
    }

    public void setBluetoothDisabled(boolean bluetoothDisabled) {
        this.bluetoothDisabled = bluetoothDisabled;
    }

    public void setCameraDisabled(boolean cameraDisabled) {
        this.cameraDisabled = cameraDisabled;
    }

    public void setDebuggingFeaturesDisabled(boolean debuggingFeaturesDisabled) {
        this.debuggingFeaturesDisabled = debuggingFeaturesDisabled;
    }

    public void setFactoryResetDisabled(boolean factoryResetDisabled) {
        this.factoryResetDisabled = factoryResetDisabled;
    }

    public void setHeadphoneDisabled(boolean headphoneDisabled) {
        this.headphoneDisabled = headphoneDisabled;
    }

    public void setHomeKeyDisabled(boolean homeKeyDisabled) {
        this.homeKeyDisabled = homeKeyDisabled;
    }

    public void setInstallAppsDisabled(boolean installAppsDisabled) {
        this.installAppsDisabled = installAppsDisabled;
    }

    public void setModifyAccountsDisabled(boolean modifyAccountsDisabled) {
        this.modifyAccountsDisabled = modifyAccountsDisabled;
    }

    public void setMultipleUsersDisabled(boolean multipleUsersDisabled) {
        this.multipleUsersDisabled = multipleUsersDisabled;
    }

    public void setPowerOffDisabled(boolean powerOffDisabled) {
        this.powerOffDisabled = powerOffDisabled;
    }

    public void setSafeBootDisabled(boolean safeBootDisabled) {
        this.safeBootDisabled = safeBootDisabled;
    }

    public void setScreenCaptureDisabled(boolean screenCaptureDisabled) {
        this.screenCaptureDisabled = screenCaptureDisabled;
    }

    public void setStatusBarExpansionDisabled(boolean statusBarExpansionDisabled) {
        this.statusBarExpansionDisabled = statusBarExpansionDisabled;
    }

    public void setSystemUpdateDisabled(boolean systemUpdateDisabled) {
        this.systemUpdateDisabled = systemUpdateDisabled;
    }

    public void setTaskManagerDisabled(boolean taskManagerDisabled) {
        this.taskManagerDisabled = taskManagerDisabled;
    }

    /**
     * The parameter is named tetherConfigDisabled, but the property name comes from the method
     * name, so the key stays tetheringConfigDisabled.
     */
    public void setTetheringConfigDisabled(boolean tetherConfigDisabled) {
        this.tetheringConfigDisabled = tetherConfigDisabled;
    }

    public void setUninstallAppsDisabled(boolean uninstallAppsDisabled) {
        this.uninstallAppsDisabled = uninstallAppsDisabled;
    }

    public void setUsbFileTransferDisabled(boolean usbFileTransferDisabled) {
        this.usbFileTransferDisabled = usbFileTransferDisabled;
    }

    public void setVpnConfigDisabled(boolean vpnConfigDisabled) {
        this.vpnConfigDisabled = vpnConfigDisabled;
    }

    public void setWifiConfigDisabled(boolean wifiConfigDisabled) {
        this.wifiConfigDisabled = wifiConfigDisabled;
    }
}
