/*
 * Binds the views of LeaveWordActivity by id from a root view and later clears them. Each lookup
 * is required: a missing view, or one of the wrong type, throws during construction with the field
 * name in the message. unbind nulls the same fields and the stored target, so a second call fails
 * with IllegalStateException.
 */
package com.garvovex.tcmlive.project.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.ws.common.title.ToolBarLayout;

public class LeaveWordActivity_ViewBinding implements Unbinder {
  private LeaveWordActivity target;

  @UiThread
  public LeaveWordActivity_ViewBinding(LeaveWordActivity target) {
    // Without an explicit root the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveWordActivity_ViewBinding(LeaveWordActivity target, View source) {
    // Kept only so unbind can reach the same fields later.
    this.target = target;

    target.mAdjustSizeLinearLayout = Utils.findRequiredViewAsType(source, R.id.adjustSizeLinearLayout, "field 'mAdjustSizeLinearLayout'", AdjustSizeLinearLayout.class);
    target.toolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'toolBarLayout'", ToolBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mBtSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'mBtSend'", Button.class);
    target.mIvMenuAdd = Utils.findRequiredViewAsType(source, R.id.iv_menu_add, "field 'mIvMenuAdd'", ImageView.class);
    target.mPluginViewPager = Utils.findRequiredViewAsType(source, R.id.plugin_viewPager, "field 'mPluginViewPager'", ViewPager.class);
    target.mRlExtendLayout = Utils.findRequiredViewAsType(source, R.id.rl_extend_layout, "field 'mRlExtendLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveWordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches a repeated unbind.
    this.target = null;

    // Nulling the fields drops the activity's references to these views once unbind is called.
    target.mAdjustSizeLinearLayout = null;
    target.toolBarLayout = null;
    target.mRecyclerView = null;
    target.mEtContent = null;
    target.mBtSend = null;
    target.mIvMenuAdd = null;
    target.mPluginViewPager = null;
    target.mRlExtendLayout = null;
  }
}
