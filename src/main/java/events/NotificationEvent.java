/*
 * Fields are final and set only in the constructor, so subscribers read exactly what the poster
 * passed. getListenerService returns the service itself, letting a subscriber act through the
 * listener that saw the notification.
 */
package events;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Carries a notification that was posted (or removed) and the listener service that saw it.
 */
public class NotificationEvent {
    private final StatusBarNotification notification;
    /**
     * True for a posted notification, false for a removed one.
     */
    private final boolean posted;
    private final NotificationListenerService listenerService;

    public NotificationEvent(StatusBarNotification notification, boolean posted, NotificationListenerService listenerService) {
        this.notification = notification;
        this.posted = posted;
        this.listenerService = listenerService;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public boolean isPosted() {
        return posted;
    }

    public NotificationListenerService getListenerService() {
        return listenerService;
    }
}
