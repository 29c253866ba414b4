/*
 * Finds the logo view in LastActivity's layout and makes a click on it call
 * disableLauncherAndExit, keeping the view in logoView; unbind clears both.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class LastActivity_ViewBinding implements Unbinder {
  private LastActivity target;

  private View logoView;

  public LastActivity_ViewBinding(final LastActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.logo, "method 'disableLauncherAndExit'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.disableLauncherAndExit();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    logoView.setOnClickListener(null);
    logoView = null;
  }
}
