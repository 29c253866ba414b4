package events;

import java.util.List;

/**
 * Carries the packages an administrator lets run beside the kiosk.
 */
public class WhiteListedPackagesEvent {
    private final List<String> packages;

    public WhiteListedPackagesEvent(List<String> packages) {
        this.packages = packages;
    }

    public List<String> getPackages() {
        return packages;
    }
}
