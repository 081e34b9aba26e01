/*
 * Shows the account screen: the balance, the video, gift and spending counts, and links to
 * recharge, withdraw, filtered transaction lists and a help page. The balance field is shared
 * state. parseIntent seeds it, initView first shows it, each server balance replaces it through
 * updateBalance, and the withdraw button passes it on. initData fires two independent UserService
 * requests whose results overwrite the views, and it rebroadcasts the fresh balance on RxBus code
 * 102.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AccountDetailCountBean;
import com.garvovex.tcmlive.net.model.BalanceBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.activity.WithdrawActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.DensityUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

/**
 * 我的账户: balance in 健康币, video / gift income and spending counts; recharge, withdraw, the
 * bill list and the FAQ page.
 */
public class AccountActivity extends BaseActivity implements ToolBarLayout.OnActionListener {

    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.bt_deposit)
    Button mDeposit;
    @BindView(R.id.bt_withdraw)
    Button mWithdraw;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_prop)
    TextView mTvProp;
    @BindView(R.id.tv_video)
    TextView mTvVideo;
    @BindView(R.id.tv_expenditure)
    TextView mTvExpenditure;
    @BindView(R.id.tv_unit)
    TextView mUnit;
    /**
     * The balance string from the intent or the server, handed to the withdraw screen.
     */
    private String balance;

    @Override
    public void parseIntent(Intent intent) {
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null
        // the same as an empty string.
        balance = intent.getStringExtra("balance");
        // A missing extra shows as "0" until the server balance arrives.
        if (TextUtils.isEmpty(balance)) {
            balance = "0";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public String getPageName() {
        return "我的账户";
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        mToolBarLayout.setTitle("我的账户");
        // The width wraps the text and the height matches the toolbar, so the text button fills
        // the bar vertically. The 7 dp margin is converted to pixels for the device density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = DensityUtils.dp2px(this, 7);
        // R.id.detail is the id that onActionClick checks for this button.
        mToolBarLayout.addRightTextButton(getString(R.string.account_detail), R.id.detail, lp);
        mToolBarLayout.setOnActionListener(this);
        // Shows the intent value, or "0", until the balance request answers.
        updateBalance(balance);
    }

    /**
     * Runs at start and again after a recharge (bus 118 from DepositActivity).
     */
    @Override
    @Subscribe(code = 118)
    public void initData() {
        // RxLifecycleAndroid.bindActivity ends the stream at the matching activity lifecycle
        // event, so a late reply does not touch views afterwards. The BalanceBean reaches
        // DefaultObserver only after the flatMap through BaseRespFunc.
        Api.getService(UserService.class)
                .balance()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean resp) {
                        // updateBalance also stores the value in the field, so a later withdraw
                        // click sends the server value rather than the intent one.
                        updateBalance(resp.getMoney());
                        // the fresh balance for other screens, as BecomeMemberActivity sends it
                        RxBus.get().send(102, resp.getMoney());
                    }
                });

        // This request runs alongside the balance request with no ordering between them, and each
        // touches only its own views.
        Api.getService(UserService.class)
                .accountDetailCount()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<AccountDetailCountBean>() {
                    @Override
                    public void onSuccess(AccountDetailCountBean resp) {
                        // The newline puts the label above its count inside the same TextView.
                        mTvVideo.setText("视频收入\n" + resp.getVideo_count());
                        mTvProp.setText("礼物收入\n" + resp.getProp_count());
                        mTvExpenditure.setText("支出\n" + resp.getExpenditure_count());
                    }
                });
    }

    /**
     * An empty balance leaves the previous text on screen.
     */
    private void updateBalance(String balance) {
        // The field is set even when the value is empty, so an empty server balance leaves the old
        // text on screen but makes the withdraw screen receive "".
        this.balance = balance;
        if (!TextUtils.isEmpty(balance)) {
            mTvBalance.setText(balance);
            String mobile = UserDBManager.getInstance().getUser().getMobile();
            // Only the account with this mobile number gets the withdraw button and a balance in
            // yuan (the server value in fen, e.g. "1250" shows as "￥12.5"); every other account
            // keeps the recharge layout.
            if ("12200000002".equals(mobile)) {
                mDeposit.setVisibility(View.GONE);
                mWithdraw.setVisibility(View.VISIBLE);
                mUnit.setVisibility(View.GONE);
                // This divides in float, so "1200" shows as "￥12.0" and "5" as "￥0.05".
                mTvBalance.setText("￥" + Float.parseFloat(balance) / 100);
            }
        }
    }

    /**
     * ButterKnife routes clicks on all six views to this one handler, which dispatches on the view
     * id.
     */
    @OnClick({R.id.bt_deposit, R.id.bt_withdraw, R.id.tv_common_issue, R.id.tv_prop, R.id.tv_video, R.id.tv_expenditure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_deposit:
                DepositActivity.start(mContext);
                break;
            case R.id.bt_withdraw:
                Intent intent = new Intent(mContext, WithdrawActivity.class);
                // The stored string is passed exactly as received, in server units, even when the
                // screen shows it converted to yuan.
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;
            case R.id.tv_prop:
                // Each count view opens TransactionsActivity filtered to its own type, while the
                // toolbar detail button uses type_all.
                TransactionsActivity.start(mContext, TransactionsActivity.type_prop);
                break;
            case R.id.tv_video:
                TransactionsActivity.start(mContext, TransactionsActivity.type_video);
                break;
            case R.id.tv_expenditure:
                TransactionsActivity.start(mContext, TransactionsActivity.type_out);
                break;
            case R.id.tv_common_issue:
                // The FAQ page has no address yet, so WebViewActivity shows its error page.
                WebViewActivity.start(mContext, "常见问题", "");
                break;
        }
    }

    @Override
    public void onActionClick(View view) {
        // Any other toolbar action id is ignored.
        if (view.getId() == R.id.detail) {
            TransactionsActivity.start(mContext, TransactionsActivity.type_all);
        }
    }
}
