/*
 * Finds the QR-enroll, sign-up and login views in FeaturesShowoffActivity's layout by id. It wires
 * each view's click to the matching package-private handler, keeping the views in fields next to
 * the target. Each lookup passes a description naming its handler to c_2.b.
 */
package com.ralvazo.mobilinear.ui;

import android.view.View;

import b1.c_2;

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
    view = c_2.b(source, R.id.enroll_using_qrcode, "method 'qrCodeEnrollment'");
    qrCodeEnrollmentView = view;
    // The b1.b_2 subclass overrides b, which receives the clicked view; the view is ignored and
    // only the handler is called.
    view.setOnClickListener(new b1.b_2() {
      @Override
      public void b(
          View clickedView) {
        target.qrCodeEnrollment();
      }
    });
    view = c_2.b(source, R.id.signUpBtn, "method 'openSignUp'");
    signUpView = view;
    view.setOnClickListener(new b1.b_2() {
      @Override
      public void b(
          View clickedView) {
        target.openSignUp();
      }
    });
    view = c_2.b(source, R.id.login, "method 'openLogin'");
    loginView = view;
    view.setOnClickListener(new b1.b_2() {
      @Override
      public void b(
          View clickedView) {
        target.openLogin();
      }
    });
  }
}
