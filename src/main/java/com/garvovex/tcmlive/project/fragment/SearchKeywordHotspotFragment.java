/*
 * Fills the hot-keyword panel of the keyword search screen by overriding the hooks of
 * BaseSearchHotspotFragment. obtainHotspotRequestApi supplies the lifecycle-bound request for hot
 * words, and obtainHotspotSuccess turns each returned word into a tappable label in a FlowLayout.
 * Tapping a label forwards its text to the inherited mOnSearchKeywordListener. The history hooks
 * enable a search history stored under type 1 with at most 5 records.
 */
package com.garvovex.tcmlive.project.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.HotWordBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.FlowLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

public class SearchKeywordHotspotFragment extends BaseSearchHotspotFragment<List<HotWordBean>> {
    private FlowLayout mFlowLayout;

    @Override
    public void setupContentView(ViewGroup parent) {
        // With a non-null root, View.inflate attaches the layout to parent and returns parent, so
        // findViewById below searches inside parent.
        View mView = View.inflate(getActivity(), R.layout.fragment_search_video_hotspot_layout, parent);
        mFlowLayout = (FlowLayout) mView.findViewById(R.id.flowLayout);
    }

    @Override
    public int historyRecordType() {
        // Distinguishes this history from the user search history, which uses type 2.
        return 1;
    }

    @Override
    public boolean needHistoryRecord() {
        return true;
    }

    @Override
    public int maxHistoryRecordCount() {
        // At most 5 history entries are kept for this fragment.
        return 5;
    }

    @Override
    public Observable<List<HotWordBean>> obtainHotspotRequestApi() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Scheduling comes from RxUtils, then the stream is bound to the lifecycle subject, then
        // BaseRespFunc unwraps the response into the hot-word list.
        return TCMLiveApiProvider.getInstance().hotWords(HttpParams.hotWords(userId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<List<HotWordBean>>());
    }

    @Override
    public void obtainHotspotSuccess(List<HotWordBean> hotWordBeen) {
        // Clears earlier labels so a repeated successful load does not append duplicates.
        mFlowLayout.removeAllViews();
        // bean is final so each click listener captures its own word; an empty list leaves the
        // layout empty.
        for (final HotWordBean bean : hotWordBeen) {
            TextView tv = getLabelView(bean.getContent());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnSearchKeywordListener.onSearchKeyword(bean.getContent());
                }
            });
            mFlowLayout.addView(tv);
        }
    }

    /**
     * Builds one wrap-content label with the padding converted from dp, the text size, the text
     * colour and the rounded background shared by every hot word.
     */
    private TextView getLabelView(String str) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getActivity());
        tv.setPadding(dp2px(8), dp2px(5), dp2px(8), dp2px(5));
        tv.setText(str);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(14);
        tv.setTextColor(getResources().getColor(R.color.gray_666666));
        tv.setBackgroundResource(R.drawable.shape_search_label_bg);
        return tv;
    }
}
