/*
 * Confirmation screen shown after a course purchase. Its toolbar gets a "账单明细" text button that
 * opens TransactionsActivity with the filter "all", and the main button only closes the screen.
 */
package com.garvovex.tcmlive.project.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.user.TransactionsActivity;
import com.ws.common.title.ToolBarLayout;

/**
 * 购买课程成功
 */
public class BuyCourseSucceedActivity extends BaseActivity {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_course_succeed;
    }

    @Override
    public void initView() {
        // R.id.detail is the id the action listener below checks to recognise this button.
        toolBarLayout.addRightTextButton("账单明细", R.id.detail);
        toolBarLayout.setOnActionListener(new ToolBarLayout.OnActionListener() {
            @Override
            public void onActionClick(View view) {
                if (view.getId() == R.id.detail) {
                    TransactionsActivity.start(mContext, "all");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.btn)
    public void onClick(View view) {
        // Closes this screen and returns to the one beneath it.
        finish();
    }
}
