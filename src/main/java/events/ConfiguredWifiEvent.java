package events;

import java.util.List;

/**
 * Carries the Wi-Fi network names saved in the repository.
 */
public class ConfiguredWifiEvent {
    private final List<String> configuredWifis;

    public ConfiguredWifiEvent(List<String> configuredWifis) {
        this.configuredWifis = configuredWifis;
    }

    public List<String> getConfiguredWifis() {
        return configuredWifis;
    }
}
