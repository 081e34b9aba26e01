package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.PersonalInfoBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.activity.AccountActivity;
import com.garvovex.tcmlive.project.activity.BecomeMemberActivity;
import com.garvovex.tcmlive.project.activity.ConsultedActivity;
import com.garvovex.tcmlive.project.activity.FansWithContributionActivity;
import com.garvovex.tcmlive.project.activity.FavoritesActivity;
import com.garvovex.tcmlive.project.activity.PrivateLetterActivity;
import com.garvovex.tcmlive.project.activity.SettingActivity;
import com.garvovex.tcmlive.project.activity.UserInfoActivity;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CustomAvatar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.StringUtils;

import gorden.rxbus2.Subscribe;

import java.util.Map;

/**
 * 我的页面
 */

public class MineFragment extends DelayFragment {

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
    @BindView(R.id.new_msg)
    View mNewMsg;
    @BindView(R.id.iv_image)
    ImageView mivImage;
    @BindView(R.id.consulted_new_msg)
    View mConsultedNewMsg;
    @BindView(R.id.ll_consulted)
    LinearLayout mLlConsulted;

    private PersonalInfoBean mPersonInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The layout needs no setup here; all views are filled from initData and setupUi.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        User user = UserDBManager.getInstance().getUser();

        // 获取应用未读消息
        int unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        // The unread dot is set from the count saved in the messaging service before any network
        // reply arrives.
        unreadCountChange(unreadCount);

        String userId = user.getUser_id();
        // With no user id, the profile request is skipped and the page keeps its layout defaults.
        if(TextUtils.isEmpty(userId)) return;
        Map<String, Object> params = HttpParams.myInfo(userId);
        TCMLiveApiProvider.getInstance()
                .myInfo(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<PersonalInfoBean>() {

                    @Override
                    public void onSuccess(PersonalInfoBean resp) {
                        mPersonInfo = resp;
                        //更新本地User信息

                        user.merge(mPersonInfo.getUser());
                        UserDBManager.getInstance().update(user);
                        // setupUi reads mPersonInfo, so it must run only after mPersonInfo is set
                        // above.
                        setupUi();
                    }
                });
    }

    private void setupUi(){
        User user = mPersonInfo.getUser();
        // A null doctor id hides the consulted entry; an empty one still shows it, while the
        // avatar decoration below treats empty as no doctor.
        mLlConsulted.setVisibility(user.getDoctor_id() == null ? View.GONE : View.VISIBLE);
        mTvName.setText(user.getNickname());

        // The health number is only set when present, so an empty value keeps the layout default
        // text.
        if(!TextUtils.isEmpty(user.getHealth_num())){
            mTvHealthNum.setText("健康号："+user.getHealth_num());
        }

        mTvSign.setText(TextUtils.isEmpty(user.getSign()) ? "签名未设置" : user.getSign());

        ImageLoaderUtils.getInstance().loadAvatar(getActivity(),user.getAvatar(),mIvAvatar);
        // Trailing zeros are stripped before display; for instance "12.50" shows as "12.5".
        String value = StringUtils.stripTrailingZeros(mPersonInfo.getMoney());
        mTvMoney.setText(value +"健康币");
        mIvAvatar.showDecorate(!TextUtils.isEmpty(user.getDoctor_id()));

        // is_read "0" means no unread private letters; any other value shows the dot, and a null
        // value throws.
        if(mPersonInfo.getIs_read().equals("0")){
            //无未读私信
            mNewMsg.setVisibility(View.INVISIBLE);
        }else{
            mNewMsg.setVisibility(View.VISIBLE);
        }

        //设置是否是会员和会员标签
        setupVipIcon();
    }

    private void setupVipIcon(){
        int[] vipIcons = {R.drawable.icon_vip_lv1,R.drawable.icon_vip_lv2,R.drawable.icon_vip_lv3,R.drawable.icon_vip_lv4};
        //用户会员等级，0 为非会员
        String vipLevel = mPersonInfo.getUser().getIs_vip();
        try {
            int level = Integer.parseInt(vipLevel);
            // Levels 1 to 4 map to icons 0 to 3; any other number leaves the previous image, and
            // non-numeric text is only logged.
            if(level > 0 && level <= vipIcons.length){
                mIvVipLv.setImageResource(vipIcons[level -1]);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        //设置是否显示vip图标
        boolean isVip = mPersonInfo.getUser().getIs_vip().equals("0") ? false : true;
        mIvVipLv.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    /**
     * Bus code 1001 brings edited user data; mPersonInfo must have been loaded first, or this
     * throws.
     */
    @Subscribe(code = 1001)
    public void receiveReviseUserdata(User userBean){
        mPersonInfo.setUser(userBean);
        setupUi();
    }

    @Subscribe(code = 1003)
    public void receiveAccountBalance(String balance){
        mTvMoney.setText(balance+"健康币");
    }

    /**
     * 未读消息数改变，刷新未读提示
     *
     * @param unreadCount 新的未读数
     */
    @Subscribe(code = 4000)
    public void unreadCountChange(Integer unreadCount) {
        mConsultedNewMsg.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(code = 1002)
    public void receiveLoginResult() {
        initData();
    }

    @OnClick({R.id.ll_consulted,R.id.rl_user,R.id.tv_health,R.id.ll_private_letter, R.id.become_member, R.id.ll_account, R.id.tv_favorites,
                R.id.tv_fans, R.id.tv_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_consulted:
                startActivity(new Intent(getActivity(), ConsultedActivity.class));
                // The consulted dot is hidden when that screen opens, without waiting for a new
                // count.
                mConsultedNewMsg.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_user:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.tv_health:
                startActivity(new Intent(getActivity(), HealthArchivesActivity.class));
                break;
            case R.id.ll_private_letter:
                startActivity(new Intent(getActivity(), PrivateLetterActivity.class));
                // The private letter dot is hidden on open; the next profile load sets it again
                // from is_read.
                mNewMsg.setVisibility(View.INVISIBLE);
                break;
            case R.id.become_member:
                startActivity(new Intent(getActivity(), BecomeMemberActivity.class));
                break;
            case R.id.ll_account:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            case R.id.tv_favorites:
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                break;

            case R.id.tv_fans:
                startActivity(new Intent(getActivity(), FansWithContributionActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }
}
