package events;

/**
 * Posted when the administrator leaves the kiosk.
 */
public class AppExitEvent {
}
