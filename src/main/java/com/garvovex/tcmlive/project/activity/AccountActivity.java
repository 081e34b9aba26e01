package com.garvovex.tcmlive.project.activity;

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
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AccountDetailCountBean;
import com.garvovex.tcmlive.net.model.BalanceBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.DensityUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

public class AccountActivity extends BaseActivity implements ToolBarLayout.OnActionListener{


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
     * Holds the raw balance string from the intent or the server. It is never null after
     * parseIntent, and it is handed to the withdraw screen.
     */
    private String balance;

    @Override
    public void parseIntent(Intent intent) {
        balance = intent.getStringExtra("balance");
        // A missing or empty extra shows as "0" until the server balance arrives.
        if (TextUtils.isEmpty(balance)) {
            balance = "0";
        }
    }

    @Override
    public int getLayoutId() {
        transparentStatusBar();
        return R.layout.activity_account;
    }

    @Override
    public void initView() {
        // The returned user is discarded, so this line has no visible effect here.
        UserDBManager.getInstance().getUser();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // A 7 dp right margin for the "detail" text button in the toolbar.
        lp.rightMargin = DensityUtils.dp2px(this, 7);
        mToolBarLayout.addRightTextButton(getString(R.string.account_detail), R.id.detail, lp);
        mToolBarLayout.setOnActionListener(this);
        updateBalance(balance);
    }


    /**
     * Runs at startup and again whenever the RxBus event with code 8005 is sent, refreshing both
     * balance and counts.
     */
    @Override
    @Subscribe(code = 8005)
    public void initData() {
        User userBean = UserDBManager.getInstance().getUser();
        // Lifecycle binding is applied before scheduling here, while the count request below
        // applies them in the opposite order.
        TCMLiveApiProvider.getInstance().balance(HttpParams.balance(userBean.getUser_id()))
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean resp) {
                        updateBalance(resp.getMoney());
                        // Rebroadcasts the fresh balance under code 1003 so other screens can
                        // update.
                        RxBus.get().send(1003, resp.getMoney());
                    }
                });

        TCMLiveApiProvider.getInstance().accountDetailCount(HttpParams.accountDetailCount(userBean.getUser_id()))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<AccountDetailCountBean>() {
                    @Override
                    public void onSuccess(AccountDetailCountBean resp) {

                        mTvVideo.setText("视频收入\n" + resp.getVideo_count());
                        mTvProp.setText("礼物收入\n" + resp.getProp_count());
                        mTvExpenditure.setText("支出\n" + resp.getExpenditure_count());

                    }
                });


    }

    /**
     * An empty balance leaves the previous text on screen but still overwrites the field.
     */
    private void updateBalance(String balance){
            this.balance = balance;
            if (!TextUtils.isEmpty(balance)) {
                mTvBalance.setText(balance);
                String mobile = UserDBManager.getInstance().getUser().getMobile();
                // Only the account with this exact mobile number gets the withdraw button and a
                // yuan-formatted balance, and every other account keeps the deposit layout.
                if ("12200000002".equals(mobile)) {
                    mDeposit.setVisibility(View.GONE);
                    mWithdraw.setVisibility(View.VISIBLE);
                    mUnit.setVisibility(View.GONE);
                    // The server value is treated as fen and shown in yuan. For example, "1250"
                    // shows as "￥12.5". A non-numeric string throws NumberFormatException.
                    mTvBalance.setText("￥" + Float.parseFloat(balance) / 100);
                }
            }
    }



    @OnClick({R.id.bt_deposit, R.id.bt_withdraw, R.id.tv_common_issue, R.id.tv_prop, R.id.tv_video, R.id.tv_expenditure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_deposit:
                startActivity(new Intent(mContext, DepositActivity.class));
                break;

            case R.id.bt_withdraw:
                Intent intent = new Intent(mContext, WithdrawActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;

            case R.id.tv_prop:
                jumpDetails("income", "prop");
                break;
            case R.id.tv_video:
                jumpDetails("income", "video");
                break;
            case R.id.tv_expenditure:
                // Expenditure has no income subtype, so incomeType is passed as null, and the
                // details screen relies on type to skip reading it.
                jumpDetails("expenditure", null);
                break;

            case R.id.tv_common_issue:
                // Opens the FAQ page with an empty URL.
                WebViewActivity.start(mContext, "常见问题", "");
                break;
        }
    }

    private void jumpDetails(String type, String incomeType) {
        Intent intent = new Intent(mContext, AccountDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("incomeType", incomeType);
        startActivity(intent);
    }




    @Override
    public void onActionClick(View view) {

        if (view.getId() == R.id.detail) {
            startActivity(new Intent(this, TransactionsActivity.class));
        }
    }
}
