/*
 * Shows a full-screen pager with one page per id passed in the intent, opening on a chosen
 * position. start packs the id list and the position into the intent, and parseIntent reads them
 * back. initView hands both to the pager adapter and the dot indicator. Each page change moves the
 * indicator and posts the new position on RxBus under event code 142. Closing the screen skips the
 * exit animation.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.widget.ViewPagerIndicator;
import com.ws.common.utils.WindowUtils;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;

/**
 * 关注模块 点击的 作者视频列表页
 *
 */
public class UserVideoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.indicator)
    ViewPagerIndicator mIndicator;

    private ArrayList<String> mIds;
    private int mPosition;

    /**
     * The whole id list travels in the intent, and position is expected to index into it.
     */
    public static void start(Context context, ArrayList<String> ids, int position) {
        Intent intent = new Intent(context, UserVideoActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("ids", ids);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        // Missing extras fall back to position 0 and an empty list, so the later size and adapter
        // calls never see a null list.
        mPosition = intent.getIntExtra("position", 0);
        mIds = intent.getStringArrayListExtra("ids");
        if (mIds == null) {
            mIds = new ArrayList<>();
        }
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Supplying the layout id also switches the window to full screen as a side effect.
        WindowUtils.setFullScreen();
        return R.layout.activity_user_video;
    }

    @Override
    public String getPageName() {
        return "用户视频列表";
    }

    @Override
    public void initView() {
        UserViewPageAdapter adapter = new UserViewPageAdapter(getSupportFragmentManager());
        adapter.setData(mIds);
        mViewPage.setAdapter(adapter);
        mIndicator.setData(mIds.size(), mPosition);
        // The listener is registered before setCurrentItem, so a jump to a non-zero start position
        // also runs onPageSelected. The jump itself does not smooth-scroll.
        mViewPage.addOnPageChangeListener(this);
        mViewPage.setCurrentItem(mPosition, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.scrollToPosition(position);
        RxBus.get().send(142, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.iv_close})
    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 drops the exit animation on every finish, including the one from the
        // close button bound above.
        overridePendingTransition(0, 0);
    }
}
