/*
 * Finds the QR-enroll, sign-up and login views in FeaturesShowoffActivity's layout by id. It wires
 * each view's click to the matching package-private handler, keeping the views in fields next to
 * the target. Each lookup passes a description naming its handler to Utils.findRequiredView.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ralvazo.mobilinear.R;

public class FeaturesShowoffActivity_ViewBinding implements Unbinder {
  private FeaturesShowoffActivity target;

  private View qrCodeEnrollmentView;

  private View signUpView;

  private View loginView;

  public FeaturesShowoffActivity_ViewBinding(final FeaturesShowoffActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.enroll_using_qrcode, "method 'qrCodeEnrollment'");
    qrCodeEnrollmentView = view;
    // The DebouncingOnClickListener subclass overrides doClick, which receives the clicked view;
    // the view is ignored and only the handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.qrCodeEnrollment();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpBtn, "method 'openSignUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.openSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'openLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.openLogin();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    qrCodeEnrollmentView.setOnClickListener(null);
    qrCodeEnrollmentView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
