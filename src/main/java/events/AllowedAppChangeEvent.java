package events;

/**
 * Posted when the stored home-screen apps have been saved.
 */
public class AllowedAppChangeEvent {
}
