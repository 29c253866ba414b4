package com.ralvazo.mobilinear.firebaseModel;

import com.google.firebase.database.PropertyName;

/**
 * Location tracking switch plus interval. Both default to off and 0 when keys are absent.
 */
public class LocationTrackingConfig {
    private boolean isLocationTackingAllowed;
    /**
     * The interval is counted in hours. A value of 0 is not rejected here.
     */
    private int trackingIntervalInHours;

    public LocationTrackingConfig() {
    }

    public LocationTrackingConfig(boolean isLocationTackingAllowed, int trackingIntervalInHours) {
        this.isLocationTackingAllowed = isLocationTackingAllowed;
        this.trackingIntervalInHours = trackingIntervalInHours;
    }

    public int getTrackingIntervalInHours() {
        return trackingIntervalInHours;
    }

    /**
     * Preserves the field's spelling "Tacking" in the stored key, on the getter and the setter
     * alike. Correcting it would stop existing data from mapping.
     */
    @PropertyName("isLocationTackingAllowed")
    public boolean isLocationTackingAllowed() {
        return isLocationTackingAllowed;
    }

    @PropertyName("isLocationTackingAllowed")
    public void setLocationTackingAllowed(boolean locationTackingAllowed) {
        isLocationTackingAllowed = locationTackingAllowed;
    }

    public void setTrackingIntervalInHours(int trackingIntervalInHours) {
        this.trackingIntervalInHours = trackingIntervalInHours;
    }
}
