/*
 * Recharge screen. A 3-column grid shows preset amounts from fastRecharge plus a blank trailing
 * entry that reveals a free-form amount field. Choosing a preset writes its amount into etMoney,
 * and the text watcher turns the field's contents into a "价值…健康币" label at ten coins per unit. The
 * two pay buttons pass type "1" (bt_wechat_pay) or "2" (bt_zhifubao_pay) with that amount to
 * PayHelper. When payment completes, the screen closes and bus code 118 is sent.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.FastRechargeBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.ShortcutRechargeAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.PayHelper;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.StringUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 充值
 */
public class DepositActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_input)
    LinearLayout llInputLayout;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_ratio)
    TextView tvRatio;
    private ShortcutRechargeAdapter mAdapter;

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    public String getPageName() {
        return "充值";
    }

    @Override
    public void initView() {
        etMoney.addTextChangedListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        mAdapter = new ShortcutRechargeAdapter();
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void initData() {
        Api.getService(UserService.class)
                .fastRecharge()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<List<FastRechargeBean>>() {
                    @Override
                    public void onSuccess(List<FastRechargeBean> resp) {
                        // The appended bean has a null amount and acts as the custom-amount entry;
                        // choosing it shows the input field.
                        resp.add(new FastRechargeBean());
                        mAdapter.setNewData(resp);
                    }
                });
    }

    @OnClick(value = {R.id.bt_wechat_pay, R.id.bt_zhifubao_pay})
    public void onClick(View view) {
        String money = etMoney.getText().toString().trim();
        // Empty or whitespace-only input shows a toast and starts no payment.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showShort("请选择充值金额");
        } else {
            switch (view.getId()) {
                case R.id.bt_wechat_pay:
                    deposit("1", money);
                    break;
                case R.id.bt_zhifubao_pay:
                    deposit("2", money);
                    break;
            }
        }
    }

    private SimpleClickListener getItemClickListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<FastRechargeBean> data = mAdapter.getData();
                FastRechargeBean item = data.get(position);
                // Single selection: every entry is cleared before the tapped one is marked.
                for (FastRechargeBean bean : data) {
                    bean.setSelect(false);
                }
                item.setSelect(true);
                adapter.notifyDataSetChanged();
                // Setting the text fires onTextChanged, so the coin label updates at once. The
                // blank entry sets null, which empties the field.
                etMoney.setText(item.getMoney());
                // Presets hide the manual input; the blank entry, whose amount is null, shows it.
                llInputLayout.setVisibility(item.getMoney() != null ? View.GONE : View.VISIBLE);
            }
        };

    }

    private void deposit(String type, String money) {
        PayHelper helper = new PayHelper(this);
        helper.recharge(type, money, UserDBManager.getInstance().getUser().getUser_id());
        helper.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Bus code 118 is sent after the screen is asked to close.
                finish();
                RxBus.get().send(118);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // 判断首字符是否输入的是"."
        if (input.length() != 0) {
            // Text starting with "." is replaced by "0.". The setText call re-enters this method
            // with "0.", which no longer starts with ".", so it does not repeat. The cursor is
            // then moved to the end.
            if (input.startsWith(".")) {
                input = "0.";
                etMoney.setText(input);
                etMoney.setSelection(input.length());
            }
        }
        // An empty field counts as 0 for the calculation, and the label is hidden.
        if (TextUtils.isEmpty(input)) {
            input = "0";
            tvRatio.setVisibility(View.INVISIBLE);
        } else {
            tvRatio.setVisibility(View.VISIBLE);
        }
        double ratio = Double.parseDouble(input);
        DecimalFormat df = new DecimalFormat("###############0.00");
        // Ten coins per unit, formatted to two decimals: 12.5 becomes "125.00" before
        // StringUtils.stripTrailingZeros is applied.
        String value = df.format(10.0 * ratio);
        value = StringUtils.stripTrailingZeros(value);
        tvRatio.setText(String.format("价值%s健康币", value));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
