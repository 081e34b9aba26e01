/*
 * Lets the user edit one profile text, the nickname or the signature, chosen by the "type" extra,
 * with the current value read from an extra keyed by that type. parseIntent picks the type and
 * title, initView sets length and line limits and fills in the old text, and the finish button
 * checks the input and commits it through RevisePersonalInfo, whose callback closes the screen.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.RevisePersonalInfo;
import com.garvovex.tcmlive.widget.StatisticsEditText;
import com.ws.common.utils.ToastUtils;

public class EditUserInfoActivity extends BaseActivity {

    @BindView(R.id.content)
    StatisticsEditText mContent;
    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_finish)
    TextView mFinish;
    // 修改个人信息
    private RevisePersonalInfo mRevisePersonalInfo;
    // 类型: 昵称/签名
    private String type;
    // 页面标题名字
    private String pageName;

    @Override
    public void parseIntent(Intent intent) {
        // type must be present, because it is the key for the current value and is used in equals
        // and switch below, so a null type throws.
        type = intent.getStringExtra("type");
        // The extra's key is the type itself, for example type "sign" reads the extra named
        // "sign".
        String s = intent.getStringExtra(type);
        content = s;
        // Any type other than "nickname" gets the signature title, though only "sign" is handled
        // later.
        if (type.equals("nickname")) {
            pageName = "修改昵称";
        } else {
            pageName = "修改签名";
        }
    }

    private String content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void initView() {
        switch (type) {
            case "nickname":
                // A nickname allows at most 11 characters on one line, and a signature below
                // allows 50 characters over up to 3 lines.
                mContent.setMaxLength(11);
                mTitle.setText("昵称");
                mContent.setMaxLines(1);
                break;
            case "sign":
                mContent.setMaxLength(50);
                mTitle.setText("签名");
                mContent.setMaxLines(3);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(content)){
            mContent.setText(content);
            // Puts the cursor after the filled-in text, for example at index 5 for a 5-character
            // nickname.
            mContent.getEditText().setSelection(content.length());
        }
    }

    @Override
    public void initData() {
        mRevisePersonalInfo = new RevisePersonalInfo();
        // Once RevisePersonalInfo invokes this callback after a commit, the editor closes.
        mRevisePersonalInfo.setCallback(() -> finish());
    }

    @OnClick({R.id.tv_cancel, R.id.tv_finish})
    public void onActionClick(View view) {
        if (view == mCancel) {
            finish();
        } else if (view == mFinish) {
            // This local shadows the field, so the edited text is checked and sent, not the value
            // the screen opened with.
            String content = mContent.getContent();
            switch (type) {
                case "nickname":
                    // Only the nickname has to be non-empty, and an empty signature is committed
                    // as it is.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showShort("昵称不能为空");
                        return;
                    }
                    mRevisePersonalInfo.setNickname(content).commit();
                    break;
                case "sign":
                    mRevisePersonalInfo.setSign(content).commit();
                    break;
                default:
                    break;
            }
        }
    }
}
