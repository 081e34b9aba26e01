package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.main.ReportActivity;

public class ReportDialog extends BaseBottomDialog {


    private String videoId;

    public ReportDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_report;
    }

    /**
     * The stored id is not used when the report page is opened.
     */
    public void setData(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReportActivity.class);
                // Placeholders {0} and {1} are passed unfilled.
                intent.putExtra("url", "https://reports.example/report/{0}/{1}");
                intent.putExtra("title", "举报");
                getContext().startActivity(intent);
                // Closes the dialog once the report page has been launched.
                dismiss();
            }
        });


    }
}
