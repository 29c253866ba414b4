/*
 * Exercises WifiConnectionActivity against a shadow WifiManager. Before each test Cafe is added as
 * a configured network, Office is saved through AppRepository, a scan of five networks is set and
 * the scan-results broadcast is sent. Setup then waits until the activity has loaded the
 * repository's saved list. Tests read the rows, tap them, and check which network was enabled,
 * what configuration was added and which passwords the dialog accepts.
 */
package com.ralvazo.mobilinear.ui;

import static com.ralvazo.mobilinear.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.db.AppRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionActivityTest {
    private WifiManager wifiManager;
    /**
     * The network id returned when Cafe was added, compared later with the network the activity
     * enables.
     */
    private int cafeId;
    private WifiConnectionActivity activity;
    private RecyclerView list;

    private static ScanResult network(String ssid, String capabilities) {
        // Every network shares the same BSSID, a -50 level and 2412 frequency; only the SSID and
        // the capabilities differ, and the capabilities mark each as open, PSK or EAP.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", capabilities, -50, 2412);
    }

    /** Cafe is configured on the device, Office saved through the repository; then a scan arrives. */
    @Before
    public void setUp() {
        TestSupport.resetStorage();
        // Location permission is granted before the activity starts, since Android ties reading
        // scan results to it.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifiManager = (WifiManager) MyApp.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration cafe = new WifiConfiguration();
        // The SSID is stored in quotes, as WifiConfiguration expects for text SSIDs, and
        // configured() compares using the same quoting.
        cafe.SSID = "\"Cafe\"";
        cafeId = wifiManager.addNetwork(cafe);
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(
                network("Office", "[WPA2-PSK-CCMP][ESS]"), network("guest", "[ESS]"),
                network("Cafe", "[WPA2-PSK-CCMP][ESS]"), network("Home", "[WPA2-PSK-CCMP][ESS]"),
                network("Corp", "[WPA2-EAP-CCMP][ESS]"))));
        AppRepository.getInstance(MyApp.getContext()).addWifi("Office");

        activity = Robolectric.buildActivity(WifiConnectionActivity.class).setup().get();
        list = activity.findViewById(R.id.network_list);
        MyApp.getContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The repository loads in the background, so setup polls until Office appears in the
        // activity's saved list.
        await(() -> activity.configuredWifis.contains("Office"));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (View row : TestSupport.rows(list)) {
            // Each row reads as title, colon and trimmed subtitle, for example "Cafe:saved";
            // unsaved networks leave the part after the colon empty.
            rows.add(((TextView) row.findViewById(R.id.wifiTitle)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.wifiSubTitle)).getText().toString().trim());
        }
        return rows;
    }

    private void tap(int row) {
        TestSupport.rows(list).get(row).performClick();
    }

    private WifiConfiguration configured(String ssid) {
        for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        // Returns null when no configuration matches, so callers reading a field from the result
        // expect the network to exist.
        return null;
    }

    @Test
    public void scanResultsShowSortedWithSavedMarks() {
        // The order ignores case, which places "guest" between Corp and Home. Cafe is marked saved
        // because it is configured on the device, and Office's repository entry gives it a longer
        // subtitle ending in saved.
        assertEquals(Arrays.asList("Cafe:saved", "Corp:", "guest:", "Home:", "Office:Northwind saved"), rows());
    }

    @Test
    public void tapConnectsOpenNetworkAndReconnectsSavedOne() {
        // Row 2 is guest, an open network, so a tap adds a new configuration and enables it with
        // the flag set to true.
        tap(2);
        WifiConfiguration guest = configured("guest");
        assertEquals(Pair.create(guest.networkId, true), shadowOf(wifiManager).getLastEnabledNetwork());

        // Row 0 is Cafe, which is already configured: the tap re-enables its existing id and
        // records Cafe as the target SSID.
        tap(0);
        assertEquals(Pair.create(cafeId, true), shadowOf(wifiManager).getLastEnabledNetwork());
        assertEquals("Cafe", activity.targetSsid);
    }

    @Test
    public void passwordDialogRefusesShortPasswordsThenSavesAndConnects() {
        // Row 3 is Home, a PSK network, so a tap opens the password dialog. An empty field and 7
        // characters are refused with the dialog left open; 8 characters close it and store the
        // key in quotes.
        tap(3);
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = ShadowDialog.getLatestDialog().findViewById(R.id.wifiPassword);
        View connect = ShadowDialog.getLatestDialog().findViewById(R.id.btnConnectWifi);
        connect.performClick();
        assertEquals("Please Enter Password", password.getError().toString());
        password.setText("1234567");
        connect.performClick();
        assertEquals("Invalid password", password.getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        password.setText("12345678");
        connect.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("\"12345678\"", configured("Home").preSharedKey);
        // Saving to the repository may land after the activity's last read, so the list is fetched
        // again on each poll until Home shows.
        await(() -> {
            AppRepository.getInstance(MyApp.getContext()).fetchWifiList();
            return activity.configuredWifis.contains("Home");
        });

        // Row 1 is Corp, an EAP network, whose new configuration must allow WPA_EAP key
        // management.
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.wifiPassword)).setText("enterprise");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConnectWifi).performClick();
        assertTrue(configured("Corp").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
    }
}
