/*
 * Shows the end-of-broadcast summary. The stored user's avatar and name appear at once, then a
 * closeChannel request for the video id fills in the duration, earnings, viewer count and fan
 * count. The request is bound to the activity lifecycle and runs on the schedulers that RxUtils
 * sets up.
 */
package com.garvovex.tcmlive.project.livestream.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.CloseChannelBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.TimeUtils;

public class LiveStreamOverActivity extends BaseActivity{
  @BindView(R.id.iv_avatar)
  ImageView mAvatar;
  @BindView(R.id.tv_name)
  TextView mName;
  @BindView(R.id.tv_time)
  TextView mTime;
  @BindView(R.id.tv_money)
  TextView mMoney;
  @BindView(R.id.tv_views)
  TextView mViews;
  @BindView(R.id.tv_fans)
  TextView mFans;

  /**
   * Set from the intent that overLive in LiveStreamActivity sends.
   */
  private String mVideoId;
  private User mUser;
  /**
   * Response of closeChannel; it is null until onSuccess and is only read by updateUi after it is
   * set.
   */
  private CloseChannelBean mData;

  @Override
  public void parseIntent(Intent intent) {
    mVideoId = intent.getStringExtra("videoId");
  }

  @Override
  public boolean isDark() {
    return false;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_live_stream_over;
  }

  @Override
  public void initView() {
    mUser = UserDBManager.getInstance().getUser();
    ImageLoaderUtils.getInstance().loadAvatar(mContext, mUser.getAvatar(), mAvatar);
    mName.setText(mUser.getNickname());
  }

  @Override
  public void initData() {
    // Only onSuccess is overridden here, so if the request fails, updateUi never runs and the
    // counters keep their layout text.
    Api.getService(UserService.class).closeChannel(mVideoId)
        .compose(RxUtils.rxSchedulerHelper())
        .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
        .flatMap(new BaseRespFunc())
        .subscribe(new DefaultObserver<CloseChannelBean>(){
          @Override
          public void onSuccess(CloseChannelBean resp) {
            mData = resp;
            updateUi();
          }
        });
  }

  private void updateUi() {
    // getVideo_length must hold a decimal integer string, since Integer.valueOf throws on anything
    // else; the newline stacks each counter above its label.
    String time = TimeUtils.int2String(Integer.valueOf(mData.getVideo_length()));
    mTime.setText("直播时长 "+time);
    mMoney.setText(mData.getMoney()+"\n健康币");
    mViews.setText(mData.getView_count()+"\n观看人数");
    mFans.setText(mData.getFans_count()+"\n粉丝");
  }

  @OnClick(R.id.bt_back)
  public void onClick() {
    finish();
  }
}
