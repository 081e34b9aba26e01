/*
 * Looks up the activity's pager, indicator and close button by id and connects them, then undoes
 * all of it in unbind. The one-argument constructor searches the window's decor view. The required
 * lookups fail if an id is absent. The close button calls finish through a debouncing listener.
 * unbind clears the fields, the listener and the target, so a second call throws.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.ViewPagerIndicator;

public class UserVideoActivity_ViewBinding implements Unbinder {
  private UserVideoActivity target;

  private View ivCloseView;

  @UiThread
  public UserVideoActivity_ViewBinding(UserVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserVideoActivity_ViewBinding(final UserVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'finish'");
    ivCloseView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks does not run finish
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVideoActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPage = null;
    target.mIndicator = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
