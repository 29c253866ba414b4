package events;

/**
 * Asks the watching service for the exit dialog.
 */
public class ShowExitDialogEvent {
}
