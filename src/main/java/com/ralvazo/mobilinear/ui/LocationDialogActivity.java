/*
 * Asks the user to turn location on and reports when it is on. If GPS is already on and
 * LocationUtils.isGpsSupported allows it, onCreate posts a LocationEnabledEvent and finishes.
 * Otherwise requestLocationEnable builds a LocationRequest and checks it through the settings
 * client. A ResolvableApiException failure starts a dialog with request code 199, and onActivityResult either finishes or, on cancel, asks again.
 */
package com.ralvazo.mobilinear.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ralvazo.mobilinear.R;

import utils.LocationUtils;

import logging.Logger;

import events.LocationEnabledEvent;

import org.greenrobot.eventbus.EventBus;

import utils.PermissionHelper;

public class LocationDialogActivity extends AppCompatActivity {

    /**
     * Compared with WifiConnectionActivity's class name: on a match, a successful result just
     * finishes without posting LocationEnabledEvent.
     */
    String startedBy = "NA";

    public void requestLocationEnable() {
        LocationRequest request = LocationRequest.create();
        request
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse result) {
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Only ResolvableApiException failures are acted on. startResolutionForResult
                // starts them with request code 199, which onActivityResult matches; other
                // failures are ignored.
                if (exception instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        resolvable.startResolutionForResult(LocationDialogActivity.this, 199);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
        // The onCanceled callback shows the same prompt as a cancelled result.
        result.addOnCanceledListener(this, new OnCanceledListener() {
            @Override
            public void onCanceled() {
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
                        // before finishing, and requestLocationPermission runs afterwards.
                        EventBus.getDefault().post(new LocationEnabledEvent());
                        finish();
                        PermissionHelper.requestLocationPermission(LocationDialogActivity.this);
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
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && LocationUtils.isGpsSupported(this)) {
            Toast.makeText(this, "Gps already enabled", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new LocationEnabledEvent());
            finish();
        }
        if (!LocationUtils.isGpsSupported(this)) {
            Toast.makeText(this, "Gps not Supported", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The enable request is made only when GPS is off and isGpsSupported returns true.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && LocationUtils.isGpsSupported(this)) {
            Logger.log("Gps---->", "Gps not enabled");
            Toast.makeText(this, "Gps not enabled", Toast.LENGTH_SHORT).show();
            requestLocationEnable();
        } else {
            Logger.log("Gps---->", "Gps already enabled");
            Toast.makeText(this, "Gps already enabled", Toast.LENGTH_SHORT).show();
        }
    }
}
