/*
 * Turns window-state changes into AccessibilityWindowEvent posts carrying the package name now in
 * front. lockEnabled is a process-wide switch, on by default and set on again whenever the home
 * screen resumes.
 */
package com.ralvazo.mobilinear.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import org.greenrobot.eventbus.EventBus;

import events.AccessibilityWindowEvent;

/**
 * Reports each app that comes to the front while the lock is on.
 */
public class LimaxAccessibilityService extends AccessibilityService {
    public static boolean lockEnabled = true;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events without a package name are dropped, since the posted event needs one.
        if (lockEnabled && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            EventBus.getDefault().post(new AccessibilityWindowEvent(event.getPackageName().toString()));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
