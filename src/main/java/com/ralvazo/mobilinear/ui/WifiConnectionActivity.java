/*
 * Lists nearby Wi-Fi networks and connects to one after a password is entered. onCreate binds the
 * views, obtains the WifiManager, turns Wi-Fi on and wires the switch. onStart registers a
 * broadcast receiver for scan results and network state, along with the EventBus subscriber, and
 * starts a scan; onStop unregisters both. Each scan result rebuilds a WifiListAdapter from the
 * scan list, the system's configured networks and the saved SSID list, which ConfiguredWifiEvent
 * replaces. WifiConnectEvent records targetSsid, which is checked when a connection is reported.
 * The location permission request uses code 1245 in startWifiScan and onWifiToggled and is
 * answered in onRequestPermissionsResult.
 */
package com.ralvazo.mobilinear.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.db.AppRepository;

import androidx.appcompat.app.AppCompatActivity;

import utils.LocationUtils;
import utils.WifiConnector;

import adapters.WifiListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import events.ConfiguredWifiEvent;
import events.WifiConnectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class WifiConnectionActivity extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; any use before then sees null.
     */
    @BindView(R.id.network_list)
    RecyclerView wifiListContainer;

    @BindView(R.id.wifiSwitch)
    SwitchCompat wifiSwitch;

    /**
     * Latest scan list; it starts as an empty list in onCreate so that lmxConfiguredWifiRecEvent
     * can build an adapter before the first scan arrives.
     */
    List<ScanResult> scanResults;
    WifiManager wifiManager;
    /**
     * Saved SSIDs delivered by ConfiguredWifiEvent and passed to every adapter that is built.
     */
    List<String> configuredWifis;
    /**
     * SSID from the last WifiConnectEvent, without quotes; while it is null the mismatch check in
     * the receiver is skipped.
     */
    String targetSsid;

    @BindView(R.id.connectedWifiName)
    TextView connectedWifiName;

    List<WifiConfiguration> configuredNetworks;

    /**
     * On API 23 and up without coarse location, this asks for the permission and returns without
     * scanning; the scan then starts in onRequestPermissionsResult if the permission is granted.
     * Results arrive asynchronously through scanResultReceiver, which registerScanReceiver
     * registers before it calls this method.
     */
    private void startWifiScan() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Need location access", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1245);
                return;
            }
        }else{
            Toast.makeText(this, "scanning", Toast.LENGTH_SHORT).show();
        }
        wifiManager.startScan();
    }

    /**
     * Checks run in order and each failure sets an error while the dialog stays open: an empty
     * field first, then fewer than 8 characters (for example "abc1234", which has 7, gives
     * "Invalid password"). With an empty ssid nothing happens. Only valid input records the SSID,
     * hands network, ssid and password to WifiConnector, and dismisses the dialog.
     */
    private void connectWithPassword(EditText editText, String ssid, int network, AlertDialog alertDialog, View view) {
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError("Please Enter Password");
        } else if (editText.getText().length() < 8) {
            editText.setError("Invalid password");
        } else if (!TextUtils.isEmpty(ssid)) {
            savePassword(ssid);
            Toast.makeText(this, "Connecting...", Toast.LENGTH_SHORT).show();
            new WifiConnector().connect(network, ssid, editText.getText().toString());
            alertDialog.dismiss();
        }
    }

    private void bindPasswordButton(Button button, EditText editText, String ssid, int network, AlertDialog alertDialog, DialogInterface dialogInterface) {
        // Called from the dialog's show listener, so the click handler is attached to the button
        // inside the custom view once the dialog is displayed.
        button.setOnClickListener(view -> connectWithPassword(editText, ssid, network, alertDialog, view));
    }

    /**
     * Wi-Fi is set to match the switch before any UI change. When the switch is on, Wi-Fi is
     * enabled again if it still reports off, and then either a scan starts or the location
     * permission is requested. When the switch is off, INVISIBLE hides the list and name but keeps
     * their layout space.
     */
    private void onWifiToggled(CompoundButton group, boolean checked) {
        if (wifiManager != null)
            wifiManager.setWifiEnabled(checked);

        if (checked) {

            wifiListContainer.setVisibility(View.VISIBLE);
            connectedWifiName.setVisibility(View.VISIBLE);

            if (null != wifiManager && !wifiManager.isWifiEnabled()) {
                Toast.makeText(getApplicationContext(), "Turning WiFi ON...", Toast.LENGTH_LONG).show();
                wifiManager.setWifiEnabled(true);
            }
            //Location permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1245);

            } else {
                wifiManager.startScan();
            }
        } else {

            wifiListContainer.setVisibility(View.INVISIBLE);
            connectedWifiName.setVisibility(View.INVISIBLE);
        }
    }

    private void registerScanReceiver() {
        // A single filter covers both actions, so one receiver handles scan results and connection
        // changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            // Any exception thrown while registering is swallowed, and the scan below is started
            // regardless.
            registerReceiver(scanResultReceiver, intentFilter);
        } catch (Exception ignored) {
        }

        startWifiScan();
    }

    private void savePassword(String ssid) {
        AppRepository.getInstance(MyApp.getContext())
                .addWifi(ssid);
    }

    /**
     * Runs on the main thread, so it can update the views directly.
     */
    private final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

                scanResults = wifiManager.getScanResults();
                // An empty scan is taken as a sign that location services may be off, and the
                // existing adapter is left as it is.
                if (scanResults.size() == 0) {
                    promptEnableLocation();
                } else {
                    wifiListContainer.setLayoutManager(new LinearLayoutManager(WifiConnectionActivity.this));
                    // Configured networks are re-read on every scan so the adapter sees current
                    // system entries.
                    configuredNetworks = wifiManager.getConfiguredNetworks();
                    wifiListContainer.setAdapter(new WifiListAdapter(scanResults, configuredNetworks, configuredWifis, wifiManager, WifiConnectionActivity.this));
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(wifiListContainer.getContext(), DividerItemDecoration.VERTICAL);
                    // The divider is added on the first scan result only.
                    if (wifiListContainer.getItemDecorationCount() == 0) {
                        wifiListContainer.addItemDecoration(dividerItemDecoration);
                    }
                    wifiListContainer.getAdapter().notifyDataSetChanged();
                    AppRepository.getInstance(MyApp.getContext()).fetchWifiList();

                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Reacts only when a Wi-Fi network reaches the connected state, not to other
                // transitions.
                if (ConnectivityManager.TYPE_WIFI == netInfo.getType() && netInfo.isConnected()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    Toast.makeText(WifiConnectionActivity.this, "successfully connected to" + wifiInfo.getSSID(), Toast.LENGTH_SHORT).show();
                    String wifiCell = "connected Wi-Fi network " + wifiInfo.getSSID();

                    connectedWifiName.setText(wifiCell);
                    // getSSID returns a UTF-8 SSID wrapped in double quotes, so the target is
                    // quoted before comparing. For example, a targetSsid of Office is compared
                    // against "\"Office\"", and any other connected SSID produces the failure
                    // toast.
                    if (targetSsid != null && !wifiInfo.getSSID().equals("\"" + targetSsid + "\""))
                        Toast.makeText(WifiConnectionActivity.this, "Failed to connect \"" + targetSsid + "\"", Toast.LENGTH_SHORT).show();


                }
            }
        }
    };

    private void promptEnableLocation() {
        // Opens LocationDialogActivity only when LocationUtils reports that location is both
        // required and disabled, and passes this class name in the "startedBy" extra.
        if (LocationUtils.isLocationRequired(this) && !LocationUtils.isLocationEnabled()) {
            Toast.makeText(this, "Turn on Gps to get available Wi-Fi networks", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(WifiConnectionActivity.this, LocationDialogActivity.class).putExtra("startedBy", WifiConnectionActivity.class.getName()));
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts like Back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    public void showPasswordDialog(String ssid, int network) {

        // A null root is enough because the dialog supplies the parent; the layout's root layout
        // params are not applied.
        View dialogView = getLayoutInflater().inflate(R.layout.wifi_password_dialog, null);

        // A custom title view shows the SSID in white on dark gray, centered at 20sp.
        TextView title = new TextView(this);
        title.setText(ssid);
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCustomTitle(title)
                .create();
        EditText password = dialogView.findViewById(R.id.wifiPassword);
        Button connectWifi = dialogView.findViewById(R.id.btnConnectWifi);

        // The dialog closes only through a valid submission in connectWithPassword or by the user
        // dismissing it.
        alertDialog.setOnShowListener(dialogInterface -> bindPasswordButton(connectWifi, password, ssid, network, alertDialog, dialogInterface));
        alertDialog.show();
    }


    /**
     * EventBus calls this on the main thread, and only while the activity is registered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiConnectingTap(WifiConnectEvent wifiConnectEvent) {
        targetSsid = wifiConnectEvent.getSsid();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lmxConfiguredWifiRecEvent(ConfiguredWifiEvent ev) {
        // Replaces the saved list and rebuilds the adapter from the current scanResults and
        // configuredNetworks, which are empty lists if no scan has completed yet.
        configuredWifis = ev.getConfiguredWifis();
        wifiListContainer.setAdapter(new WifiListAdapter(scanResults, configuredNetworks, configuredWifis, wifiManager, WifiConnectionActivity.this));
        wifiListContainer.getAdapter().notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connection);
        ButterKnife.bind(this);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // requireNonNull fails immediately if no action bar was installed by the line above.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        // These lists start empty so that adapters built before the first scan or event never
        // receive null.
        configuredWifis = new ArrayList<>();
        configuredNetworks = new ArrayList<>();
        scanResults = new ArrayList<>();

        // The manager comes from the application context so it is not tied to this activity's
        // lifetime.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager && !wifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "Turning WiFi ON...", Toast.LENGTH_LONG).show();
            wifiManager.setWifiEnabled(true);
        }

        // The switch is checked before the listener is attached, so this initial state does not
        // trigger onWifiToggled.
        wifiSwitch.setChecked(true);
        wifiSwitch.setOnCheckedChangeListener((group, checked) -> onWifiToggled(group, checked));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1245 is handled here; grantResults can be empty when the request is
        // interrupted, which counts as denied.
        if (requestCode == 1245) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                wifiManager.startScan();
            } else {
                Toast.makeText(WifiConnectionActivity.this, "you must grant location permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onStart, so on a fresh start a scan is requested twice: once from
        // registerScanReceiver and once here.
        startWifiScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerScanReceiver();
        // Registration here is paired with the unregister call in onStop, so events are delivered
        // only while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Exceptions from unregistering, for example when registration had failed, are
            // swallowed so that EventBus still unregisters.
            unregisterReceiver(scanResultReceiver);
        } catch (Exception ignored) {
        }
        EventBus.getDefault().unregister(this);
    }


}
