/*
 * Checks how LocationDialogActivity reacts to the GPS provider state. With GPS on it finishes at
 * once and posts a LocationEnabledEvent. With GPS off it requests an IntentSender resolution with
 * code 199, asks again after each cancel and finishes once the request is accepted. The startedBy
 * extra decides whether acceptance also posts the event. An Events subscriber on the default
 * EventBus counts the posted events.
 */
package com.ralvazo.mobilinear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.ralvazo.mobilinear.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import events.LocationEnabledEvent;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogActivityTest {

    /**
     * Counts LocationEnabledEvent posts. The default bus is a shared singleton, so the subscriber
     * is registered before each test and unregistered after it; otherwise instances from earlier
     * tests would keep receiving events.
     */
    public static class Events {
        int enabled;

        @Subscribe
        public void on(LocationEnabledEvent event) {
            enabled++;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * The GPS state is set before the activity is built, so whatever its setup reads already sees
     * it. Idling the main looper then runs any posted work, such as the event post or the
     * resolution request.
     */
    private static LocationDialogActivity open(boolean gpsOn, Intent intent) {
        LocationManager locationManager = (LocationManager) MyApp.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        LocationDialogActivity activity = Robolectric.buildActivity(LocationDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gpsOnFinishesWithLocationEnabledEvent() {
        LocationDialogActivity activity = open(true, null);
        assertTrue(activity.isFinishing());
        assertEquals(1, events.enabled);
    }

    @Test
    public void gpsOffAsksForResolutionUntilAccepted() {
        LocationDialogActivity activity = open(false, null);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(199, request.requestCode);

        // A cancel must lead to a fresh request: assertNotSame proves a new request object was
        // made rather than the old one being read again, and no event is posted.
        activity.onActivityResult(199, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest again = shadowOf(activity).getLastIntentSenderRequest();
        assertNotSame(request, again);
        assertEquals(199, again.requestCode);
        assertEquals(0, events.enabled);

        // Accepting finishes the activity and posts exactly one event in total.
        activity.onActivityResult(199, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(1, events.enabled);
    }

    @Test
    public void acceptedPromptOfWifiScreenFinishesWithoutEvent() {
        // When startedBy names WifiConnectionActivity, accepting the prompt finishes the activity
        // without posting any LocationEnabledEvent.
        Intent intent = new Intent().putExtra("startedBy", WifiConnectionActivity.class.getName());
        LocationDialogActivity activity = open(false, intent);
        activity.onActivityResult(199, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(0, events.enabled);
    }
}
