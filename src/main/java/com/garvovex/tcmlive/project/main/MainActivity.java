package com.garvovex.tcmlive.project.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.net.model.UnReadBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesFragment;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.CheckForUpdates;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.project.main.model.Prompt;
import com.garvovex.tcmlive.project.main.tabloid.TabloidFragment;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;
import com.garvovex.tcmlive.widget.navigation.TabView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.DensityUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the pages and the bottom bar that switches between them.
 */
public class MainActivity extends BaseActivity implements NavigationBar.OnTabClickListener {

    /**
     * These index both mPages and the bottom bar tabs, which follow the add order in initView: 0
     * home, 1 tabloid, 2 messages, 3 archives, 4 mine.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_MESSAGE = 2;
    public static final int PAGE_ARCHIVES = 3;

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
        // The order here and of the addTab calls below must match the PAGE_ constants.
        mPages.add(new HomeFragment());
        mPages.add(new TabloidFragment());
        mPages.add(new PrivateMessageFragment());
        mPages.add(new HealthArchivesFragment());
        mPages.add(new MineFragment());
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
        // With five pages, a limit of 4 covers every other page from any position, so no page is
        // destroyed for being far from the current one.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A sideways swipe must not start a page's pull-to-refresh.
                for (Fragment page : mPages) {
                    // Only IDLE allows refresh; DRAGGING and SETTLING turn it off. HomeFragment
                    // passes this on to its own feeds.
                    if (page instanceof DropDownRefreshCallback) {
                        ((DropDownRefreshCallback) page).setCanRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                }
            }
        });

        mNavigationBar.setDefaultNormalColor(ContextCompat.getColor(this, R.color.tab_normal));
        mNavigationBar.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_home_nor, R.drawable.icon_tab_home_sel, getString(R.string.tab_home), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_tabloid_nor, R.drawable.icon_tab_tabloid_sel, getString(R.string.tab_tabloid), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_message_nor, R.drawable.icon_tab_message_sel, getString(R.string.tab_message), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_archives_nor, R.drawable.icon_tab_archives_sel, getString(R.string.tab_archives), new TabView(this)));
        mNavigationBar.addTab(new NavigationBar.Tab(R.drawable.icon_tab_mine_nor, R.drawable.icon_tab_mine_sel, getString(R.string.tab_mine), new TabView(this)));
        mNavigationBar.setupWithViewPager(mViewPager);
        mNavigationBar.setOnTabClickListener(this);
        mNavigationBar.selectTab(0);
    }

    @Override
    public void initData() {
        new CheckForUpdates(this).request();
        NIMHelper.registerObserve(true);
        requestUnread();
    }

    /**
     * 未读私信数, on start and after signing in: the message tab's badge counts from it.
     */
    @Subscribe(code = 133)
    public void requestUnread() {
        // The badge is redrawn first from the stored Prompt count, so a signed-out user or a
        // failed request still sees what Prompt holds.
        updateMessageBadge();
        if (!User.isLogin()) {
            return;
        }
        Api.getService(UserService.class)
                .unReadMessage()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<UnReadBean>() {
                    @Override
                    public void onSuccess(UnReadBean resp) {
                        // The server count replaces the stored one before the badge is redrawn.
                        Prompt.get().setNewMessage(resp.getUn_read_count()).update();
                        updateMessageBadge();
                    }
                });
    }

    /**
     * Opened again with a "page" extra (e.g. the archives page from a banner): shows that page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a "page" extra, the current page stays.
        mNavigationBar.selectTab(intent.getIntExtra("page", mViewPager.getCurrentItem()));
    }

    /**
     * The archives page is a signed-in user's own: signed out, its tab opens the login screen.
     */
    @Override
    public boolean onTabClick(View v, int index) {
        if (index == PAGE_ARCHIVES && !User.isLogin()) {
            LoginActivity.start(this, "login");
            return false;
        }
        return true;
    }

    /**
     * The home tab tapped while it shows the refresh icon: the recommend feed goes to the top and
     * refreshes (140).
     */
    @Override
    public void onRefresh(View v, int index) {
        if (index == PAGE_HOME) {
            RxBus.get().send(140);
        }
    }

    /**
     * Home tab double-tapped: both home feeds fetch what is new (134).
     */
    @Override
    public void onDoubleClick(View v, int index) {
        if (index == PAGE_HOME) {
            RxBus.get().send(134);
        }
    }

    /**
     * The recommend feed has scrolled down: the home tab turns into a refresh button.
     */
    @Subscribe(code = 136)
    public void homeTabPrepare() {
        mNavigationBar.refresh(PAGE_HOME);
    }

    /**
     * The recommend feed has refreshed or was left: the home tab gets its icon back.
     */
    @Subscribe(code = 141)
    public void homeTabReset() {
        mNavigationBar.reset(PAGE_HOME);
    }

    @Subscribe(code = 151)
    public void newMessage(TXMessage message) {
        // The message itself is not read; the badge is redrawn from the count Prompt holds.
        updateMessageBadge();
    }

    /**
     * 更新消息角标: a dot on the message tab while Prompt counts unread private messages.
     */
    @Subscribe(code = 152)
    public void updateMessageBadge() {
        // The tab view is looked up now, but its size is read only inside the posted block.
        View tab = mNavigationBar.tabAt(PAGE_MESSAGE).getTabView();
        // Drawn as the tab's background, beside the icon, without taking the background's padding
        // (which would squeeze the icon and label); posted so the tab has its size.
        tab.post(() -> {
            Drawable badge = null;
            if (Prompt.get().getNewMessage() > 0) {
                int size = DensityUtils.dp2px(this, 8);
                // The insets place an 8dp dot 10dp right of the centre and 4dp from the top; the
                // right and bottom insets take the rest. E.g. a 200 x 100 px tab at 2 px per dp
                // gives left 120, top 8, right 200 - 120 - 16 = 64, bottom 100 - 8 - 16 = 76.
                int left = tab.getWidth() / 2 + DensityUtils.dp2px(this, 10);
                int top = DensityUtils.dp2px(this, 4);
                badge = new InsetDrawable(ContextCompat.getDrawable(this, R.drawable.shape_badge_dot),
                        left, top, tab.getWidth() - left - size, tab.getHeight() - top - size);
            }
            // A null background removes the dot when the count is 0 or less.
            tab.setBackground(badge);
            // This must come after setBackground, which has just applied the inset drawable's
            // padding.
            tab.setPadding(0, 0, 0, 0);
        });
    }
}
