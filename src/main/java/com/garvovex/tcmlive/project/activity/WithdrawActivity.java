/*
 * Lets the user enter a withdrawal amount and checks it against the balance passed in the intent.
 * parseIntent turns the "balance" extra, a whole number, into a float divided by 100. initView
 * shows that value in the hint and registers this activity as the text watcher. Each edit is
 * parsed and shows either the hint or the error line, depending on whether the amount fits the
 * balance. The confirm button only shows a not-implemented toast.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

/**
 * @class WithdrawActivity
 * @描述 提现
 */
public class WithdrawActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_money) EditText mMoney;
    @BindView(R.id.tv_hint) TextView mHint;
    @BindView(R.id.tv_error) TextView mError;

    private float balance;

    @Override
    public void parseIntent(Intent intent) {
        String balanceStr = intent.getStringExtra("balance");
        if(TextUtils.isEmpty(balanceStr)){
            balanceStr = "0";
        }
        // The extra is read as a whole number and divided by 100, so "12345" becomes 123.45 and a
        // missing extra gives 0.
        this.balance = Integer.parseInt(balanceStr);
        if(balance == 0){
            this.balance = 0.0f;
        }else{
            this.balance /=100.0f;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        mMoney.addTextChangedListener(this);
        // The float is joined as is, so a balance of 2.5 shows as 2.5, not 2.50.
        mHint.setText("可提现余额"+balance+"元");
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_confirm})
    public void onClick(View view){
        ToastUtils.showShort("暂未实现");
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String string = s.toString();
        // Empty or unparsable text returns early and leaves the hint and error as they were.
        if(TextUtils.isEmpty(string)) return;
        float money;
        try {
            money = Float.parseFloat(string);
        } catch (NumberFormatException e) {
            return;
        }
        // An amount equal to the balance still counts as allowed; with a balance of 2.5, typing
        // 2.5 shows the hint and typing 3 shows the error.
        if(money <= balance){
            LogUtils.e(""+money);
            mHint.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);
        }else{
            mError.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
