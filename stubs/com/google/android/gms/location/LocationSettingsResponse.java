/*
 * Stand-in for Google Play services' LocationSettingsResponse (no Play services on this device):
 * the answer when the location settings already satisfy the request.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
