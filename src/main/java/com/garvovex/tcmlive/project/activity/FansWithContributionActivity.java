/*
 * Hosts two pages, a fans list and a contribution list, in a ViewPager linked to a TabLayout whose
 * tabs each carry a custom icon-and-label view. initView fills the fragment list, attaches the
 * adapter, links the tabs and registers this activity as the tab listener. Only then does it swap
 * in the custom tab views, because tabs exist only after linking. Selection changes from the
 * TabLayout restyle the affected tab through one shared method, and the fragment list and the
 * three arrays are all indexed by tab position.
 */
package com.garvovex.tcmlive.project.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.project.fragment.ContributionFragment;
import com.garvovex.tcmlive.project.fragment.FansFragment;

import java.util.ArrayList;
import java.util.List;

public class FansWithContributionActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {


    @BindView(R.id.tabLayout)
    TabLayout    mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager    mViewPager;
    /**
     * Filled in initView before the adapter is attached, so getItem and getCount always see both
     * pages.
     */
    private List<Fragment> fragments;
    /**
     * Titles and both icon arrays must keep the same order and length as fragments, since a tab's
     * position indexes all of them.
     */
    private String[]       titles   = {"粉丝", "贡献"};
    private int[]          norIcons = {R.drawable.icon_fans_nor, R.drawable.icon_gx_nor};
    private int[] perIcons = {R.drawable.icon_fans_pre, R.drawable.icon_gx_pre};

    @Override
    public int getLayoutId() {
        return R.layout.activity_fans_with_contribution;
    }

    @Override
    public void initView() {
        fragments = new ArrayList<>();
        fragments.add(new FansFragment());
        fragments.add(new ContributionFragment());
        mViewPager.setAdapter(getPageAdapter());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
        setupTabIconsAndText();
    }

    @Override
    public void initData() {

    }


    /**
     * Runs after setupWithViewPager, so getTabCount matches the page count; tab 0 starts in the
     * selected style because the pager opens on page 0.
     */
    private void setupTabIconsAndText() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(View.inflate(this, R.layout.item_tab_layout, null));
                tabSelectedChange(tab, i == 0);
            }
        }
    }

    private FragmentPagerAdapter getPageAdapter() {
        return new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
    }

    private void tabSelectedChange(TabLayout.Tab tab, boolean select) {
        View customView = tab.getCustomView();
        if (customView != null) {
            int position = tab.getPosition();
            ImageView icon = (ImageView) customView.findViewById(R.id.tab_icon);
            // Position picks the pressed icon when selected and the normal one otherwise;
            // selecting the tab at position 1 shows icon_gx_pre.
            icon.setImageResource(select ? perIcons[position] : norIcons[position]);
            TextView text = (TextView) customView.findViewById(R.id.tab_text);
            text.setTextColor(select ? getResources().getColor(R.color.orange_dfb17b) : getResources().getColor(R.color.black_333333));
            // The custom view replaces the tab's built-in label, so the title supplied by
            // getPageTitle is copied in here on every restyle.
            text.setText(tab.getText());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabSelectedChange(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabSelectedChange(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
