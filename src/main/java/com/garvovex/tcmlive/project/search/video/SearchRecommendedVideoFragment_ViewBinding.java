/*
 * Connects SearchRecommendedVideoFragment's view fields to the views in its layout and routes
 * clicks on the clear-all view to clearAllHistory. unbind nulls those fields and removes that
 * click listener. Construction expects all four ids to exist in the source view, and unbind may
 * run only once.
 */
package com.garvovex.tcmlive.project.search.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.FlowLayout;

public class SearchRecommendedVideoFragment_ViewBinding implements Unbinder {
  private SearchRecommendedVideoFragment target;

  private View view2131230835;

  @UiThread
  public SearchRecommendedVideoFragment_ViewBinding(final SearchRecommendedVideoFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The description string appears in
    // that error message.
    target.mHotRecommend = Utils.findRequiredViewAsType(source, R.id.hotRecommend, "field 'mHotRecommend'", FlowLayout.class);
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.historyList, "field 'mHistoryList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clearAll, "field 'mClearAll' and method 'clearAllHistory'");
    target.mClearAll = Utils.castView(view, R.id.clearAll, "field 'mClearAll'", TextView.class);
    // The clear-all view is kept so unbind can detach its listener.
    view2131230835 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap does not open two
    // confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAllHistory();
      }
    });
    target.mSearchHistory = Utils.findRequiredViewAsType(source, R.id.searchHistory, "field 'mSearchHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecommendedVideoFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotRecommend = null;
    target.mHistoryList = null;
    target.mClearAll = null;
    target.mSearchHistory = null;

    view2131230835.setOnClickListener(null);
    view2131230835 = null;
  }
}
