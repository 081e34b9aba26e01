/*
 * Shows a user's profile as a header view placed above that user's video list, with a follow
 * button, a message button and follower counts. start marks the page as the viewer's own by
 * comparing the id with the locally stored user. initView inflates the header, sets it up for self
 * or other and attaches a UserVideosFragment; onAttachedToWindow puts the header into that
 * fragment's adapter and watches its scrolling to show or hide the toolbar title. initData loads
 * the profile into mData, which stays null until then, and setData fills the header, enables
 * following and may auto-follow. Follow toggles and shield events update mData and the header in
 * place rather than reloading it.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.LoadingButton;
import com.garvovex.tcmlive.widget.dialog.BlacklistDialog;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.Subscribe;

/**
 * 个人主页
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ToolBarLayout.OnActionListener {

    /**
     * Id of the profile being shown, read from the intent and handed to the video fragment.
     */
    private String userId;

    /**
     * Loaded profile; null until initData succeeds, so every click path that reads it waits for
     * the load.
     */
    private UserInfoBean mData;
    private boolean isSelf;
    private UserVideosFragment mUserVideoFragment;
    private View headView;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSign;
    private ImageView mIvMessage;
    private TextView mTvEdit;
    private LoadingButton mTvFollow;
    private TextView mTvHealthHum;
    private TextView mTvFollowCount;
    private TextView mTvFansCount;
    private TextView mTvPublishCount;
    private TextView mTvDesc;
    private String mTitle;
    /**
     * Running sum of vertical scroll deltas in the video list, compared with 210 to decide whether
     * the toolbar shows the title.
     */
    private int totalDy = 0;
    private RecyclerView mRecyclerView;
    /**
     * When true, setData sends one follow request after the load if the viewer is not yet
     * following.
     */
    private boolean autoFollow;
    private View mLayoutFollow;

    public static void start(Context context, String userId) {
        // Defaults to no auto-follow.
        start(context, userId, false);
    }

    public static void start(Context context, String userId, boolean autoFollow) {
        // Needs a stored local user and a non-null userId, since both are dereferenced here.
        User user = UserDBManager.getInstance().getUser();
        boolean isSelf = userId.equals(user.getUser_id());
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("isSelf", isSelf);
        intent.putExtra("autoFollow", autoFollow);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
        isSelf = intent.getBooleanExtra("isSelf", false);
        autoFollow = intent.getBooleanExtra("autoFollow", false);
        // Used both as the header's section label and as the toolbar title once the header scrolls
        // away.
        mTitle = isSelf ? "我的视频" : "TA的视频";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Filled by ButterKnife from R.id.toolBarLayout in the activity layout.
     */
    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        findViews();
        // The button stays disabled until setData runs, because followUser reads mData.
        mTvFollow.setEnabled(false);
        // On the viewer's own page follow, message and the follow layout are hidden and edit is
        // shown; on other pages a "more" action is added, which onActionClick handles.
        if (isSelf) {
            mTvFollow.setVisibility(View.INVISIBLE);
            mTvEdit.setVisibility(View.VISIBLE);
            mIvMessage.setVisibility(View.INVISIBLE);
            mLayoutFollow.setVisibility(View.INVISIBLE);
        } else {
            toolBarLayout.addRightImageButton(R.drawable.icon_func, R.id.more);
            mTvEdit.setVisibility(View.INVISIBLE);
            mIvMessage.setVisibility(View.VISIBLE);
        }
        // The fragment receives userId and isSelf as arguments; parseIntent in the fragment reads
        // the id from them.
        mUserVideoFragment = new UserVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("isSelf", isSelf);
        mUserVideoFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, mUserVideoFragment)
                .commit();
        mTvDesc.setText(mTitle);
        toolBarLayout.setOnActionListener(this);
    }

    private void findViews() {
        // Inflated with no parent; it only appears on screen once onAttachedToWindow adds it as
        // the adapter's header. findViews must run before any code touches the header fields.
        headView = View.inflate(mContext, R.layout.user_info_head, null);
        mIvAvatar = headView.findViewById(R.id.iv_avatar);
        mTvName = headView.findViewById(R.id.tv_name);
        mTvSign = headView.findViewById(R.id.tv_sign);
        mTvHealthHum = headView.findViewById(R.id.tv_health_num);
        mTvFollowCount = headView.findViewById(R.id.tv_follow_count);
        mTvFansCount = headView.findViewById(R.id.tv_fans_count);
        mTvPublishCount = headView.findViewById(R.id.tv_publish_count);
        mTvFollow = headView.findViewById(R.id.tv_follow);
        mTvEdit = headView.findViewById(R.id.tv_edit);
        mIvMessage = headView.findViewById(R.id.iv_message);
        mTvDesc = headView.findViewById(R.id.tv_desc);
        mLayoutFollow = headView.findViewById(R.id.ll_follow);

        mIvMessage.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        headView.findViewById(R.id.ll_follow_count).setOnClickListener(this);
        headView.findViewById(R.id.ll_fans_count).setOnClickListener(this);
        headView.findViewById(R.id.ll_publish_count).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the profile once; on success setData fills the header from the response.
        Api.getService(UserService.class).userInfo(userId)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean resp) {
                        mData = resp;
                        setData();
                    }
                });
    }

    private void setData() {
        mTvFollow.setEnabled(true);
        UserInfoBean.Entity user = mData.getUser();
        mTvName.setText(user.getNickname());

        String sign = user.getSign();
        // An empty or null signature shows a placeholder text instead.
        if (TextUtils.isEmpty(sign)) {
            sign = "签名未设置";
        }
        mTvSign.setText(sign);
        mTvHealthHum.setText(String.format("健康号: %s", user.getHealth_num()));
        mTvFollowCount.setText(String.valueOf(user.getIdol_count()));
        mTvFansCount.setText(String.valueOf(user.getFans_count()));
        mTvPublishCount.setText(String.valueOf(user.getVideo_count()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext, user.getAvatar(), mIvAvatar);
        updateFollowBtn();
        boolean isFollow = mData.isIs_follow();
        // Auto-follow only fires when not already following; a failure is silently ignored.
        if (!isFollow && autoFollow) {
            PublicRequestHelper.followUser(userId, true, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    mData.setIs_follow(true);
                    updateFollowBtn();
                    updateUserFansCount();
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }
    }

    /**
     * Assumes the fragment transaction committed in initView has created the fragment's adapter
     * and RecyclerView by the time the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUserVideoFragment.getAdapter().addHeaderView(headView);
        mRecyclerView = mUserVideoFragment.getRecyclerView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: three scroll events of 100 each make totalDy 300, which reaches 210, so
                // the title is shown; scrolling back below 210 hides it.
                totalDy = totalDy + dy;
                System.out.println(totalDy);
                if (Math.abs(totalDy) >= 210) {
                    updateTitle(true);
                } else {
                    updateTitle(false);
                }
            }
        });
    }

    /**
     * setTitle is only called when the visible state actually changes, so the many scroll events
     * in between leave the toolbar alone.
     */
    private void updateTitle(boolean show) {
        String title = toolBarLayout.getTitle();
        if (TextUtils.isEmpty(title)){
            if (show)
                toolBarLayout.setTitle(mTitle);
        }else{
            if (!show)
                toolBarLayout.setTitle("");
        }
    }

    @Override
    public String getPageName() {
        return "用户信息";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar: {//头像预览
                // mData is null until user info loads, so clicks before then are ignored here and in
                // the message case.
                if (mData == null) break;
                ImagePreviewActivity.start(mContext, mData.getUser().getAvatar());
                break;
            }
            case R.id.iv_message: {//留言
                if (mData == null) break;
                UserInfoBean.Entity user = mData.getUser();
                LeaveWordActivity.start(mContext, user.getUser_id(), user.getNickname());
                break;
            }
            case R.id.tv_edit: {//编辑个人资料
                Intent intent = new Intent(mContext, MyInfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_follow: {
                followUser();
                break;
            }
            case R.id.ll_follow_count: {//我在关注
                // The viewer's own page passes null; other pages pass the profile id.
                FollowActivity.start(mContext, isSelf ? null : userId);
                break;
            }
            case R.id.ll_fans_count: {//关注我的
                FansActivity.start(mContext, isSelf ? null : userId);
                break;
            }
            case R.id.ll_publish_count: {//用户的视频
                // Position 0 holds the header view, so 1 is the first video, moved to the top with
                // no offset. totalDy is then set to the header height so later scroll sums start
                // from that jump.
                moveToPosition(1);
                updateTitle(true);
                totalDy = headView.getHeight();
                break;
            }
        }
    }

    public void moveToPosition(Integer position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * The button's text and selected state both follow mData's follow flag.
     */
    private void updateFollowBtn() {
        boolean isFollow = mData.isIs_follow();
        if (isFollow) {
            mTvFollow.setText("已关注");
        } else {
            mTvFollow.setText("关注");
        }
        mTvFollow.setSelected(isFollow);
    }

    /**
     * Adjusts the shown fan count by one after a follow change instead of reloading the profile.
     * Example: 10 fans and a new follow show 11; an unfollow from 10 shows 9.
     */
    private void updateUserFansCount() {
        boolean isFollow = mData.isIs_follow();
        UserInfoBean.Entity user = mData.getUser();
        int fans_count = user.getFans_count();
        if (fans_count < 0) {
            user.setFans_count(0);
        }
        if (isFollow) {
            fans_count += 1;
            user.setFans_count(fans_count);
        } else {
            fans_count-=1;
            user.setFans_count(fans_count);
        }
        mTvFansCount.setText(String.valueOf(user.getFans_count()));
    }

    /**
     * Requests the opposite of the current follow state and shows the button's loading state;
     * success stores the returned flag and updates the button and count, and both outcomes stop
     * the loading state.
     */
    private void followUser() {
        mTvFollow.start();
        boolean isFollow = mData.isIs_follow();
        String userId = mData.getUser().getUser_id();
        PublicRequestHelper.followUser(userId, !isFollow, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                mData.setIs_follow(o);
                updateFollowBtn();
                updateUserFansCount();
                mTvFollow.stop();
            }

            @Override
            public void onFailure(Throwable e) {
                mTvFollow.stop();
            }
        });
    }

    /**
     * RxBus event with code 149 carrying the new shield state. Shielding a user who is followed
     * also clears the follow flag locally with a toast; the fan count is not changed here.
     */
    @Subscribe(code = 149)
    public void shieldUser(Boolean aBoolean) {
        mData.setIs_shield(aBoolean);
        if (mData.isIs_follow() && aBoolean) {
            ToastUtils.showShort("已自动解除关注");
            mData.setIs_follow(false);
        }
        updateFollowBtn();
    }

    @Override
    public void onActionClick(View view) {
        // Opens the blacklist dialog with the current shield state; clicks before the profile
        // loads are ignored.
        if (view.getId() == R.id.more && mData != null) {
            new BlacklistDialog(mContext, userId)
                    .setIsShield(mData.isIs_shield())
                    .show();
        }
    }

}
