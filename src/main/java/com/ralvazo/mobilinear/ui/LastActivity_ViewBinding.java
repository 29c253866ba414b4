/*
 * Finds the logo view in LastActivity's layout and makes a click on it call
 * disableLauncherAndExit, keeping the view in logoView.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import b1.c_2;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class LastActivity_ViewBinding implements Unbinder {
  private LastActivity target;

  private View logoView;

  public LastActivity_ViewBinding(final LastActivity target, View source) {
    this.target = target;

    View view;
    view = c_2.b(source, R.id.logo, "method 'disableLauncherAndExit'");
    logoView = view;
    view.setOnClickListener(new b1.b_2() {
      @Override
      public void b(
          View clickedView) {
        target.disableLauncherAndExit();
      }
    });
  }
}
