package events;

/**
 * Posted when an app's window comes to the front.
 */
public class AccessibilityWindowEvent {
    private final String packageName;

    public AccessibilityWindowEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
