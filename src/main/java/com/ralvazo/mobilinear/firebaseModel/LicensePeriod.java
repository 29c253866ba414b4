/*
 * Records a licence period as a device count plus start and end values typed as Object. Any mapped
 * value fits those two fields, so readers must check the type before use.
 */
package com.ralvazo.mobilinear.firebaseModel;

public class LicensePeriod {
    private Object startDate;//nullable
    private Object endDate;//nullable
    private int numberOfDevices;

    public LicensePeriod() {
    }

    /**
     * Leaves endDate null, and the no-argument constructor also leaves numberOfDevices at 0.
     */
    public LicensePeriod(Object startDate, int numberOfDevices) {
        this.startDate = startDate;
        this.numberOfDevices = numberOfDevices;
    }

    public LicensePeriod(Object startDate, int numberOfDevices, Object endDate) {
        this.startDate = startDate;
        this.numberOfDevices = numberOfDevices;
        this.endDate = endDate;
    }

    public Object getEndDate() {
        return endDate;
    }

    public int getNumberOfDevices() {
        return numberOfDevices;
    }

    public Object getStartDate() {
        return startDate;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public void setNumberOfDevices(int numberOfDevices) {
        this.numberOfDevices = numberOfDevices;
    }

    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

}
