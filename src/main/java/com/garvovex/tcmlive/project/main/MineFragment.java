/*
 * The "mine" screen shows the signed-in user's profile header, VIP badge and coin balance, and
 * opens the user's own screens. initData first shows the chat service's unread count. If the local
 * user has an id, it then sends two separate requests bound to the fragment lifecycle: one for the
 * profile and one for the balance. Profile results are merged into the stored User and drawn by
 * setupUi. Bus events 100, 102, 114 and 133 redraw the profile, redraw the balance, toggle the
 * unread dot, or rerun initData after sign-in.
 */
package com.garvovex.tcmlive.project.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.garvovex.tcmlive.net.model.BalanceBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.activity.BecomeMemberActivity;
import com.garvovex.tcmlive.project.activity.ConsultedActivity;
import com.garvovex.tcmlive.project.activity.SettingActivity;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.user.AccountActivity;
import com.garvovex.tcmlive.project.user.ContributionActivity;
import com.garvovex.tcmlive.project.user.FansActivity;
import com.garvovex.tcmlive.project.user.FavoritesActivity;
import com.garvovex.tcmlive.project.user.FollowActivity;
import com.garvovex.tcmlive.project.user.MyBlacklistActivity;
import com.garvovex.tcmlive.project.user.MyBuyVideoActivity;
import com.garvovex.tcmlive.project.user.MyInfoActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CustomAvatar;
import com.garvovex.tcmlive.widget.MyItemLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.Subscribe;

/**
 * 我的页面: profile header, VIP level, coin balance and the entries to the user's own screens.
 * The entries go through BaseFragment's sign-in gate.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.rl_user)
    View mRlUser;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_vip_lv)
    ImageView mIvVipLv;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.tv_health_num)
    TextView mTvHealthNum;
    @BindView(R.id.iv_avatar)
    CustomAvatar mIvAvatar;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.item_consulted)
    MyItemLayout mItemConsulted;

    private User mUser;
    /**
     * Last balance string shown, passed to AccountActivity as the "balance" extra; it stays null
     * until the first balance response or code 102 event arrives, so an early tap sends null.
     */
    private String mBalance;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public String getPageName() {
        return "我的";
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // 获取应用未读消息
        int unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        // The unread dot is set before the user id check, so it is updated even when no user is
        // signed in.
        unreadCountChange(unreadCount);

        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // With no stored user id neither request is sent; loginSuccess calls initData again once
        // sign-in happens.
        if (TextUtils.isEmpty(userId)) return;
        // The profile and balance requests run independently, so either may finish first and
        // neither waits for the other.
        Api.getService(UserService.class)
                .myInfo()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSuccess(User resp) {
                        //更新本地User信息
                        User user = UserDBManager.getInstance().getUser();
                        // The server result is merged into the stored User rather than replacing
                        // it, then saved, and that merged object is what setupUi draws.
                        user.merge(resp);
                        UserDBManager.getInstance().update(user);
                        setupUi(user);
                    }
                });
        Api.getService(UserService.class)
                .balance()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean resp) {
                        // Goes through the same handler as bus code 102, so both paths store
                        // mBalance and format the text the same way.
                        receiveAccountBalance(resp.getMoney());
                    }
                });
    }

    private void setupUi(User user) {
        mUser = user;
        // 咨询记录 only for doctors
        mItemConsulted.setVisibility(user.getDoctor_id() == null ? View.GONE : View.VISIBLE);
        mTvName.setText(user.getNickname());

        // An empty health number leaves whatever text the view already had, since no else branch
        // clears it.
        if (!TextUtils.isEmpty(user.getHealth_num())) {
            mTvHealthNum.setText("健康号：" + user.getHealth_num());
        }

        mTvSign.setText(TextUtils.isEmpty(user.getSign()) ? "签名未设置" : user.getSign());

        ImageLoaderUtils.getInstance().loadAvatar(getActivity(), user.getAvatar(), mIvAvatar);
        mIvAvatar.showDecorate(!TextUtils.isEmpty(user.getDoctor_id()));

        //设置是否是会员和会员标签
        setupVipIcon(user);
    }

    private void setupVipIcon(User user) {
        int[] vipIcons = {R.drawable.icon_vip_lv1, R.drawable.icon_vip_lv2, R.drawable.icon_vip_lv3, R.drawable.icon_vip_lv4};
        //用户会员等级，0 为非会员
        String vipLevel = user.getIs_vip();
        try {
            // The level string maps to icon index level-1: "2" picks icon_vip_lv2, while "0" or
            // "5" leaves the image as it was. A null or non-numeric value throws here, which is
            // logged and skipped.
            int level = Integer.parseInt(vipLevel);
            if (level > 0 && level <= vipIcons.length) {
                mIvVipLv.setImageResource(vipIcons[level - 1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //设置是否显示vip图标
        boolean isVip = !"0".equals(vipLevel);
        mIvVipLv.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    /**
     * 个人资料修改后 (MyInfoActivity, RevisePersonalInfo)
     */
    @Subscribe(code = 100)
    public void receiveReviseUserdata(User userBean) {
        // Redraws from the posted User without saving it to UserDBManager.
        setupUi(userBean);
    }

    /**
     * 余额变化 (AccountActivity, BecomeMemberActivity)
     */
    @Subscribe(code = 102)
    public void receiveAccountBalance(String balance) {
        mBalance = balance;
        // The raw string is shown with the coin unit appended, e.g. "12.5" becomes "12.5健康币".
        mTvMoney.setText(balance + "健康币");
    }

    /**
     * 未读消息数改变，刷新未读提示
     *
     * @param unreadCount 新的未读数
     */
    @Subscribe(code = 114)
    public void unreadCountChange(Integer unreadCount) {
        // Any positive count shows the dot and zero hides it; the Integer is unboxed, so the
        // posted value must not be null.
        mItemConsulted.showHint(unreadCount > 0);
    }

    @Subscribe(code = 133)
    public void loginSuccess() {
        // Rerunning initData after sign-in refreshes the unread dot and sends both requests,
        // because a user id now exists.
        initData();
    }

    @OnClick({R.id.rl_user, R.id.ll_account, R.id.become_member, R.id.item_live, R.id.item_contribution,
            R.id.item_fans, R.id.item_follow, R.id.item_favorites, R.id.item_buy_video, R.id.item_consulted,
            R.id.item_qr_code, R.id.item_my_info, R.id.item_blacklist, R.id.item_setting})
    public void onClick(View view) {
        // Read on every click, but only the profile entry uses it, passing it with isSelf so
        // UserInfoActivity shows the user's own page.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        switch (view.getId()) {
            case R.id.rl_user:
                startActivity(new Intent(getActivity(), UserInfoActivity.class)
                        .putExtra("userId", userId)
                        .putExtra("isSelf", true));
                break;
            case R.id.ll_account:
                startActivity(new Intent(getActivity(), AccountActivity.class)
                        .putExtra("balance", mBalance));
                break;
            case R.id.become_member:
                startActivity(new Intent(getActivity(), BecomeMemberActivity.class));
                break;
            case R.id.item_live:
                startActivity(new Intent(getActivity(), MyLiveActivity.class));
                break;
            case R.id.item_contribution:
                startActivity(new Intent(getActivity(), ContributionActivity.class));
                break;
            case R.id.item_fans:
                startActivity(new Intent(getActivity(), FansActivity.class));
                break;
            case R.id.item_follow:
                startActivity(new Intent(getActivity(), FollowActivity.class));
                break;
            case R.id.item_favorites:
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                break;
            case R.id.item_buy_video:
                startActivity(new Intent(getActivity(), MyBuyVideoActivity.class));
                break;
            case R.id.item_consulted:
                startActivity(new Intent(getActivity(), ConsultedActivity.class));
                // The dot is hidden when that screen opens, without waiting for a new count.
                mItemConsulted.showHint(false);
                break;
            case R.id.item_qr_code:
                startActivity(new Intent(getActivity(), MyQRActivity.class));
                break;
            case R.id.item_my_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.item_blacklist:
                startActivity(new Intent(getActivity(), MyBlacklistActivity.class));
                break;
            case R.id.item_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }
}
