/*
 * Splash screen that shows an advert image for three seconds, or until the user taps skip, then
 * opens MainActivity. The image is picked at random from adverts cached earlier. Meanwhile a fresh
 * advert list is fetched, its images are preloaded and the response is cached. The countdown
 * drives both the skip label and the jump to the main screen.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.image.load.ImageLoader;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AdvertBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.List;
import java.util.Random;

public class AdvertActivity extends BaseActivity {

    private CountDownTimer mDownTimer;
    /**
     * Shown when there are no cached advert images, and used as the placeholder while one loads.
     */
    private int defImage = R.drawable.icon_splash;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advert;
    }

    @Override
    public void initView() {
        AdvertBean advert = Local.getAdvert();
        // A blank bean is used when nothing is cached.
        if (advert == null) {
            advert = new AdvertBean();
        }
        List<AdvertBean.ImgsBean> imgs = advert.getImgs();
        if (imgs.size() != 0) { // 有广告，显示广告图片
            // 从缓存图片列表中确立显示的图片
            int index = new Random().nextInt(imgs.size());
            // nextInt(size) returns a value from 0 to size-1, so with three images each one has an
            // equal chance of being picked.
            String displayUrl = imgs.get(index).getImg_url();
            // 在这里已经把 默认图片设置给iv_image了
            ImageLoader imageLoader = new ImageLoader.Builder().placeHolder(R.drawable.icon_splash)
                    .load(displayUrl).into(ivImage).build();
            ImageLoaderUtils.getInstance().loadImage(mContext, imageLoader);
        } else { // 没广告，显示默认图片
            ivImage.setImageResource(defImage);
        }
    }

    @Override
    public void initData() {
        // The timer starts before the request, so the jump to the main screen never waits on the
        // network.
        mDownTimer = getCountDownTimer();
        mDownTimer.start();
        Api.getService(UserService.class)
                .advert()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<AdvertBean>())
                .subscribe(new DefaultObserver<AdvertBean>() {
                    // This empty override means a failed advert fetch shows no toast and the
                    // splash carries on as normal.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSuccess(AdvertBean resp) {
                        downloadImages(resp);
                        // Caches the fresh response under a fixed key.
                        Local.put("cuba58x7", resp);
                    }
                });
    }

    /**
     * Loads each image into a target that does nothing, so the only effect is that Glide fetches
     * the image and caches it.
     */
    private void downloadImages(AdvertBean bean) {
        List<AdvertBean.ImgsBean> imgs = bean.getImgs();
        for (AdvertBean.ImgsBean imgsBean : imgs) {
            Glide.with(TCMLiveApp.getContext())
                    .load(imgsBean.getImg_url())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        }
                    });
        }
    }

    private CountDownTimer getCountDownTimer() {
        // Three second countdown that ticks about once a second.
        return new CountDownTimer(3 * 1000, 990) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before dividing keeps the label from dropping a second early when a
                // tick arrives slightly late: 2990 ms gives (2990+15)/1000 = 3.
                long time = (millisUntilFinished + 15) / 1000;
                tvSkip.setText("跳过(" + time + "s)");
            }

            @Override
            public void onFinish() {
                jumpToMainUi();
            }
        };
    }

    @OnClick(R.id.tv_skip)
    public void onClick() {
        jumpToMainUi();
    }

    /**
     * Reached both when the timer finishes and when the user taps skip. Calling finish removes the
     * splash from the back stack.
     */
    private void jumpToMainUi() {
        startActivity(new Intent(AdvertActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening MainActivity a second time after a skip tap has
        // already closed the splash.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }
}
