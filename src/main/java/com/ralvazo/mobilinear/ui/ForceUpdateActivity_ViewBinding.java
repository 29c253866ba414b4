/*
 * Finds the btn_forceUpdate view in ForceUpdateActivity's layout and makes a click on it call
 * updateApp, keeping the view in updateAppView next to the target.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import b1.c_2;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class ForceUpdateActivity_ViewBinding implements Unbinder {
  private ForceUpdateActivity target;

  private View updateAppView;

  public ForceUpdateActivity_ViewBinding(final ForceUpdateActivity target, View source) {
    this.target = target;

    View view;
    view = c_2.b(source, R.id.btn_forceUpdate, "method 'updateApp'");
    updateAppView = view;
    view.setOnClickListener(new b1.b_2() {
      @Override
      public void b(
          View clickedView) {
        target.updateApp();
      }
    });
  }
}
