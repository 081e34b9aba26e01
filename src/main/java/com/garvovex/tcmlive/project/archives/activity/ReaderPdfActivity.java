/*
 * Takes a report URL from the launching intent, downloads the PDF into the cache directory while a
 * text view shows the percentage, then hands the file to an external viewer and closes itself.
 * With no URL it shows a "not yet generated" message and starts no download. Progress arrives off
 * the main thread, so it goes through runOnUiThread; finish and failure already arrive on the main
 * thread.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.download.DownloadUtils;
import com.garvovex.tcmlive.net.download.ProgressListener;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.SDCardUtils;

import java.io.File;

/**
 * 健康报告: downloads the archive's PDF report and hands it to a PDF viewer.
 */
public class ReaderPdfActivity extends BaseActivity {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    private String pdfUrl;

    /**
     * The URL travels under the extra key "pdfUrl", which parseIntent reads back.
     */
    public static void start(Context context, String pdfUrl) {
        Intent intent = new Intent(context, ReaderPdfActivity.class);
        intent.putExtra("pdfUrl", pdfUrl);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        pdfUrl = intent.getStringExtra("pdfUrl");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_pdf;
    }

    @Override
    public String getPageName() {
        return "健康档案-报告";
    }

    @Override
    public void initView() {
        toolBarLayout.setTitle("健康报告");
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(pdfUrl)) {
            tvProgress.setText("报告尚未生成");
            return;
        }
        // one file per report, so a report opened again is downloaded again over the same file
        File file = new File(SDCardUtils.getCacheDir(), "report_" + Integer.toHexString(pdfUrl.hashCode()) + ".pdf");
        DownloadUtils.download(pdfUrl, file.getAbsolutePath(), new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean done) {
                // With an unknown length (-1) the text stays as it is; 512 of 2048 bytes shows 25.
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    runOnUiThread(() -> tvProgress.setText(String.format("正在加载报告 %s%%", progress)));
                }
            }

            @Override
            public void onFinish() {
                // The download can complete after the user has left the screen; in that case no
                // viewer is launched from a finishing activity.
                if (isFinishing()) {
                    return;
                }
                tvProgress.setVisibility(View.GONE);
                showPdf(file);
            }

            @Override
            public void onFailure() {
                tvProgress.setText("报告加载失败");
            }
        });
    }

    /**
     * The device's PDF viewer shows the report.
     */
    private void showPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority has to match a FileProvider registered for the app, and the file has to
        // lie under a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.garvovex.tcmlive.fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        // After the hand-off, this screen has nothing left to show, so it closes instead of
        // staying behind the viewer.
        finish();
    }
}
