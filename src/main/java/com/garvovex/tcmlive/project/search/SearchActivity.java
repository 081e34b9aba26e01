/*
 * Search screen with a search box above three tabs (video, doctor, user) hosted in a ViewPager. A
 * search or a tab switch reads the box text and sends it on RxBus under the selected tab's code,
 * for that tab's fragment to pick up. Searches on tab 0 with a non-empty key are also saved to the
 * search history. Incoming codes 126 and 127 set the box text and hide its loading indicator. The
 * launching intent's type picks the first tab, and its key becomes the box hint.
 */
package com.garvovex.tcmlive.project.search;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.SearchHistoryDBManager;
import com.garvovex.tcmlive.net.model.SearchHistory;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.main.model.Page;
import com.garvovex.tcmlive.project.search.doctor.SearchDoctorFragment;
import com.garvovex.tcmlive.project.search.user.SearchUserFragment;
import com.garvovex.tcmlive.project.search.video.SearchVideoFragment;
import com.garvovex.tcmlive.widget.SearchView;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView.OnSearchListener, TabLayout.OnTabSelectedListener {
    @BindView(R.id.searchView)
    SearchView mSearchView;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private SearchPagerAdapter mAdapter;
    private List<Page> fragments = new ArrayList<>();

    /**
     * type is "video", "doctor" or "user"; key is shown as the hint, not as search text.
     */
    public static void start(Context context, String type, String key) {
        Intent in = new Intent(context, SearchActivity.class);
        in.putExtra("type", type);
        in.putExtra("key", key);
        context.startActivity(in);
    }

    @Override
    public void parseIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type != null) {
            // An unknown or null type leaves page 0.
            switch (type) {
                case "video":
                    currentPage = 0;
                    break;
                case "doctor":
                    currentPage = 1;
                    break;
                case "user":
                    currentPage = 2;
                    break;
            }
        }

        key = intent.getStringExtra("key");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    private int currentPage = 0;
    private String key;

    @Override
    public void initView() {
        // The order sets the tab positions (0 video, 1 doctor, 2 user), which must match
        // parseIntent's currentPage values and refreshTabData's codes.
        fragments.add(new Page(new SearchVideoFragment(), "视频"));
        fragments.add(new Page(new SearchDoctorFragment(), "医生"));
        fragments.add(new Page(new SearchUserFragment(), "用户"));

        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new SearchPagerAdapter(fm);
        mAdapter.setData(fragments);

        mViewPager.setAdapter(mAdapter);
        // With a limit of 2, all three tabs stay alive, so their RxBus subscriptions keep receiving
        // search keys.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager builds the tabs from the adapter, so the adapter must be set first;
        // initTabItemView then replaces each tab's view.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);

        mSearchView.setOnSearchListener(this);

        initTabItemView();
        // For currentPage 1 or 2, this moves the selection through the tab listener, which
        // recolors the tabs and sends the key; for 0 nothing changes.
        mViewPager.setCurrentItem(currentPage);
    }

    @Override
    public void initData() {
        setDefaultSearchText(key);
    }

    //设置搜索框默认显示的文本
    private void setDefaultSearchText(String text) {
        mSearchView.setHint(text);
    }

    private void initTabItemView() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = View.inflate(this, R.layout.item_search_tab_layout, null);
                tab.setCustomView(tabView);

                TextView tabText = (TextView) tabView.findViewById(R.id.text);
                tabText.setText(tab.getText());
                // Only tab 0 is colored here because a new ViewPager starts on page 0.
                if (i == 0) {
                    tabSelectedChange(tab, true);
                }
            }
        }
    }

    /**
     * Sets the box text only; no search is sent until onSearch runs or the tab changes.
     */
    @Subscribe(code = 126)
    public void refreshKey(String key) {
        mSearchView.setText(key);
    }

    @Override
    public void onSearch(String key) {
        // History is saved only when the video page is showing and the key is non-empty, and code
        // 125 is sent after the insert; the search is still forwarded for an empty key.
        int item = mViewPager.getCurrentItem();
        if (item == 0 && !TextUtils.isEmpty(key)) {
            //保存搜索历史
            SearchHistory searchHistory = new SearchHistory(key, System.currentTimeMillis());
            SearchHistoryDBManager.getInstance().insertOrReplace(searchHistory);
            RxBus.get().send(125);
        }

        refreshTabData();
    }

    @Subscribe(code = 127)
    public void hideLoading(){
        mSearchView.hideLoading();
    }

    private void tabSelectedChange(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabText = (TextView) customView.findViewById(R.id.text);
            // Selected tabs use orange_dfb17b and the others black_333333; the text is copied
            // again from the tab.
            tabText.setTextColor(isSelected ? getResources().getColor(R.color.orange_dfb17b) : getResources().getColor(R.color.black_333333));
            tabText.setText(tab.getText());
        }
    }

    private void refreshTabData() {
        //要搜索的数据
        String key = mSearchView.getText();
        //当前选择的TAB
        int currentTab = mTabLayout.getSelectedTabPosition();
        // Tab 0 gets code 128, tab 1 code 130 and tab 2 code 131.
        switch (currentTab) {
            case 0://视频
                RxBus.get().send(128, key);
                break;
            case 1://医生
                RxBus.get().send(130, key);
                break;
            case 2://用户
                RxBus.get().send(131, key);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabSelectedChange(tab, true);
        // Switching tabs resends the current text, so the newly shown tab searches the same key.
        refreshTabData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabSelectedChange(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Bound to the back arrow through ButterKnife; the override keeps the normal finish behavior.
     */
    @OnClick(R.id.iv_back)
    public void finish()
    {
        super.finish();

    }
}
