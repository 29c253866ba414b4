package events;

/**
 * Posted when the console's content changed, so the home screen's app grid is rebuilt.
 */
public class RefreshAllowedAppListEvent {
}
