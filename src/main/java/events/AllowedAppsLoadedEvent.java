package events;

/**
 * Posted when the home screen's app grid has been built.
 */
public class AllowedAppsLoadedEvent {
}
