/*
 * Runs a swipeable onboarding sequence of image pages with a row of dot indicators, then hands off
 * to the main screen. The offscreen page limit, the number of dots and the adapter count all come
 * from imgIds.length, so they stay in step. Reflection pulls ViewPager's private right edge
 * effect. A scroll-state change while that effect is still drawing, as during an overscroll past
 * the last page, triggers onComplete. onComplete stores a flag, starts MainActivity and finishes
 * this screen.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.fragment.GuideFragment;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.orhanobut.logger.Logger;
import com.ws.common.utils.DensityUtils;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnCompleteListener {


    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicator_container)
    ViewGroup mIndicatorContainer;

    /**
     * Drawable ids, one per page; an empty array gives zero pages and zero dots.
     */
    private int[] imgIds = {};

    /**
     * 底部小圆点图片
     */
    private ImageView[] mImageViews;

    private int select_res = R.drawable.icon_page_indicator_select;
    private int normal_res = R.drawable.icon_page_indicator_normal;

    /**
     * These stay null if the reflection in initView fails, which onPageScrollStateChanged checks
     * before use.
     */
    private EdgeEffectCompat mLeftEdge;
    private EdgeEffectCompat mRightEdge;


    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        //指示器
        initIndicator(imgIds.length);
        //反射获取边缘监听
        try {
            // getDeclaredField throws NoSuchFieldException instead of returning null, so a missing
            // field or a failed cast lands in the catch and leaves both edges null.
            Field leftEdge = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdge = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdge != null && rightEdge != null) {
                leftEdge.setAccessible(true);
                rightEdge.setAccessible(true);
                mLeftEdge = (EdgeEffectCompat) leftEdge.get(mViewPager);
                mRightEdge = (EdgeEffectCompat) rightEdge.get(mViewPager);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {

    }


    private void initIndicator(int pageSize) {
        // Keeping every page alive means guide fragments aren't recreated while swiping back and
        // forth.
        mViewPager.setOffscreenPageLimit(pageSize);
        mImageViews = new ImageView[pageSize];
        for (int i = 0; i < pageSize; i++) {

            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 7dp left margin, converted to pixels for the current screen density.
            para.setMargins(DensityUtils.dp2px(this, 7), 0, 0, 0);
            imageView.setLayoutParams(para);

            mImageViews[i] = imageView;
            if (i == 0) {
                //默认选中第一张图片
                mImageViews[i].setBackgroundResource(select_res);
            } else {
                mImageViews[i].setBackgroundResource(normal_res);
            }
            mIndicatorContainer.addView(mImageViews[i]);
        }
    }

    private class GuideAdapter extends FragmentPagerAdapter {

        GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GuideFragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("imageSrc", imgIds[position]);
            // Only the last page gets showButton: with three images, position 2 satisfies 2 >= 2
            // while 0 and 1 don't.
            bundle.putBoolean("showButton", position >= imgIds.length - 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return imgIds.length;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot so that only the one at position shows the selected drawable.
        for (int i = 0; i < mImageViews.length; i++) {
            if (i == position) {
                mImageViews[i].setBackgroundResource(select_res);
            } else {
                mImageViews[i].setBackgroundResource(normal_res);
            }
        }

    }

    @Override
    public void onPageScrolled(int i, float arg1, int arg2) {
        Logger.d("======arg1 = " + arg1 + " arg2 = " + arg2);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // An edge effect is unfinished only while it is drawing, so the guide ends when the scroll
        // state changes during an overscroll at the right edge.
        if (mRightEdge != null && !mRightEdge.isFinished())
            onComplete();
    }


    @Override
    public void onComplete() {
        // The flag is stored before MainActivity starts, and finish removes the guide from the
        // back stack so Back doesn't return to it.
        Local.put("ooc7qkkt", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
