/*
 * Lays out tabs side by side in a horizontal row, each taking an equal share of the width, and
 * turns clicks on them into selection, refresh and double-click events. addTab keeps the child
 * views and the mTabs list in the same order, so a clicked child's index also serves as the tab
 * index for tabAt, selectTab and the listener. Selecting a tab restyles every tab. When
 * setupWithViewPager was called, selecting also moves the pager to the same index without
 * animation. A click on a tab whose view reports status 1 is treated as a refresh request instead
 * of a reselection.
 */
package com.garvovex.tcmlive.widget.navigation;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部切换控件
 */

public class NavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * Colours passed to onSelect for unselected and selected tabs. Both stay 0 until their setters
     * are called, so set them before the first selectTab.
     */
    private int mDefaultNormalColor;
    private int mDefaultSelectedColor;
    private List<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private OnTabClickListener onTabClickListener;
    // 最近两次点击时间，用于判断双击
    long[] mHits = new long[2];

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Any layout params already on the tab view must be LinearLayout params, because they are
     * cast. Width 0 with weight 1 makes all tabs split the bar equally; for example, four tabs on
     * a 1080px bar get 270px each. Tabs must be added only here so that child and list positions
     * stay aligned.
     */
    public void addTab(@NonNull Tab tab) {
        TabView tabView = tab.tabView;
        LayoutParams params = (LayoutParams) tabView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        }
        params.weight = 1f;
        params.width = 0;
        tabView.setLayoutParams(params);
        tabView.setText(tab.label);
        tabView.setOnClickListener(this);
        addView(tabView);
        mTabs.add(tab);
    }

    @Override
    public void onClick(View v) {
        // Relies on child order matching mTabs order. A child added some other way would shift the
        // indices, and tabAt could then return null.
        int index = indexOfChild(v);
        // With no listener the click always proceeds. A listener returning false swallows the
        // click, including the double-click check below.
        if (onTabClickListener == null || onTabClickListener.onTabClick(v, index)) {
            Tab tab = tabAt(index);
            TabView tabView = tab.getTabView();
            int status = tabView.getCurrentStatus();
            // Any status other than 1 falls through to selectTab, which restyles every tab and
            // moves the pager.
            if (status == 1) {
                // 选择样式时点击刷新
                if (onTabClickListener != null) {
                    onTabClickListener.onRefresh(v, index);
                }
                tabView.start();
            } else {
                selectTab(index);
            }

            // 双击计算
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            // After the shift, mHits[0] holds the previous click time. For example, clicks at
            // 1000ms and 1300ms give 300 < 500 and report a double click. The first click compares
            // against 0, so it never counts.
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (500L > SystemClock.uptimeMillis() - mHits[0] && onTabClickListener != null) {
                onTabClickListener.onDoubleClick(v, index);
            }
        }
    }

    /**
     * Resets every tab before styling it. Only the tab whose view is the given view gets the
     * selected icon and colour; all others get the normal ones. A view not in the list leaves
     * every tab normal.
     */
    private void updateStatus(View view) {
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            tab.tabView.reset();
            if (tab.tabView == view) {
                tab.tabView.onSelect(tab.selectResId, mDefaultSelectedColor);
            } else {
                tab.tabView.onSelect(tab.normalRedId, mDefaultNormalColor);
            }
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * Returns null for indexes outside 0..getTabCount()-1 rather than throwing.
     */
    public Tab tabAt(int position) {
        return position < 0 || position >= mTabs.size() ? null : mTabs.get(position);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setDefaultNormalColor(@ColorInt int defaultNormalColor) {
        this.mDefaultNormalColor = defaultNormalColor;
    }

    public void setDefaultSelectedColor(@ColorInt int defaultSelectedColor) {
        this.mDefaultSelectedColor = defaultSelectedColor;
    }

    /**
     * Out-of-range indexes are ignored. The pager jump is unanimated, and no listener is put on
     * the pager, so its own page changes do not restyle this bar.
     */
    public void selectTab(int index) {
        if (index < getChildCount() && index >= 0) {
            View v = getChildAt(index);
            updateStatus(v);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * refresh, reset and start expect a valid index. tabAt returns null outside the range, and the
     * getTabView call that follows would then throw.
     */
    public void refresh(int index) {
        Tab tab = tabAt(index);
        TabView tabView = tab.getTabView();
        tabView.prepare();
    }

    public void reset(int index) {
        Tab tab = tabAt(index);
        TabView tabView = tab.getTabView();
        tabView.reset();
    }

    public void start(int index) {
        Tab tab = tabAt(index);
        TabView tabView = tab.getTabView();
        tabView.start();
    }


    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Called on the tab click path in this order: onTabClick; then onRefresh when the tab was in
     * status 1; then onDoubleClick when two accepted clicks fall within 500ms.
     */
    public interface OnTabClickListener {
        /**
         * 点击
         * @return true 继续处理点击，false 不处理
         */
        boolean onTabClick(View v, int index);

        /**
         * 再次点击刷新
         */
        void onRefresh(View v, int index);

        /**
         * 双击
         */
        void onDoubleClick(View v, int index);
    }

    /**
     * Pairs a tab view with its normal and selected icon resources and its label. addTab applies
     * the label only once, so setLabel afterwards does not update the view. Icon setters take
     * effect on the next selection, because updateStatus reads the fields each time.
     */
    public static class Tab{

        // 正常状态图片id
        private int normalRedId;
        // 选中状态图片id
        private int selectResId;
        // label
        private String label;
        // 点击刷新view 必传
        private TabView tabView;

        public Tab(int normalRedId, int selectResId, String label, TabView tabView) {
            this.normalRedId = normalRedId;
            this.selectResId = selectResId;
            this.label = label;
            this.tabView = tabView;
        }

        public int getNormalRedId() {
            return normalRedId;
        }

        public void setNormalRedId(int normalRedId) {
            this.normalRedId = normalRedId;
        }

        public int getSelectResId() {
            return selectResId;
        }

        public void setSelectResId(int selectResId) {
            this.selectResId = selectResId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public TabView getTabView() {
            return tabView;
        }

        public void setTabView(TabView tabView) {
            this.tabView = tabView;
        }
    }
}
