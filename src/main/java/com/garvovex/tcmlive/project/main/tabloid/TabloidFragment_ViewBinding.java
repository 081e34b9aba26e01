/*
 * Connects TabloidFragment's mPtrRecyclerView field to the ptrRecyclerView view in the layout and
 * sets it back to null on unbind.
 */
package com.garvovex.tcmlive.project.main.tabloid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;

public class TabloidFragment_ViewBinding implements Unbinder {
  private TabloidFragment target;

  @UiThread
  public TabloidFragment_ViewBinding(TabloidFragment target, View source) {
    this.target = target;

    target.mPtrRecyclerView = Utils.findRequiredViewAsType(source, R.id.ptrRecyclerView, "field 'mPtrRecyclerView'", PtrRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabloidFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrRecyclerView = null;
  }
}
