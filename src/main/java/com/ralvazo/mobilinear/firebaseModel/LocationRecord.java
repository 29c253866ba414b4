/*
 * Stores one location fix (coordinates, accuracy, provider name and time) as a bean with a
 * no-argument constructor and a getter and setter for each field.
 */
package com.ralvazo.mobilinear.firebaseModel;

public class LocationRecord {
    double latitude;
    /**
     * The getter is getLongitudes, so the bean property, and any key derived from it, is
     * "longitudes", not "longitude".
     */
    double longitudes;
    float accuracy;
    String provider;
    /**
     * Time is kept as a String and never parsed here, so its format is whatever the caller
     * supplies.
     */
    String time;

    public LocationRecord() {

    }

    public LocationRecord(double latitude, double longitudes, float accuracy, String provider, String time) {
        this.latitude = latitude;
        this.longitudes = longitudes;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitudes() {
        return longitudes;
    }

    public String getProvider() {
        return provider;
    }

    public String getTime() {
        return time;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitudes(double longitudes) {
        this.longitudes = longitudes;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
