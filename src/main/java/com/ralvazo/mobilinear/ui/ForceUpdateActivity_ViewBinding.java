/*
 * Finds the btn_forceUpdate view in ForceUpdateActivity's layout and makes a click on it call
 * updateApp, keeping the view in updateAppView next to the target.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class ForceUpdateActivity_ViewBinding implements Unbinder {
  private ForceUpdateActivity target;

  private View updateAppView;

  public ForceUpdateActivity_ViewBinding(final ForceUpdateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_forceUpdate, "method 'updateApp'");
    updateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.updateApp();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    updateAppView.setOnClickListener(null);
    updateAppView = null;
  }
}
