/*
 * Connects RegisterActivity2's annotated fields to views in its layout and routes taps on the
 * submit button to its onClick; unbind undoes both.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.AgreementView;
import com.garvovex.tcmlive.widget.PasswordView;

public class RegisterActivity2_ViewBinding implements Unbinder {
  private RegisterActivity2 target;

  /**
   * Kept so that unbind can remove the click listener from the submit view.
   */
  private View view2131231344;

  @UiThread
  public RegisterActivity2_ViewBinding(RegisterActivity2 target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity2_ViewBinding(final RegisterActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so layout changes must keep these ids and types.
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", PasswordView.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", PasswordView.class);
    target.mAgreementView = Utils.findRequiredViewAsType(source, R.id.agreementView, "field 'mAgreementView'", AgreementView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    view2131231344 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity2 target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mConfirmPassword = null;
    target.mAgreementView = null;

    view2131231344.setOnClickListener(null);
    view2131231344 = null;
  }
}
