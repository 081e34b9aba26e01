/*
 * A bottom sheet showing another user's profile, with actions to open their profile page, send a
 * private message, follow or unfollow, and block or unblock. The constructor reads the logged-in
 * user's id from the local user database, builds the views, then fills them from the given
 * UserInfoBean. Follow and block clicks send a network request and change the UI only in
 * onSuccess, keeping userInfo's follow flag, block flag and fan count in step with the screen.
 * Follow changes go out through Callback and block state on RxBus tag 149.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.user.LeaveWordActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;

public class AnchorDialog extends Dialog implements View.OnClickListener {

    /**
     * Screen width in pixels, read before initView because the window is sized to it.
     */
    private int width;

    private Callback mCallback;
    private String mUserId;
    private UserInfoBean userInfo;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvSign;
    private TextView tvFollowCount;
    private TextView tvFansCount;
    private TextView tvFollow;
    private TextView tvBlacklist;

    public AnchorDialog(@NonNull Context context, UserInfoBean userInfo) {
        this(context, R.style.commentDialog, userInfo);
    }

    public AnchorDialog(@NonNull Context context, @StyleRes int themeResId, UserInfoBean userInfo) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        this.userInfo = userInfo;
        // Id of the logged-in user, compared with the shown user's id to stop a user messaging
        // themselves.
        mUserId = UserDBManager.getInstance().getUser().getUser_id();
        initView();
        setUiData();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_anchor_layout);
        findViews();
        setCanceledOnTouchOutside(true);
        //设置窗口显示相关属性
        Window dialogWindow = getWindow();
        // The window sits at the bottom, spans the full screen width and is as tall as its
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 自己的动画文件
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void findViews() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvSign = findViewById(R.id.tv_sign);
        tvFollowCount = findViewById(R.id.tv_follow_count);
        tvFansCount = findViewById(R.id.tv_fans_count);
        TextView tvMessage = findViewById(R.id.tv_message);
        tvFollow = findViewById(R.id.tv_follow);
        tvBlacklist = findViewById(R.id.tv_blacklist);

        findViewById(R.id.root_layout).setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvBlacklist.setOnClickListener(this);

        // On one's own card the message button is disabled.
        if (mUserId.equals(userInfo.getUser().getUser_id())) {
            tvMessage.setEnabled(false);
        }
    }

    private void setUiData() {
        UserInfoBean.Entity user = userInfo.getUser();
        ImageLoaderUtils.getInstance().loadImage(getContext(), user.getAvatar(), ivAvatar);
        tvName.setText(user.getNickname());
        if (TextUtils.isEmpty(user.getSign())) {
            tvSign.setText("还没有签名");
        } else {
            tvSign.setText(user.getSign());
        }
        tvFollowCount.setText(String.valueOf(user.getIdol_count()));
        tvFansCount.setText(String.valueOf(user.getFans_count()));
        // Passes update=false so the fan count from userInfo is shown unchanged.
        updateFollowButton(userInfo.isIs_follow(), false);
        updateBlacklist(userInfo.isIs_shield());
    }

    @Override
    public void onClick(View v) {

        UserInfoBean.Entity user = userInfo.getUser();
        switch (v.getId()) {
            case R.id.iv_avatar:
                String targetId = user.getUser_id();
                UserInfoActivity.start(getContext(), targetId);
                break;
            case R.id.root_layout:
                dismiss();
                break;
            case R.id.tv_blacklist:
                shield();
                break;
            case R.id.tv_follow:
                // userInfo's follow flag, kept current by updateFollowButton, decides which
                // request is sent.
                if (userInfo.isIs_follow()) {
                    unfollow();
                } else {
                    addFollow();
                }
                break;
            case R.id.tv_message:
                // Shows a toast instead of opening the message screen when the shown user is the
                // logged-in one.
                if (mUserId.equals(user.getUser_id())) {
                    ToastUtils.showShort("不能对自己发送私信");
                    break;
                }
                LeaveWordActivity.start(getContext(), user.getUser_id(), user.getNickname());
                dismiss();
                break;
        }
    }

    // 添加关注
    private void addFollow() {
        // postFollow follows the user. The button and fan count change only when the request
        // succeeds.
        Api.getService(UserService.class)
                .postFollow(userInfo.getUser().getUser_id())
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        updateFollowButton(true, true);
                    }
                });
    }

    // 取消关注
    private void unfollow() {
        // putFollow removes the follow, with the same success-only update as addFollow.
        Api.getService(UserService.class)
                .putFollow(userInfo.getUser().getUser_id())
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        updateFollowButton(false, true);
                    }
                });
    }

    /**
     * Sets the button text and selected state and stores the flag. When update is true it also
     * moves the stored fan count by one: following at 10 fans gives 11, unfollowing gives 9.
     * mCallback is null during the constructor's setUiData call, because setCallback can only run
     * afterwards. The catch absorbs the resulting exception after the view and userInfo changes
     * are already made.
     */
    private void updateFollowButton(boolean isFollow, boolean update) {
        try {
            tvFollow.setText(isFollow ? "已关注" : "关注");
            tvFollow.setSelected(isFollow);
            int fans_count = userInfo.getUser().getFans_count();
            if (update) {
                if (isFollow) {
                    fans_count++;
                } else {
                    fans_count--;
                }
            }
            userInfo.getUser().setFans_count(fans_count);
            tvFansCount.setText(String.valueOf(fans_count));
            userInfo.setIs_follow(isFollow);
            mCallback.follow(isFollow);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 拉黑
    private void shield() {
        Observable<BaseResp<Object>> observable;
        // A blocked user is unblocked with putShield and an unblocked one is blocked with
        // postShield. On success the stored flag is flipped and the buttons are redrawn.
        if (userInfo.isIs_shield()) {
            observable = Api.getService(UserService.class)
                    .putShield(userInfo.getUser().getUser_id());
        } else {
            observable = Api.getService(UserService.class)
                    .postShield(userInfo.getUser().getUser_id());
        }
        observable.compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        userInfo.setIs_shield(!userInfo.isIs_shield());
                        updateBlacklist(userInfo.isIs_shield());
                    }
                });
    }

    private void updateBlacklist(boolean isBlacklist) {
        if (isBlacklist) {
            tvBlacklist.setText("解除拉黑");
            // Blocking clears the follow state locally. update is true only if userInfo says the
            // user was followed, so 10 fans drop to 9; otherwise the count stays. No unfollow
            // request is sent here. The follow button then stays disabled until the user is
            // unblocked.
            updateFollowButton(false, userInfo.isIs_follow());
            tvFollow.setEnabled(false);
        } else {
            tvBlacklist.setText("拉黑");
            tvFollow.setEnabled(true);
        }
        tvBlacklist.setSelected(isBlacklist);
        // Broadcasts on tag 149 whether the user is now blocked, as BlacklistDialog does. This also
        // fires on the initial setUiData call, not only after a change.
        RxBus.get().send(149, userInfo.isIs_shield());
    }

    /**
     * Must be set for follow changes to reach the caller; reports made before it is set are
     * dropped by the catch in updateFollowButton.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void follow(boolean isFollow);
    }
}
