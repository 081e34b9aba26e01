/*
 * Lists users who match a search key, paged by the base list class. The key arrives as a bus event
 * with code 131. setKey stores it, tells a parent search fragment whether the key is empty, and
 * starts a refresh for a non-empty key. requestApi then queries the search service with type
 * "user", records the total page count, sends code 127 and passes the users on. Tapping a row
 * opens that user's profile, and tapping its follow button toggles the follow state.
 */
package com.garvovex.tcmlive.project.search.user;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.project.search.BaseSearchFragment;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.search.model.SearchBean;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.LoadingButton;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SearchUserResultFragment extends BaseListFragment<User> {
    /**
     * Fixed type sent with every search request; the video result fragment sends "video" through
     * the same service call.
     */
    private String type = "user";
    /**
     * Last key received by setKey, null before the first event. requestApi reads it for every
     * page, so load-more pages keep the key of the last refresh.
     */
    private String key;

    @Subscribe(code = 131)
    public void setKey(String key) {
        this.key = key;
        Fragment parentFragment = getParentFragment();
        // TextUtils.isEmpty treats null and "" alike, so both pass true to switchFragment.
        if (parentFragment instanceof BaseSearchFragment){
            ((BaseSearchFragment) parentFragment).switchFragment(TextUtils.isEmpty(key));
        }
        // An empty key starts no request, so the adapter keeps whatever list it last showed.
        if (!TextUtils.isEmpty(key)){
            requestData(LoadStatus.REFRESH);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<User, BaseViewHolder> getListAdapter() {
        return new SearchUserAdapter();
    }

    @Override
    public Observable<List<User>> requestApi(LoadStatus status, String currNum) {
        // bindFragment ends the stream with the fragment's lifecycle. BaseRespFunc unwraps the
        // response into a SearchBean. doOnNext runs before map, so the total page count is set
        // before the list reaches the base class.
        return Api.getService(SearchService.class)
                .search(key, type, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(new Consumer<SearchBean>() {
                    @Override
                    public void accept(SearchBean bean) throws Exception {
                        // Sent with no payload once for each page that loads.
                        RxBus.get().send(127);
                        setTotalPage(bean.getTotal_pages());
                    }
                })
                .map(new Function<SearchBean, List<User>>() {
                    @Override
                    public List<User> apply(SearchBean searchBean) throws Exception {
                        return searchBean.getUsers();
                    }
                });
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    protected void delayLoad() {

    }

    @Override
    public String setEmptyContent() {
        return "没有搜索到相关用户";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_blacklist;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list directly.
                final List<User> data = mAdapter.getData();
                final User user = data.get(position);
                final LoadingButton loadingButton = (LoadingButton) view;
                loadingButton.start();
                // The current state is read before the request, which asks for the opposite state.
                // For example, a user with is_follow false gets followUser(id, true, ...).
                final boolean isFollow = user.isIs_follow();
                switch (view.getId()) {
                    case R.id.follow:
                        PublicRequestHelper.followUser(user.getUser_id(), !isFollow, new Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // The boolean from the callback drives both the button and the
                                // model, so the row shows what the request reports rather than the
                                // state that was asked for.
                                changeFollowButtonStatus(loadingButton, aBoolean);
                                user.setIs_follow(aBoolean);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // On failure only the spinner stops; the label, selection and the
                                // user's is_follow keep their earlier values.
                                loadingButton.stop();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<User> data = mAdapter.getData();
                User user = data.get(position);
                UserInfoActivity.start(getActivity(),user.getUser_id());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Sets the label to "已关注" (followed) when true and "关注" (follow) when false. It mirrors the
     * state in setSelected for state-based drawables, then stops the spinner that started on the
     * click.
     */
    private void changeFollowButtonStatus(LoadingButton btn, boolean isFollow) {
        if (isFollow) {
            btn.setText("已关注");
        } else {
            btn.setText("关注");
        }

        btn.setSelected(isFollow);
        btn.stop();
    }
}
