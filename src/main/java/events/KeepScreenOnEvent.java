package events;

/**
 * Asks to keep the screen on (true) or let it go off again (false).
 */
public class KeepScreenOnEvent {
    private final boolean keepScreenOn;

    public KeepScreenOnEvent(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }
}
