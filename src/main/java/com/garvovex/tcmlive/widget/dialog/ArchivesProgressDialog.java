/*
 * A dialog with an image, a progress bar, a content line and one action button whose label and
 * handler are set together by setOnClickListener. The close icon dismisses it; touches outside do
 * not. Views are bound in initView, which the BaseDialog constructor runs, so the setters work
 * once construction returns.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.ArchivesProgress;

public class ArchivesProgressDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mImage;
    private ArchivesProgress mProgress;
    private TextView mContent;
    private LinearLayout mAffirm;
    private TextView mText;
    private View.OnClickListener listener;

    public ArchivesProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_archives_progress_layout;
    }

    @Override
    public void initView() {
        // Keeps BaseDialog's width sizing.
        super.initView();
        mImage = findViewById(R.id.iv_image);
        mProgress = findViewById(R.id.progress);
        mContent = findViewById(R.id.tv_content);
        mAffirm = findViewById(R.id.ll_affirm);
        mText = findViewById(R.id.tv_text);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mAffirm.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void setImage(int res) {
        mImage.setImageResource(res);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(String text, View.OnClickListener listener) {
        mText.setText(text);
        this.listener = listener;
    }
}
