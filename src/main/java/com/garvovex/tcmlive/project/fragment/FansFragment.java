/*
 * Shows the logged-in user's followers in pages, with a search box that filters them by keyword.
 * Each request reads the current text of inputKey. Pressing the search key and clearing the box
 * both just restart loading with LOADING status, and the box's text at that moment is the filter.
 * Tapping a row opens that follower's details through TargetDetailsActivity.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.FansBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.activity.TargetDetailsActivity;
import com.garvovex.tcmlive.project.adapter.FansAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.ClearEditText;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class FansFragment extends BaseListFragment<FansBean.Fans> implements TextView.OnEditorActionListener, ClearEditText.OnClearListener {
    @BindView(R.id.input_key)
    ClearEditText inputKey;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    public void initView() {
        super.initView();
        // The fragment listens to its own input field both for the keyboard search action and for
        // the clear button.
        inputKey.setOnEditorActionListener(this);
        inputKey.setOnClearListener(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public BaseQuickAdapter<FansBean.Fans, BaseViewHolder> getListAdapter() {
        return new FansAdapter();
    }

    @Override
    public Observable<List<FansBean.Fans>> requestApi(String currNum) {
        // Each page load takes focus away from the search box before its text is read.
        inputKey.clearFocus();
        String key = inputKey.getText().toString();
        // Normalises empty text to an empty string, so an empty box sends an empty keyword.
        if (TextUtils.isEmpty(key))
            key = "";

        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // The request carries the user id, page number, PAGE_SIZE and keyword, then follows the
        // same scheduler, lifecycle and unwrap steps as the other list screens.
        return TCMLiveApiProvider.getInstance()
                .fans(HttpParams.fans(userId, currNum, String.valueOf(PAGE_SIZE), key))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc())
                .doOnNext(fansBean -> setTotalPage(fansBean.getTatal_pages()))
                .map((Function<FansBean, List<FansBean.Fans>>) FansBean::getFans);
    }

    @Override
    public String setEmptyContent() {
        return "没有粉丝";
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // target detail
                FansBean.Fans item = mAdapter.getData().get(position);
                // Opens the details of the tapped follower by their fans_userid.
                TargetDetailsActivity.start(getActivity(), item.getFans_userid());
            }
        };
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action triggers a reload and is consumed; other actions return
        // false so the field handles them as usual.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            requestData(LoadStatus.LOADING);
            return true;
        }
        return false;
    }

    @Override
    public void onTextClear() {
        // The box is already empty here, so the reload runs with an empty keyword.
        requestData(LoadStatus.LOADING);
    }
}
