/*
 * Carries one app's usage figures (name, package, use time and last-used time) as a plain bean
 * with a no-argument constructor and a getter and setter for each field.
 */
package com.ralvazo.mobilinear.firebaseModel;

public class AppUsageRecord {
    long lastUsedAt;
    long useTime;
    String appName;
    String appPackageName;

    public AppUsageRecord() {
    }

    /**
     * The two longs arrive as useTime then lastUsedAt, the reverse of the field order; swapping
     * them compiles without any warning.
     */
    public AppUsageRecord(String appName, String appPackageName, long useTime,long lastUsedAt) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.useTime = useTime;
        this.lastUsedAt=lastUsedAt;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getLastUsedAt() {
        return lastUsedAt;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setLastUsedAt(long lastUsedAt) {
        this.lastUsedAt = lastUsedAt;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
