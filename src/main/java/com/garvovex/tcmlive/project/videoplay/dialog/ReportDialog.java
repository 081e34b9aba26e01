/*
 * Bottom sheet with a single report entry: a tap opens ReportActivity on a report page for the
 * current user and the video given to setData, then closes the sheet.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.project.main.ReportActivity;

import java.text.MessageFormat;

public class ReportDialog extends BaseBottomDialog {


    /**
     * Null until setData is called, and MessageFormat would then put the text "null" into the URL.
     */
    private String videoId;

    public ReportDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_report;
    }

    /**
     * The reported video; its id goes into the report page URL.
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
                // {0} is the reporting user, {1} the video.
                String userId = UserDBManager.getInstance().getUser().getUser_id();
                intent.putExtra("url", MessageFormat.format("https://reports.example/report/{0}/{1}", userId, videoId));
                intent.putExtra("title", "举报");
                getContext().startActivity(intent);
                // The sheet is dismissed right after the report page is launched, so it is gone on
                // return.
                dismiss();
            }
        });


    }
}
