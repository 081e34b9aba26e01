/*
 * Result screen that shows a title and message after an action, with a back button that closes it.
 * Callers launch it through start, which packs the extras that parseIntent reads back. On finish
 * the action code is broadcast on RxBus to any subscriber.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.RxBus;

public class ActionCompleteActivity extends BaseActivity {
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.ll_health_number)
    LinearLayout llHealthNumber;
    @BindView(R.id.tv_health_number)
    TextView mTvHealthNumber;

    private String mContent;
    private String mTitle;
    private int actionCode;
    private String healthNumber;

    /**
     * The shorter overloads fill in an empty content string and a null health number.
     */
    public static void start(Context context, String title, int actionCode) {
        start(context, title, "", actionCode);
    }

    public static void start(Context context, String title, String content, int actionCode) {
        start(context, title, content, actionCode, null);
    }

    public static void start(Context context, String title, String content, int actionCode, String healthNumber) {
        Intent intent = new Intent(context, ActionCompleteActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("healthNumber", healthNumber);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        mContent = intent.getStringExtra("content");
        mTitle = intent.getStringExtra("title");
        // Defaults to -1 when the caller passed no code.
        actionCode = intent.getIntExtra("actionCode", -1);
        healthNumber = intent.getStringExtra("healthNumber");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_action_complete;
    }

    @Override
    public void initView() {
        mToolBarLayout.setTitle(mTitle);
        mTvContent.setText(mContent);
        // Only code 103 reveals the health number row; for other codes its visibility is left as
        // the layout sets it.
        if (actionCode == 103) {
            llHealthNumber.setVisibility(View.VISIBLE);
            mTvHealthNumber.setText(healthNumber);
        }
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        finish();
    }

    /**
     * Every close that goes through finish, including the back button here, sends the code, or -1
     * if none was passed.
     */
    @Override
    public void finish() {
        RxBus.get().send(actionCode);
        super.finish();
    }
}
