package events;

/**
 * Posted when the stored website shortcuts have changed.
 */
public class AllowedAppsChangedEvent {
}
