/*
 * Assigns the three views that WifiConnectionActivity marks with @BindView, looking each one up in
 * the source view, and clears them in unbind. findRequiredViewAsType throws when an id is missing
 * or has the wrong type, and its message names the field.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class WifiConnectionActivity_ViewBinding implements Unbinder {
  private WifiConnectionActivity target;

  public WifiConnectionActivity_ViewBinding(WifiConnectionActivity target, View source) {
    this.target = target;

    target.wifiSwitch = Utils.findRequiredViewAsType(source, R.id.wifiSwitch, "field 'wifiSwitch'", SwitchCompat.class);
    target.wifiListContainer = Utils.findRequiredViewAsType(source, R.id.network_list, "field 'wifiListContainer'", RecyclerView.class);
    target.connectedWifiName = Utils.findRequiredViewAsType(source, R.id.connectedWifiName, "field 'connectedWifiName'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiConnectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes a second unbind call throw IllegalStateException instead of silently
    // nulling fields again.
    this.target = null;

    target.wifiSwitch = null;
    target.wifiListContainer = null;
    target.connectedWifiName = null;
  }
}
