package events;

/**
 * Posted when a saved Wi-Fi network is being reconnected.
 */
public class WifiConnectEvent {
    private final String ssid;

    public WifiConnectEvent(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
