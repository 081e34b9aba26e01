/*
 * Butter Knife binding for MessageActivity: the constructor finds each view by ID under a root
 * view and assigns it to the matching field, and unbind later sets those fields back to null.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.ws.common.title.ToolBarLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // With no root given, lookups start from the window's decor view, so the activity must already
    // have its content set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, and the quoted field
    // name appears in that error; a failure here stops the binding partway.
    target.mAdjustSizeLinearLayout = Utils.findRequiredViewAsType(source, R.id.adjustSizeLinearLayout, "field 'mAdjustSizeLinearLayout'", AdjustSizeLinearLayout.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'mToolBarLayout'", ToolBarLayout.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'messageListView'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mBtSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'mBtSend'", Button.class);
    target.mPluginViewPager = Utils.findRequiredViewAsType(source, R.id.plugin_viewPager, "field 'mPluginViewPager'", ViewPager.class);
    target.mIvMenuEmoji = Utils.findRequiredViewAsType(source, R.id.iv_menu_emoji, "field 'mIvMenuEmoji'", ImageView.class);
    target.mIvMenuVoice = Utils.findRequiredViewAsType(source, R.id.iv_menu_voice, "field 'mIvMenuVoice'", ImageView.class);
    target.mIvMenuAdd = Utils.findRequiredViewAsType(source, R.id.iv_menu_add, "field 'mIvMenuAdd'", ImageView.class);
    target.mTvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'mTvVoice'", TextView.class);
    target.mRlExtendLayout = Utils.findRequiredViewAsType(source, R.id.rl_extend_layout, "field 'mRlExtendLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // Unbind works only once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // holds the activity.
    this.target = null;

    target.mAdjustSizeLinearLayout = null;
    target.mToolBarLayout = null;
    target.messageListView = null;
    target.mEtContent = null;
    target.mBtSend = null;
    target.mPluginViewPager = null;
    target.mIvMenuEmoji = null;
    target.mIvMenuVoice = null;
    target.mIvMenuAdd = null;
    target.mTvVoice = null;
    target.mRlExtendLayout = null;
  }
}
