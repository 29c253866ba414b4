/*
 * Gathers a device's status snapshot (identity, network, battery, location, app version and
 * enrolment flags) for the Firebase Realtime Database mapper, whose PropertyName annotation is
 * used here. The full constructor copies most values from its arguments but fills four fields
 * itself: fcmToken, deviceName and enrolledAt from AppPrefs through MyApp.getContext(), and
 * osVersion from Build.VERSION.SDK_INT. The no-argument constructor reads neither preferences nor
 * Build, so an instance made that way keeps its field defaults until setters run.
 */
package com.ralvazo.mobilinear.firebaseModel;

import android.os.Build;

import com.google.firebase.database.PropertyName;
import com.ralvazo.mobilinear.MyApp;

import utils.AppPrefs;

public class DeviceInfo {

    private String name;
    private String imeiNumber;
    private String macAdress;
    private String ipAdress;
    private int batteryPercentage;
    private boolean isOnline;
    private String profile;
    private String latitude;
    private String longitude;
    private String carrier;
    private String appVersionName;
    private int appVersionCode;
    private String timeZone;
    private String email;
    /**
     * lastSeen starts as "NA" and fcmToken as an empty string; the no-argument constructor leaves
     * them so, while the full constructor overwrites both.
     */
    private String lastSeen = "NA";
    private String fcmToken = "";
    private int osVersion;
    private String deviceName;
    /**
     * These two are boxed Booleans, unlike isOnline, so they stay null when never set and callers
     * that unbox them need a null check.
     */
    private Boolean isAFWEnrolled;
    private Boolean isDOEnrolled;
    private long enrolledAt;

    public DeviceInfo() {
    }

    /**
     * Needs MyApp.getContext() to return a usable Context, because four fields are read from
     * preferences here. A null lastSeen argument replaces the "NA" default.
     */
    public DeviceInfo(String name, String imeiNumber, String macAdress, String ipAdress, int batteryPercentage, boolean isOnline, String profile, String latitude, String longitude, String carrier, String appVersionName, int appVersionCode, String timeZone, String email, String lastSeen, Boolean isAFWEnrolled, Boolean isDOEnrolled) {
        this.name = name;
        this.imeiNumber = imeiNumber;
        this.macAdress = macAdress;
        this.ipAdress = ipAdress;
        this.batteryPercentage = batteryPercentage;
        this.isOnline = isOnline;
        this.profile = profile;
        this.latitude = latitude;
        this.longitude = longitude;
        this.carrier = carrier;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.timeZone = timeZone;

        this.email = email;
        this.lastSeen = lastSeen;
        // Passes "NA" as the default for both string preferences, which differs from the empty
        // default on the fcmToken field.
        this.fcmToken = AppPrefs.getString(MyApp.getContext(), "fcm_token", "NA");
        // Records the API level of the running platform, not a value from the caller.
        this.osVersion = Build.VERSION.SDK_INT;
        this.deviceName = AppPrefs.getString(MyApp.getContext(), "device_name_admin_given", "NA");

        this.isAFWEnrolled = isAFWEnrolled;

        // Passes 0L as the default. enrolledAt has a getter but no setter, and this line is its
        // only assignment in this class.
        this.enrolledAt = AppPrefs.getLong(MyApp.getContext(), "deviceenrolltime", 0L);
        this.isDOEnrolled = isDOEnrolled;
    }

    /**
     * Pins the key for the AFW flag to "isAFWEnrolled", matching the field name rather than the
     * name derived from the getter.
     */
    @PropertyName("isAFWEnrolled")
    public Boolean getAFWEnrolled() {
        return isAFWEnrolled;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmail() {
        return email;
    }

    public long getEnrolledAt() {
        return enrolledAt;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public String getName() {
        return name;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public String getProfile() {
        return profile;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * isDOEnrolled, like isOnline below, is written under its field name with the "is" prefix
     * kept.
     */
    @PropertyName("isDOEnrolled")
    public Boolean isDOEnrolled() {
        return isDOEnrolled;
    }

    @PropertyName("isOnline")
    public boolean isOnline() {
        return isOnline;
    }

    public void setAFWEnrolled(Boolean AFWEnrolled) {
        isAFWEnrolled = AFWEnrolled;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setBatteryPercentage(int batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDOEnrolled(Boolean DOEnrolled) {
        isDOEnrolled = DOEnrolled;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
