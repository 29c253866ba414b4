package events;

/**
 * Posted when single-app mode is switched on or off.
 */
public class SingleAppChangeEvent {
    private final boolean enabled;

    public SingleAppChangeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
