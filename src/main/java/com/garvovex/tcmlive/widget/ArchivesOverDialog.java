/*
 * Shows an archive-completion notice with a percentage line, a content text, a close icon and a
 * confirm area. initView finds the views and routes both clicks to onClick. The close icon
 * dismisses the dialog, and a tap on the confirm area is passed to the listener set through
 * setOnClickListener.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.dialog.BaseDialog;

public class ArchivesOverDialog extends BaseDialog implements View.OnClickListener {

    private TextView mProgress;
    private TextView mContent;
    private View.OnClickListener listener;

    public ArchivesOverDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_archives_over_layout;
    }

    @Override
    public void initView() {
        super.initView();
        mProgress = (TextView) findViewById(R.id.tv_progress);
        mContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_affirm).setOnClickListener(this);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        // For progress 80 the text ends in "80%"; mProgress must already have been found in
        // initView.
        mProgress.setText("恭喜档案已完成" + progress +"%");
    }

    public void setContent(String content){
        mContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else {
            // The dialog stays open here; closing it after confirm is up to the listener.
            if (null != listener) {
                listener.onClick(v);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
