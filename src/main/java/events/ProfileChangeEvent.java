package events;

/**
 * Posted when an administrator assigns this device another profile.
 */
public class ProfileChangeEvent {
}
