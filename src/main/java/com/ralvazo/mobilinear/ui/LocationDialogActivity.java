/*
 * Asks the user to turn location on and reports when it is on. If GPS is already on and
 * LocationUtils.a allows it, onCreate posts a LocationEnabledEvent and finishes. Otherwise
 * requestLocationEnable builds a LocationRequest and checks it through e_2. A j_2 failure starts a
 * dialog with request code 199, and onActivityResult either finishes or, on cancel, asks again.
 */
package com.ralvazo.mobilinear.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import b3.e_2;
import b3.f_2;
import b3.g_2;

import com.google.android.gms.location.LocationRequest;
import com.ralvazo.mobilinear.R;

import d2.j_2;

import helpers.LocationUtils;

import l3.h_2;
import l3.l_2;

import logging.Logger;

import events.LocationEnabledEvent;

import ta.c_2;

import utils.PermissionHelper;

public class LocationDialogActivity extends d.b_2 {

    /**
     * Compared with WifiConnectionActivity's class name: on a match, a successful result just
     * finishes without posting LocationEnabledEvent.
     */
    String startedBy = "NA";

    public void requestLocationEnable() {
        LocationRequest request = LocationRequest.m1();
        request
                .s1(100)
                .q1(30 * 1000)
                .p1(5 * 1000);
        f_2.a_2 builder = new f_2.a_2()
                .a(request);
        builder.c(true);
        l_2<g_2> result = e_2.a(this).q(builder.b());
        result.j(this, new h_2<g_2>() {
            @Override
            public void c(g_2 result) {
            }
        });
        result.g(this, new l3.g_2() {
            @Override
            public void e(Exception exception) {
                // Only j_2 failures are acted on. resolvable.b starts them with request code 199,
                // which onActivityResult matches; other failures are ignored.
                if (exception instanceof j_2) {
                    try {
                        j_2 resolvable = (j_2) exception;
                        resolvable.b(LocationDialogActivity.this, 199);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
        // The b callback of this l3.e_2 listener shows the same prompt as a cancelled result.
        result.a(this, new l3.e_2() {
            @Override
            public void b() {
                Toast.makeText(LocationDialogActivity.this, "Admin needs to on GPS please allow", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 199) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (startedBy.equals(WifiConnectionActivity.class.getName())) {
                        finish();
                    } else {
                        // For callers other than WifiConnectionActivity, the event is posted
                        // before finishing, and PermissionHelper.h runs afterwards.
                        c_2.c().k(new LocationEnabledEvent());
                        finish();
                        PermissionHelper.h(LocationDialogActivity.this);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancel shows a prompt and asks again right away, so the request repeats
                    // until the user accepts.
                    Toast.makeText(this, "Admin needs to on GPS please allow", Toast.LENGTH_SHORT).show();
                    requestLocationEnable();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_on_off__similar__to__google__maps);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startedBy = extras.getString("startedBy");
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // finish() does not end onCreate, so the checks below still run. Since GPS is on, the else
        // branch shows the already-enabled toast a second time.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && LocationUtils.a(this)) {
            Toast.makeText(this, "Gps already enabled", Toast.LENGTH_SHORT).show();
            c_2.c().k(new LocationEnabledEvent());
            finish();
        }
        if (!LocationUtils.a(this)) {
            Toast.makeText(this, "Gps not Supported", Toast.LENGTH_SHORT).show();
        }

        // The enable request is made only when GPS is off and LocationUtils.a returns true.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && LocationUtils.a(this)) {
            Logger.a("Gps---->", "Gps not enabled");
            Toast.makeText(this, "Gps not enabled", Toast.LENGTH_SHORT).show();
            requestLocationEnable();
        } else {
            Logger.a("Gps---->", "Gps already enabled");
            Toast.makeText(this, "Gps already enabled", Toast.LENGTH_SHORT).show();
        }
    }
}
