package events;

/**
 * Posted when location has been turned on.
 */
public class LocationEnabledEvent {
}
