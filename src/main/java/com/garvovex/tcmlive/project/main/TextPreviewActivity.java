package com.garvovex.tcmlive.project.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;

/**
 * 头条咨询用文本预览
 */
public class TextPreviewActivity extends BaseActivity {

    @BindView(R.id.text)
    TextView mText;
    private String content;

    public static void start(Activity context, String content) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public String getPageName() {
        return "头条-纯文本";
    }

    @Override
    public void parseIntent(Intent intent) {
        content = intent.getStringExtra("content");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_preview;
    }

    @Override
    public void initView() {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "consola.ttf");
        mText.setTypeface(typeface);//等宽字体,每个字符宽度相同

        mText.setText(content);
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
