package com.ralvazo.mobilinear.firebaseModel;

/**
 * One Wi-Fi network name saved in the lmxConfiguredWiFi table.
 */
public class WifiNetwork {
    private String wifiName;

    public WifiNetwork(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiName() {
        return wifiName;
    }
}
