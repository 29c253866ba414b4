package events;

/**
 * Posted to let the system UI, settings and store apps into the kiosk for a while (true), or to
 * end that (false).
 */
public class TempPackagesAddEvent {
    private final boolean add;

    public TempPackagesAddEvent(boolean add) {
        this.add = add;
    }

    public boolean shouldAdd() {
        return add;
    }
}
