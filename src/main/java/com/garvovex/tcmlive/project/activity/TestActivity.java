package com.garvovex.tcmlive.project.activity;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.ws.common.title.ToolBarLayout;

/**
 * 测试: an empty page for trying things out, opened from the settings.
 */
public class TestActivity extends BaseActivity {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initView() {
        // The title is set in code; the page loads no data.
        toolBarLayout.setTitle("测试");
    }

    @Override
    public void initData() {
    }
}
