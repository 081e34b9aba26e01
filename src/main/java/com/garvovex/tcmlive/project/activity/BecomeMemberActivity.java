/*
 * Shows the stored user's profile header and a list of VIP tiers, each row with a button to open,
 * upgrade to, or show as already held that tier. initData reads the user from UserDBManager, loads
 * the tier list into VipListAdapter, fetches the account balance and sets the VIP badge. Tapping a
 * row's button opens BuyVipDialog with that tier and the current balance. On the dialog's buy
 * result, updateUserData refetches the profile, stores and broadcasts it, and reruns initData so
 * the header, badge and button states follow the new level. The adapter reads mUser while binding
 * rows, so initData must have loaded the user before rows are drawn.
 */
package com.garvovex.tcmlive.project.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BalanceBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.UserLevelBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.BuyVipDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;

import java.util.List;

/**
 * 升级VIP页面
 */
public class BecomeMemberActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    private User mUser;
    private VipListAdapter mAdapter;
    /**
     * Filled only when the balance request returns; until then it stays null and buyVip hands that
     * null to the dialog.
     */
    private String balance;
    /**
     * True for any is_vip value other than "0", including a non-numeric one; it alone decides
     * whether the badge is shown.
     */
    private boolean isVip;
    @BindView(R.id.iv_vip_lv)
    ImageView ivVipLv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_become_member;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        // Reaches only clicks on child views registered through addOnClickListener in convert
        // (bt_upgrade), not taps elsewhere on the row.
        recyclerView.addOnItemTouchListener(getOnItemChildClickListener());
        mAdapter = new VipListAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mUser = UserDBManager.getInstance().getUser();
        tvName.setText(mUser.getNickname());
        ImageLoaderUtils.getInstance().loadAvatar(this, mUser.getAvatar(), ivAvatar);
        // is_vip carries the membership level as a string, with "0" meaning no membership.
        isVip = !mUser.getIs_vip().equals("0");

        // The tier request and the balance request run independently, so the list can appear
        // before the balance is known.
        TCMLiveApiProvider.getInstance()
                .vipLevel(HttpParams.vipLevel(mUser.getUser_id()))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<UserLevelBean>() {
                    @Override
                    public void onSuccess(UserLevelBean userLevelBean) {
                        List<UserLevelBean.Entity> vipLevel = userLevelBean.getVip_level();
                        mAdapter.setNewData(vipLevel);
                    }
                });
        Api.getService(UserService.class)
                .balance()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean balanceBean) {
                        BecomeMemberActivity.this.balance = balanceBean.getMoney();
                        // Also publishes the balance on the bus under code 102 for other
                        // subscribers.
                        RxBus.get().send(102, balanceBean.getMoney());
                    }
                });
        // Runs right away from the stored user, without waiting for either request.
        setupVipIcon();
    }

    /**
     * 个人信息VIP图标
     */
    private void setupVipIcon() {
        // The badge is picked by level minus one: level 3 gives icon_vip_lv3. A level outside 1..4
        // or a non-numeric value leaves the image unchanged.
        int[] vip_icons = {R.drawable.icon_vip_lv1, R.drawable.icon_vip_lv2, R.drawable.icon_vip_lv3, R.drawable.icon_vip_lv4};
        String vipLevel = mUser.getIs_vip();
        try {
            int level = Integer.parseInt(vipLevel);
            if (level >= 1 && level <= vip_icons.length) {
                ivVipLv.setImageResource(vip_icons[level - 1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Visibility follows isVip, not the parse, so a non-numeric level still shows the badge
        // with its previous image.
        ivVipLv.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    private void buyVip(UserLevelBean.Entity vip) {
        BuyVipDialog buyVipDialog = new BuyVipDialog(this);
        // Passes whatever balance has arrived so far, which may be null.
        buyVipDialog.setData(vip, balance);
        // The dialog calls updateUserData on its buy result, which refreshes this screen.
        buyVipDialog.setBuyResultListener(this::updateUserData);
        buyVipDialog.show();
    }

    public void updateUserData() {
        HttpParams.myInfo(mUser.getUser_id());
        Api.getService(UserService.class)
                .myInfo()
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSuccess(User resp) {
                        // Stored before initData runs, because initData re-reads the user from
                        // UserDBManager and must see the new level.
                        UserDBManager.getInstance().update(resp);
                        // the new level for the Me page, as a profile edit sends it
                        RxBus.get().send(100, resp);
                        // Reissues both requests and resets the adapter data, so each button's
                        // state is recomputed against the new level.
                        initData();
                    }
                });
    }

    private OnItemChildClickListener getOnItemChildClickListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data directly, giving the tier whose button was
                // tapped.
                UserLevelBean.Entity item = (UserLevelBean.Entity) adapter.getData().get(position);
                buyVip(item);
            }
        };
    }

    class VipListAdapter extends BaseQuickAdapter<UserLevelBean.Entity, BaseViewHolder> {
        /**
         * Indexed by row position, not by tier level: row 0 gets the lv1 icon, row 1 the lv2 icon,
         * and so on.
         */
        int[] nor_img = {R.drawable.icon_vip_lv1_nor, R.drawable.icon_vip_lv2_nor, R.drawable.icon_vip_lv3_nor, R.drawable.icon_vip_lv4_nor};
        String[] lv_nams = {"黄金", "铂金", "尊享会员", "至尊会员"};
        /**
         * The %s is filled with the item's discount value.
         */
        String discountText = "购买视频享%s折";

        VipListAdapter() {
            super(R.layout.item_vip_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserLevelBean.Entity item) {
            int position = helper.getLayoutPosition();
            helper.setText(R.id.tv_vip_icon_nor, item.getDescribe());
            try {
                int vipLevel = Integer.parseInt(mUser.getIs_vip());
                int itemLv = Integer.parseInt(item.getHw_level_Id());
                System.out.println(String.format("vipLevel:%s,itemLv:%s", vipLevel, itemLv));
                // A non-member sees "开通" enabled on every row. A member at level 2 sees tiers 1
                // and 2 disabled as "已开通" and tiers 3 and 4 enabled as "升级".
                if (vipLevel == 0) {
                    helper.setText(R.id.bt_upgrade, "开通");
                    helper.getView(R.id.bt_upgrade).setEnabled(true);
                } else {
                    if (itemLv <= vipLevel) {
                        helper.setText(R.id.bt_upgrade, "已开通");
                        helper.getView(R.id.bt_upgrade).setEnabled(false);
                    } else {
                        helper.setText(R.id.bt_upgrade, "升级");
                        helper.getView(R.id.bt_upgrade).setEnabled(true);
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            replaceImage(helper.getView(R.id.tv_vip_icon_nor), nor_img[position]);
            helper.setText(R.id.tv_price, item.getPrice());
            // Registers bt_upgrade so its clicks go to the listener from
            // getOnItemChildClickListener.
            helper.addOnClickListener(R.id.bt_upgrade);
            SpannableString spannableString = new SpannableString(String.format(discountText, item.getDiscount()));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff0000);
            RelativeSizeSpan s1 = new RelativeSizeSpan((float) 1.3);
            // 5 is the length of the fixed prefix "购买视频享", and end excludes the trailing "折". With
            // discount "8.5" the text "购买视频享8.5折" has length 9, so [5, 8) colours only "8.5" red
            // and enlarges it 1.3 times.
            int start = 5;
            int end = spannableString.length() - 1;
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(s1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_discount, spannableString);
        }

        private void replaceImage(TextView view, int resId) {
            Drawable drawable = getResources().getDrawable(resId);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Places the tier icon above the row's description text.
            view.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
