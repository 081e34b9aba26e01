/*
 * Binds the activity's two RecyclerViews and its content ScrollView by id onto its fields, and
 * each lookup requires the view to exist with the expected type. The one-argument constructor uses
 * the window's decor view as the root. unbind nulls the three fields and drops the target, so a
 * second call throws IllegalStateException.
 */
package com.garvovex.tcmlive.project.search.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;

public class ContactsFriendActivity_ViewBinding implements Unbinder {
  private ContactsFriendActivity target;

  @UiThread
  public ContactsFriendActivity_ViewBinding(ContactsFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsFriendActivity_ViewBinding(ContactsFriendActivity target, View source) {
    this.target = target;

    target.mAppFriendList = Utils.findRequiredViewAsType(source, R.id.appFriendList, "field 'mAppFriendList'", RecyclerView.class);
    target.mContactsList = Utils.findRequiredViewAsType(source, R.id.contactsList, "field 'mContactsList'", RecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppFriendList = null;
    target.mContactsList = null;
    target.mContentView = null;
  }
}
