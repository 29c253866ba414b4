/*
 * Builds a WifiConfiguration for a network, adds it to the device's list and switches the
 * connection to it; both connect methods end in join.
 */
package utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import com.ralvazo.mobilinear.MyApp;

/**
 * Adds a network to the device's Wi-Fi configuration and switches to it. The security codes are
 * those of WifiListAdapter: 20 WEP, 10 WPA, 30 EAP, 40 open.
 */
public class WifiConnector {
    private final WifiManager wifiManager = (WifiManager) MyApp.getContext().getSystemService(Context.WIFI_SERVICE);

    /** Connects an open network. */
    public void connect(String ssid) {
        WifiConfiguration configuration = new WifiConfiguration();
        // The framework expects the SSID and the passphrase in double quotes, as quoted adds them.
        configuration.SSID = quoted(ssid);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        join(configuration);
    }

    public void connect(int security, String ssid, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = quoted(ssid);
        // Codes other than 20 and 30 take the WPA-PSK branch, so an open network goes through
        // connect(ssid).
        if (security == 20) {
            // A quoted WEP key is read as ASCII text; slot 0 is the one used to send.
            configuration.wepKeys[0] = quoted(password);
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security == 30) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
            configuration.enterpriseConfig.setPassword(password);
        } else {
            configuration.preSharedKey = quoted(password);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        join(configuration);
    }

    private void join(WifiConfiguration configuration) {
        int networkId = wifiManager.addNetwork(configuration);
        // enableNetwork with true disables the other saved networks, so the reconnect that follows
        // joins this one.
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    private static String quoted(String value) {
        return "\"" + value + "\"";
    }
}
