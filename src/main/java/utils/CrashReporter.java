/*
 * Writes one crash report per call to the console database.
 */
package utils;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.firebaseModel.ExceptionReport;

import identity.DeviceIdProvider;

/**
 * Sends a crash report to the console database, under ExceptionReports/<device id>/<time>.
 */
public class CrashReporter {

    public void report(ExceptionReport report, FirebaseDatabase database) {
        String deviceId = String.valueOf(new DeviceIdProvider(MyApp.getContext()).getDeviceId());
        // Keyed by the time in milliseconds: two reports in the same millisecond share a key, and
        // the later replaces the earlier.
        database.getReference("ExceptionReports").child(deviceId)
                .child(String.valueOf(System.currentTimeMillis())).setValue(report);
    }
}
