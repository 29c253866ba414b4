/*
 * Holds an app's label and package name as a pair compared by value, with a no-argument
 * constructor plus a getter and setter for each field, so it can be built empty and filled in
 * later.
 */
package com.ralvazo.mobilinear.firebaseModel;

import java.util.Objects;

public class AppIdentity {
    private String applicationPackageName;
    private String appLabel;

    public AppIdentity() {
    }

    /**
     * Takes the label first and the package second; both are Strings, so swapped arguments still
     * compile.
     */
    public AppIdentity(String appLabel, String applicationPackageName) {
        this.appLabel = appLabel;
        this.applicationPackageName = applicationPackageName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    /**
     * Equal when both label and package match; a null one equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AppIdentity other = (AppIdentity) o;
        return (Objects.equals(other.appLabel, this.appLabel) && (Objects.equals(other.applicationPackageName, this.applicationPackageName)));
    }

    /**
     * Hashes the same two fields that equals compares, so equal pairs always hash alike;
     * Objects.hash accepts null fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.appLabel, this.applicationPackageName);
    }
}
