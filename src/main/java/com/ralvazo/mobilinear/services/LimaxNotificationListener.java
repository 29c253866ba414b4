/*
 * Posts a NotificationEvent for each notification the system adds or removes. The boolean tells
 * which, true for posted, and the service itself is passed along.
 */
package com.ralvazo.mobilinear.services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.greenrobot.eventbus.EventBus;

import events.NotificationEvent;

/**
 * Hands every posted and removed notification to the home screen through the event bus.
 */
public class LimaxNotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        EventBus.getDefault().post(new NotificationEvent(notification, true, this));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        EventBus.getDefault().post(new NotificationEvent(notification, false, this));
    }
}
