/*
 * Shows nearby Wi-Fi scan results as cards in a RecyclerView and starts a connection when a card
 * or its next icon is tapped. The constructor sorts the scan list by SSID and records, for each
 * result, whether a stored WifiConfiguration has the same SSID. Binding reads that map to choose
 * the subtitle and next icon state. Tapping a saved network re-enables its stored configuration
 * through WifiManager; open networks go to WifiConnector, and secured ones ask the hosting
 * WifiConnectionActivity for a password.
 */
package adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.ui.WifiConnectionActivity;

import utils.WifiConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import events.WifiConnectEvent;
import org.greenrobot.eventbus.EventBus;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<WifiConfiguration> configurations;
    private WifiManager wifiManager;
    private Context context;
    /**
     * Saved flag per scan result, filled once in the constructor; binding unboxes it, so every
     * listed result needs an entry.
     */
    private HashMap<ScanResult, Boolean> savedByScan = new HashMap<>();
    /**
     * Plain SSIDs, compared without quotes, whose cards get the special subtitle and a visible
     * next icon.
     */
    List<String> savedSsids;

    public WifiListAdapter(List<ScanResult> scanList, List<WifiConfiguration> configurations,  List<String> savedSsids,  WifiManager wifiManager, Context context) {
        scanResults = scanList;
        // Sorts the caller's list in place, since scanResults is that same list object.
        Collections.sort(scanResults, (a, b) ->  compareBySsid(a,b));
        this.configurations = configurations;
        // Must run after configurations is assigned, because it reads configurations and
        // scanResults.
        this.markSavedNetworks();
        this.wifiManager = wifiManager;
        this.context = context;
        this.savedSsids = savedSsids;
    }

    private void connectToSavedNetwork(ScanResult scanResult) {
        // Takes the first configuration whose quoted SSID matches, disconnects, enables that
        // network while disabling the others, and reconnects; if none matches, nothing happens.
        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID == null) continue;
            if (configuration.SSID.equals("\"" + scanResult.SSID + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(configuration.networkId, true);
                // The event and the toast follow only when reconnect reports success.
                if (wifiManager.reconnect()) {
                    EventBus.getDefault().post(new WifiConnectEvent(scanResult.SSID));
                    Toast.makeText(context, "Connecting...", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void markSavedNetworks() {
        List<String> configSsids = new ArrayList<>();
        for (WifiConfiguration configuration : configurations) {
            configSsids.add(configuration.SSID);
        }
        for (ScanResult scanResult : scanResults) {
            // Configuration SSIDs are stored in quotes, so a scan SSID Home is looked up as "Home"
            // including the quote marks.
            boolean isSaved = configSsids.contains("\"" + scanResult.SSID + "\"");
            savedByScan.put(scanResult, isSaved);
        }
    }


    // Security type code of the network; 40 stands for an open network.
    private static int getSecurityLevel(ScanResult scanResult) {
        // The checks are ordered, and the first match wins. EAP comes before WPA, since an
        // enterprise network's capabilities hold both, as in "[WPA2-EAP-CCMP]".
        if (scanResult.capabilities.contains("WEP"))
            return 20;

        if (scanResult.capabilities.contains("EAP"))
            return 30;

        if (scanResult.capabilities.contains("WPA"))
            return 10;

        // Returned when no marker matches; for example, capabilities [ESS] give 40, the open case.
        return 40;
    }

    /**
     * Orders by lowercased SSID, so alpha sorts before Beta.
     */
    private static int compareBySsid(ScanResult a, ScanResult b) {
        return a.SSID.toLowerCase().compareTo(b.SSID.toLowerCase());
    }


    private void onNetworkSelected(boolean isSaved, ScanResult scanResult, View view) {
        if (isSaved) {
            this.connectToSavedNetwork(scanResult);
        } else  {
            int security = getSecurityLevel(scanResult);
            // Only open networks connect directly; any other code opens the password dialog, which
            // requires context to be a WifiConnectionActivity or the cast throws.
            if (security == 40) {
                new WifiConnector().connect(scanResult.SSID);
            } else {
                ((WifiConnectionActivity) context).showPasswordDialog(scanResult.SSID, getSecurityLevel(scanResult));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument.
        ScanResult scanResult = scanResults.get(holder.getAdapterPosition());
        holder.titleView.setText(scanResult.SSID);
        // Unboxing throws if this result has no entry in the map.
        boolean isSaved = savedByScan.get(scanResult);
        holder.subTitleView.setText(isSaved ? "saved " : "");
        // Membership in savedSsids takes precedence over a stored configuration; a stored
        // configuration alone hides the next icon.
        if(savedSsids.contains(scanResult.SSID)) {
            holder.subTitleView.setText("Northwind saved");
            holder.nextButton.setVisibility(View.VISIBLE);
        }
        else if(isSaved) {
            holder.nextButton.setVisibility(View.INVISIBLE);
        } else {
            holder.subTitleView.setText("");
            holder.nextButton.setVisibility(View.VISIBLE);
        }
        // The saved flag is captured at bind time, so a card click acts on the state that is
        // shown.
        holder.cardView.setOnClickListener(view -> onNetworkSelected(isSaved, scanResult, view));
        // The next icon skips the saved check and always takes the open-or-password path.
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSecurityLevel(scanResult) == 40) {
                    Toast.makeText(context, "Connecting...", Toast.LENGTH_SHORT).show();
                    new WifiConnector().connect(scanResult.SSID);
                } else {
                    ((WifiConnectionActivity) context).showPasswordDialog(scanResult.SSID, getSecurityLevel(scanResult));
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_wifi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    /**
     * Looks up the card's views once at creation, so binding avoids repeated findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subTitleView;
        RelativeLayout cardView;
        ImageView nextButton;
        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.wifiTitle);
            cardView = itemView.findViewById(R.id.wifiCard);
            subTitleView = itemView.findViewById(R.id.wifiSubTitle);
            nextButton = itemView.findViewById(R.id.next);
        }
    }
}
