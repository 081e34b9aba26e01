/*
 * Assigns and later releases the eight view fields of LeaveWordActivity for Butter Knife. The
 * constructor finds each id under a source view and stores the typed view, and unbind nulls the
 * same fields. unbind works once; a second call throws because the target reference is already
 * gone.
 */
package com.garvovex.tcmlive.project.user;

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
    // The one-argument form searches the whole window starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveWordActivity_ViewBinding(LeaveWordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another view type, naming the field in the
    // error message.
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
    // The activity reference is dropped before the fields are nulled, so the binding keeps nothing
    // alive afterwards.
    this.target = null;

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
