/*
 * Collects a live-stream title, a cover image and a landscape or portrait choice, then creates the
 * broadcast in two steps. ImageSelect returns the picked image through onResult, which stores its
 * local path. The start button runs commit, which validates the form and uploads that file through
 * TcmLiveHelper. The uploaded address, the title and the display mode then go to
 * UserService.startLive. The returned push URL and video id open the matching streaming screen,
 * and this screen then finishes.
 */
package com.garvovex.tcmlive.project.livestream.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LiveBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AgreementView;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import java.util.List;

/**
 * 发起直播
 */
public class StartLiveActivity extends BaseActivity implements ImageSelect.OnResultListener {
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.landscape)
    View mLandscape;
    @BindView(R.id.portrait)
    View mPortrait;
    @BindView(R.id.agreementView)
    AgreementView agreementView;

    /**
     * Starts as LANDSCAPE in initView and changes only through the two orientation buttons.
     * startLive sends its value to the server and also uses it to pick the next activity.
     */
    private DisplayMode mDisplayMode;//直播显示方式

    /**
     * Local compressed path of the chosen image. onResult sets it, and commit refuses to continue
     * while it is empty.
     */
    private String coverPath;
    /**
     * Remote address returned by the upload, set just before startLive reads it.
     */
    private String coverUrl;

    private ImageSelect mImageSelect;
    /**
     * Handle of the latest cover upload, kept so onDismiss can cancel it while it is still
     * running.
     */
    private OSSAsyncTask<PutObjectResult> uploadTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    public void initView() {
        // The default selection matches the default mode on the next line, so the buttons and
        // mDisplayMode agree before any click.
        mLandscape.setSelected(true);
        mDisplayMode = DisplayMode.LANDSCAPE;

        agreementView.setOnAgreementClickListener(new AgreementView.OnAgreementClickListener() {
            @Override
            public void onClick() {
                WebViewActivity.start(mContext, "直播协议", "https://live.example/page/8");
            }
        });
    }

    @Override
    public String getPageName() {
        return "发起直播";
    }

    @Override
    public void initData() {
        // onActivityResult forwards picker results to this instance, and it reports them back
        // through onResult.
        mImageSelect = new ImageSelect(this);
        mImageSelect.setOnResultListener(this);

    }

    @OnClick({R.id.iv_cover, R.id.bt_start_live, R.id.landscape, R.id.portrait})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cover:
                mImageSelect.show();
                break;
            case R.id.bt_start_live:
                commit();
                break;
            // Each orientation button deselects the other, so exactly one shows as selected and it
            // always matches mDisplayMode.
            case R.id.landscape:
                mPortrait.setSelected(false);
                mLandscape.setSelected(true);
                mDisplayMode = DisplayMode.LANDSCAPE;
                break;
            case R.id.portrait:
                mPortrait.setSelected(true);
                mLandscape.setSelected(false);
                mDisplayMode = DisplayMode.PORTRAIT;
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order title, cover, then the agreement, and each failure shows a toast and
     * returns before anything is uploaded.
     */
    private void commit() {
        String title = mEtTitle.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort("请输入标题");
            return;
        }

        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.showShort("请选择视频封面");
            return;
        }

        if (!agreementView.isCheck()) {
            ToastUtils.showShort("请阅读直播协议");
            return;
        }

        uploadLiveCover();
    }

    /**
     * The dialog stays up from here until startLive answers or the upload fails; every new
     * attempt uploads the cover again.
     */
    private void uploadLiveCover() {
        showDialog();
        TcmLiveHelper tcmLiveHelper = new TcmLiveHelper();
        // The callback chains onSuccess straight into startLive. Progress updates are ignored.
        uploadTask = tcmLiveHelper.uploadImage("cover", coverPath, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String s) {
                coverUrl = s;
                startLive();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort("图片上传失败");
                // This failure path and both outcomes of startLive close the dialog.
                dismissDialog();
            }
        });
    }

    private void startLive() {
        // The title is read again here instead of being passed from commit, so it is the field's
        // text when the upload finished.
        String title = mEtTitle.getText().toString().trim();

        UserService service = Api.getService(UserService.class);
        // The server receives getValue of the display mode, and the same mode decides which
        // streaming screen opens.
        service.startLive(coverUrl, title, mDisplayMode.getValue())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<LiveBean>())
                .subscribe(new DefaultObserver<LiveBean>() {
                    @Override
                    public void onSuccess(LiveBean liveBean) {
                        String pushUrl = liveBean.getPushurl();
                        String videoId = liveBean.getVideo_id();

                        if (mDisplayMode == DisplayMode.LANDSCAPE) {
                            LiveLandscapeActivity.start(mContext, mDisplayMode, pushUrl, videoId);
                        } else {
                            LivePortraitActivity.start(mContext, mDisplayMode, pushUrl, videoId);
                        }
                        // finish removes this screen once the streaming screen has been started,
                        // and the dialog is closed after it.
                        finish();
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // super.onFailure keeps DefaultObserver's own failure handling; only
                        // closing the dialog is added.
                        super.onFailure(e);
                        dismissDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mImageSelect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int actionCode, List<LocalMedia> resultList) {
        // Only the first selected item is used, and its compressed path, not the original file,
        // becomes the cover.
        coverPath = resultList.get(0).getCompressPath();
        ImageLoaderUtils.getInstance().loadImage(this, coverPath, mIvCover);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a dialog is dismissed, an upload still in progress is cancelled; a finished or
        // absent task is left alone.
        if (uploadTask != null && !uploadTask.isCompleted()) {
            uploadTask.cancel();
        }
    }
}
