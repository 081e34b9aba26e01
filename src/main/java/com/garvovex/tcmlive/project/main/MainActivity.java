package com.garvovex.tcmlive.project.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;
import com.garvovex.tcmlive.widget.navigation.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the pages and the bottom bar that switches between them.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.navigationBar)
    NavigationBar mNavigationBar;

    private final List<Fragment> mPages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        mViewPager.setOffscreenPageLimit(4);

        mNavigationBar.setDefaultNormalColor(ContextCompat.getColor(this, R.color.tab_normal));
        mNavigationBar.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_home_nor, R.drawable.icon_tab_home_sel, getString(R.string.tab_home), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_tabloid_nor, R.drawable.icon_tab_tabloid_sel, getString(R.string.tab_tabloid), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_message_nor, R.drawable.icon_tab_message_sel, getString(R.string.tab_message), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_archives_nor, R.drawable.icon_tab_archives_sel, getString(R.string.tab_archives), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_mine_nor, R.drawable.icon_tab_mine_sel, getString(R.string.tab_mine), new TabView(this)));
        mNavigationBar.setupWithViewPager(mViewPager);
        mNavigationBar.selectTab(0);
    }

    @Override
    public void initData() {
    }
}
