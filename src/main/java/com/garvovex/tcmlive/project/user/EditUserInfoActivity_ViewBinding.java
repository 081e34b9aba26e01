/*
 * Connects EditUserInfoActivity's view fields and click handling to its layout. The constructor
 * looks up each required view by id, casts it and stores it on the activity, and sends clicks on
 * cancel and finish to onActionClick through debouncing listeners. unbind undoes this by clearing
 * the activity's fields and both listeners, and it may run only once.
 */
package com.garvovex.tcmlive.project.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.StatisticsEditText;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  private EditUserInfoActivity target;

  /**
   * Kept so unbind can detach the cancel button's listener, and view2131231454 does the same for
   * the finish button.
   */
  private View view2131231432;

  private View view2131231454;

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserInfoActivity_ViewBinding(final EditUserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", StatisticsEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'onActionClick'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel, "field 'mCancel'", TextView.class);
    view2131231432 = view;
    // The debouncing listener filters quick repeat clicks before calling onActionClick, which
    // tells cancel from finish by comparing the view with the stored fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mFinish' and method 'onActionClick'");
    target.mFinish = Utils.castView(view, R.id.tv_finish, "field 'mFinish'", TextView.class);
    view2131231454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // A second call throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mCancel = null;
    target.mTitle = null;
    target.mFinish = null;

    view2131231432.setOnClickListener(null);
    view2131231432 = null;
    view2131231454.setOnClickListener(null);
    view2131231454 = null;
  }
}
