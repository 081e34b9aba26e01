/*
 * Builds the home screen's two-tab pager, with the follow feed first and the recommend feed, and
 * fetches a default search keyword that becomes the search box hint and is passed to the search
 * screen on tap. While the pager is dragged or settling, every child page that implements
 * DropDownRefreshCallback has pull-to-refresh switched off, and it is switched back on once the
 * pager is idle. The host can do the same through setCanRefresh. The pages list is shared:
 * initView fills it once, the adapter reads it, and setCanRefresh walks it.
 */
package com.garvovex.tcmlive.project.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.main.follow.FollowFragment;
import com.garvovex.tcmlive.project.main.model.Page;
import com.garvovex.tcmlive.project.main.recommend.RecommendFragment;
import com.garvovex.tcmlive.project.search.SearchActivity;
import com.garvovex.tcmlive.project.search.SearchPagerAdapter;
import com.garvovex.tcmlive.project.search.model.HotKeyBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 搜索入口 (默认关键词) 和 "关注" / "推荐" 两个视频流
 */
public class HomeFragment extends BaseFragment implements DropDownRefreshCallback, ViewPager.OnPageChangeListener {

    /**
     * 推荐页的下标，首页默认显示它
     */
    private static final int PAGE_RECOMMEND = 1;

    @BindView(R.id.tv_search)
    TextView mSearch;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * List order is tab order, so the follow feed is index 0 and the recommend feed is index 1,
     * which PAGE_RECOMMEND relies on.
     */
    private List<Page> mPages = new ArrayList<>();
    /**
     * 搜索框里的默认关键词 (服务器给出)，空时搜索页没有提示词
     */
    private String key = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        // The content view is kept across view re-creation, so the pages are set up only once.
        if (!mPages.isEmpty()) {
            return;
        }
        mPages.add(new Page(new FollowFragment(), "关注"));
        mPages.add(new Page(new RecommendFragment(), "推荐"));
        SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager());
        adapter.setData(mPages);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Registering this fragment routes scroll-state changes to onPageScrollStateChanged below,
        // which gates the child pages' refresh.
        mViewPager.addOnPageChangeListener(this);
        // False jumps straight to the recommend page with no scroll animation.
        mViewPager.setCurrentItem(PAGE_RECOMMEND, false);
    }

    @Override
    public void initData() {
        Api.getService(SearchService.class)
                .defaultKey()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<HotKeyBean>>() {
                    @Override
                    public void onSuccess(List<HotKeyBean> resp) {
                        // Only the first keyword is used; an empty list leaves key as "" and the
                        // hint unchanged.
                        if (!resp.isEmpty()) {
                            key = resp.get(0).getKeyword();
                            mSearch.setHint(key);
                        }
                    }
                });
    }

    /**
     * 默认搜索关键词
     */
    public String getKey() {
        return key;
    }

    @OnClick(R.id.tv_search)
    public void clickSearch() {
        // Key is read at tap time, so a tap before the request answers sends "".
        SearchActivity.start(getActivity(), "video", key);
    }

    /**
     * 宿主 (MainActivity) 翻页时关闭/打开两个视频流的下拉刷新
     */
    @Override
    public void setCanRefresh(boolean canRefresh) {
        for (Page page : mPages) {
            Fragment fragment = page.getFragment();
            // Pages that don't implement the callback are skipped.
            if (fragment instanceof DropDownRefreshCallback) {
                ((DropDownRefreshCallback) fragment).setCanRefresh(canRefresh);
            }
        }
    }

    /**
     * Only the scroll state matters here, so this and onPageSelected stay empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Dragging and settling both give false; only SCROLL_STATE_IDLE gives true, so refresh comes
     * back once the pager has stopped.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 左右滑动时不能下拉刷新
        setCanRefresh(state == ViewPager.SCROLL_STATE_IDLE);
    }
}
