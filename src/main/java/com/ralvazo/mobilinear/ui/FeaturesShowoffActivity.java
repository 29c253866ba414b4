/*
 * Shows a swipeable feature tour and lets the user sign up, log in or enroll by scanning a QR
 * code. After a login it checks the account's device allowance before moving on to the permissions
 * screen. A successful login arrives in onLogInResult, which builds two database references from
 * the signed-in user's encoded id. listenForDeviceLimit then reads the allowed device count and
 * starts checkDeviceLimit, which reads the current count. Both listeners are kept in fields so
 * onStop can detach them. QR scanning depends on the camera permission, and request code 100 links
 * requestPermissions to onRequestPermissionsResult.
 */
package com.ralvazo.mobilinear.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralvazo.mobilinear.R;

import helpers.AccountCreator;
import helpers.AccountStatus;

import adapters.FeaturesPagerAdapter;

import java.util.Date;

import utils.AccessibilityChecker;
import utils.AppPrefs;

import views.ConsentDialogs;

import logging.Logger;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.ThreadMode;

import events.LogInEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import device.DeviceInfoProvider;

public class FeaturesShowoffActivity extends FragmentActivity implements FeatureSlideFragment.OnFragmentInteractionListener {

    private ViewPager pager;
    private androidx.viewpager.widget.PagerAdapter pagerAdapter;
    Context context;
    FirebaseDatabase database;
    ValueEventListener deviceRecord;
    private FirebaseAnalytics analytics;
    private FirebaseUser currentUser;
    /**
     * These stay null until onLogInResult sees a successful, task; onStop checks devicesCountQuery
     * and numberOfDevicesRef for null before detaching anything.
     */
    DatabaseReference devicesRef, devicesCountQuery, numberOfDevicesRef;


    /**
     * Fallback allowance when numberOfDevices has no value. checkDeviceLimit also derives an
     * assumed count from it, so with 5 a missing DevicesCount is read as 4.
     */
    int defaultDeviceLimit = 5;

    /**
     * Kept so onStop can hand the same listener objects back when detaching them from their
     * references.
     */
    ValueEventListener devicesCountListener, numberOfDevicesListener;


    @OnClick
    void openSignUp() {
        // The startedFrom extra 44444 marks the sign-up entry, while openLogin and the licence
        // flow send 33333, so the two entries can be told apart.
        startActivity(new Intent(this, AuthActivity.class)
                .putExtra("startedFrom", 44444));
    }

    @OnClick
    void openLogin() {
        // Clears the current task and anything above AuthActivity so the login screen starts
        // fresh, marked with 33333.
        startActivity(new Intent(this, AuthActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("startedFrom", 33333));
    }

    @OnClick
    void qrCodeEnrollment() {
        // Runtime permission checks exist only from Android M. Older versions grant the camera at
        // install time, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is matched in onRequestPermissionsResult, which opens the
                // scanner only if the camera was granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                showQrScanDialog();
            }
        } else {
            showQrScanDialog();
        }
    }

    /**
     * Configures and launches the scanner; its result comes back through onActivityResult, where
     * IntentIntegrator.parseActivityResult extracts it from the activity result.
     */
    private void showQrScanDialog() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR Code to enroll your device in the Examplesoft Enterprise Mobility Management (EMM) tool");
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Decides whether this device fits the account. Under deviceLimit, it sets the
     * licence_check_flow flag and opens PermissionsActivity. At or over the limit, it logs
     * account_limit_reached, calls signOut on FirebaseAuth and shows the limit-reached dialog. Each call
     * replaces devicesCountListener, so onStop only detaches the most recent one.
     */
    void checkDeviceLimit(final FirebaseUser user, final long deviceLimit) {
        devicesCountQuery.keepSynced(true);
        devicesCountListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long currentDevicesCount;
                // When DevicesCount holds no value, the count is taken as defaultDeviceLimit - 1 =
                // 4, and a DeviceInfoProvider listener is attached under
                // ProfileSettings/<id>/Devices. With the default allowance 4 < 5 passes, but a
                // stored allowance of 3 would give 4 < 3, false, and the limit-reached branch.
                if (dataSnapshot.exists()) {
                    currentDevicesCount = (long) dataSnapshot.getValue();
                } else {
                    currentDevicesCount = defaultDeviceLimit - 1;
                    devicesRef = database.getReference("ProfileSettings").child(AccessibilityChecker.encodeUid(user.getUid())).child("Devices");
                    deviceRecord = DeviceInfoProvider.getInstance().getListener();
                    devicesRef.addValueEventListener(deviceRecord);
                }
                // Strictly less than: a count equal to the limit counts as full, e.g. 5 devices
                // with a limit of 5 take the limit-reached branch.
                if (currentDevicesCount < deviceLimit) {
                    // FirstActivity reads this flag to send a signed-in but not yet provisioned
                    // user to PermissionsActivity instead of back to this screen.
                    AppPrefs.putBoolean(FeaturesShowoffActivity.this, "licence_check_flow", true);
                    try {
                        // Inside the anonymous class, this is the ValueEventListener rather than
                        // the activity; any exception from the call is dropped.
                        EventBus.getDefault().unregister(this);
                    } catch (Exception e) {
                    }
                    startActivity(new Intent(FeaturesShowoffActivity.this, PermissionsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                            .putExtra("startedFrom", 33333));
                    ActivityCompat.finishAffinity(FeaturesShowoffActivity.this);
                } else {
                    Bundle params = new Bundle();
                    // The user's email is added to the analytics event only when a user object was
                    // passed in.
                    if (user != null) {
                        params.putString("AdminEmail", user.getEmail());
                    }
                    analytics.logEvent("account_limit_reached", params);
                    FirebaseAuth.getInstance().signOut();
                    ConsentDialogs.show(FeaturesShowoffActivity.this, getString(R.string.account_limit_reached), getString(R.string.licence_exceeded), getString(R.string.ok), R.drawable.buy, false);
                }
            }
        };
        devicesCountQuery.addListenerForSingleValueEvent(devicesCountListener);
    }

    /**
     * Reads PrimeUser/<id>/numberOfDevices and passes the allowance to checkDeviceLimit each time
     * onDataChange fires. When the node holds no value, it uses defaultDeviceLimit (5). It needs
     * numberOfDevicesRef and devicesCountQuery to be set first, which onLogInResult does just
     * before calling it.
     */
    void listenForDeviceLimit(final FirebaseUser user) {
        numberOfDevicesRef.keepSynced(true);
        numberOfDevicesListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long limit = defaultDeviceLimit;
                if (dataSnapshot.exists()) {
                    limit = (long) dataSnapshot.getValue();
                }
                checkDeviceLimit(user, limit);
            }
        };
        numberOfDevicesRef.addValueEventListener(numberOfDevicesListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_showoff);
        ButterKnife.bind(this);
        pager = findViewById(R.id.pager);
        pagerAdapter = new FeaturesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new views.PageTransformer());
        analytics = FirebaseAnalytics.getInstance(this);
        database = FirebaseDatabase.getInstance();
        database.goOnline();
        context = this;
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        Bundle bundleForInstall = new Bundle();
        bundleForInstall.putLong("time", System.currentTimeMillis());
        analytics.logEvent("NewInstall", bundleForInstall);
        /**
         * signs in again with the stored token when no user is signed in
         * */
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // The stored token is used only when no Firebase user is present. It goes to the same
        // AccountCreator.signIn call that onActivityResult uses for a scanned QR payload.
        String refreshToken = AppPrefs.getString(this, "userchaauthtokencode", null);
        if (currentUser == null && refreshToken != null) {
            new AccountCreator().signIn(refreshToken, FeaturesShowoffActivity.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogInResult(LogInEvent event) {
        Task<Object> task = event.getResult();
        // A failed task always shows its message as a toast; the trial-expired dialog follows only
        // for one specific message.
        if (!task.isSuccessful()) {
            Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
            // The error is recognised only by exact string equality with the localized
            // R.string.account_disable text.
            if (task.getException().getMessage().equals(getString(R.string.account_disable))) {
                ConsentDialogs.show(FeaturesShowoffActivity.this, getString(R.string.ralvazo_trial), getString(R.string.trial_expired), getString(R.string.ok), R.drawable.buy, true);
            }
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Both paths are built from the encoded user id and are assigned even when the email
            // check below fails, so onStop may find them set with no listeners attached yet.
            numberOfDevicesRef = database.getReference("PrimeUser/" + AccessibilityChecker.encodeUid(user.getUid()) + "/numberOfDevices");
            devicesCountQuery = database.getReference("ProfileSettings/" + AccessibilityChecker.encodeUid(user.getUid()) + "/DevicesCount");
            FirebaseUser fAuthUser = FirebaseAuth.getInstance().getCurrentUser();
            // The flag from isEmailVerified() picks the branch: true runs the device-limit check,
            // false shows the showEmailNotVerified dialog for the user's email.
            boolean emailVerified = fAuthUser.isEmailVerified();
            if (emailVerified) {
                AppPrefs.getString(this, "emailId", "NA");
                AppPrefs.putLong(this, "deviceenrolltime", new Date().getTime());
                Toast.makeText(this, "You have Logged In Successfully ", Toast.LENGTH_SHORT).show();
                new AccountStatus().setLoggedIn(true);
                // Stores 33333, the same startedFrom code openLogin sends.
                AppPrefs.putInt(this, "magic_logic", 33333);
                listenForDeviceLimit(FirebaseAuth.getInstance().getCurrentUser());
            } else {
                FirebaseUser user2 = FirebaseAuth.getInstance().getCurrentUser();
                ConsentDialogs.showEmailNotVerified(this, user2.getEmail());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                try {
                    // grantResults can be empty when the permission request is interrupted;
                    // indexing it then throws, and the catch turns that into a log line.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showQrScanDialog();
                    } else {
                        Toast.makeText(this, getString(R.string.grant_camera_permission),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Logger.log("exception while opening camera to scan qr");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result means this activity result is not handled as a scan. A non-null result
        // whose getContents() is null is treated as a cancelled scan.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "QR code scan is cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text is turned into a payload by parseEnrollmentCode, then passed to
                // signIn, the same call onCreate makes with the stored token.
                String payload = new AccountCreator().parseEnrollmentCode(scanResult.getContents());
                new AccountCreator().signIn(payload, FeaturesShowoffActivity.this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPageIndex) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        try {
            // The register call here in onResume is paired with the unregister call in onStop, so
            // the two bracket the time the activity is in the foreground.
            EventBus.getDefault().register(FeaturesShowoffActivity.this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {

            // The references exist only after a successful login. Before that, only the unregister call
            // runs, and exceptions from either step are dropped.
            if (devicesCountQuery != null && numberOfDevicesRef != null) {
                devicesCountQuery.removeEventListener(devicesCountListener);
                numberOfDevicesRef.removeEventListener(numberOfDevicesListener);
            }

            EventBus.getDefault().unregister(FeaturesShowoffActivity.this);
        } catch (Exception e) {
        }
    }
}
