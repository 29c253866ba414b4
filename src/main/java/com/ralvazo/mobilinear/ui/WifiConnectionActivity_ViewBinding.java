package com.ralvazo.mobilinear.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewUtils;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class WifiConnectionActivity_ViewBinding implements Unbinder {
  private WifiConnectionActivity target;

  public WifiConnectionActivity_ViewBinding(WifiConnectionActivity target, View source) {
    this.target = target;

    target.wifiSwitch = ViewUtils.findRequiredViewAsType(source, R.id.wifiSwitch, "field 'wifiSwitch'", SwitchCompat.class);
    target.wifiListContainer = ViewUtils.findRequiredViewAsType(source, R.id.network_list, "field 'wifiListContainer'", RecyclerView.class);
    target.connectedWifiName = ViewUtils.findRequiredViewAsType(source, R.id.connectedWifiName, "field 'connectedWifiName'", TextView.class);
  }
}
