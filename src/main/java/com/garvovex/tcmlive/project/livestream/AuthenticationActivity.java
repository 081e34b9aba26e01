/*
 * Lets the user apply for real-name verification with a name, an ID number and photos of both
 * sides of the ID card, or shows an earlier application read-only when an ApplyAnchorBean arrives
 * in the intent. Picked photos come back through ImageSelect into onResult, which stores their
 * compressed local paths. On submit, checkParams validates the input, uploadImage starts two OSS
 * uploads at once, and each upload's success calls commit, which sends the authentication request
 * only after both cloud URLs are set. onDismiss cancels any unfinished upload and the pending
 * request subscription.
 */
package com.garvovex.tcmlive.project.livestream;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ApplyAnchorBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.IdcardValidator;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.garvovex.tcmlive.tools.RxUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.ws.common.utils.TimeUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity implements ImageSelect.OnResultListener {

    /**
     * Request codes passed to ImageSelect.show; they come back as actionCode in onResult and tell
     * which side of the card was picked.
     */
    private static final int FRONT_REQUEST_CODE = 555;
    private static final int REVERSE_REQUEST_CODE = 666;

    @BindView(R.id.bt_commit)
    Button mBtCommit;
    @BindView(R.id.et_card_number)
    EditText mEtCardNumber;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.iv_front)
    ImageView mIvFront;
    @BindView(R.id.iv_reverse)
    ImageView mIvReverse;

    /**
     * Created in initData, and onActivityResult forwards picker results to it.
     */
    private ImageSelect mImageSelect;

    //身份证正面照片
    private String idCardFrontPath = null;
    //身份证反面照片
    private String idCardReversePath = null;
    //身份证正面云地址
    private String idCardFrontUrl = null;
    //身份证反面云地址
    private String idCardReverseUrl = null;

    //网络请求
    private OSSAsyncTask<PutObjectResult> uploadTask1;
    private OSSAsyncTask<PutObjectResult> uploadTask2;
    /**
     * Set in onSubscribe of the authentication request so that onDismiss can dispose it.
     */
    private Disposable mDisposable;

    /**
     * A non-null value means an existing application is being viewed, which makes initView
     * read-only and onClick ignore every click.
     */
    private ApplyAnchorBean mData;

    @Override
    public void parseIntent(Intent intent) {
        // Null when the activity is started without a "data" extra, which selects the editable
        // submit mode.
        mData = (ApplyAnchorBean) intent.getSerializableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }

    @Override
    public void initView() {
        // View mode hides the submit button, shows the stored photos and text, and disables both
        // fields so nothing can be edited.
        if (mData != null) {
            mBtCommit.setVisibility(View.GONE);
            ImageLoaderUtils.getInstance().loadImage(mContext, mData.getIdcard_front_url(), mIvFront);
            ImageLoaderUtils.getInstance().loadImage(mContext, mData.getIdcard_back_url(), mIvReverse);
            mEtName.setText(mData.getReal_name());
            mEtCardNumber.setText(mData.getIdcard_number());

            mEtName.setEnabled(false);
            mEtCardNumber.setEnabled(false);

            mTvText.setVisibility(View.VISIBLE);
            // The stored create time is multiplied by 1000 to turn seconds into the milliseconds
            // that millis2String expects, and the long literal keeps the product in long
            // arithmetic.
            String time = TimeUtils.millis2String(mData.getCreate_time() * 1000L);
            mTvText.setText("于" + time + "提交审核");

        } else {
            mBtCommit.setVisibility(View.VISIBLE);
            mTvText.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        // Cropping is enabled, and this activity receives the chosen images through
        // OnResultListener.onResult.
        mImageSelect = new ImageSelect(this);
        mImageSelect.setEnableCrop(true);
        mImageSelect.setOnResultListener(this);
    }

    @OnClick({R.id.ll_front, R.id.ll_reverse, R.id.bt_commit})
    public void onClick(View view) {
        // In view mode every click returns here, so an already submitted application cannot be
        // changed or sent again.
        if (mData != null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_front:
                //正面照片
                mImageSelect.show(FRONT_REQUEST_CODE);
                break;
            case R.id.ll_reverse:
                //反面照片
                mImageSelect.show(REVERSE_REQUEST_CODE);
                break;
            case R.id.bt_commit:
                if (checkParams()) {
                    uploadImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name, then the ID number, then both photos, and shows a toast only for the first
     * check that fails. It returns true only when all three pass, and the text fields are trimmed
     * first.
     */
    private boolean checkParams() {
        boolean isOk = false;
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入姓名");
        } else {
            String cardNumber = mEtCardNumber.getText().toString().trim();
            boolean validatedAllIdCard = new IdcardValidator().isValidatedAllIdcard(cardNumber);
            if (!validatedAllIdCard) {
                ToastUtils.showShort("身份证号码不正确");
            } else if (TextUtils.isEmpty(idCardFrontPath) || TextUtils.isEmpty(idCardReversePath)) {
                ToastUtils.showShort("请选择身份证图片");
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Clears both URLs so a retry cannot combine a URL from an earlier attempt with a new one.
     * Both uploads run at the same time, and either one may finish last.
     */
    public void uploadImage() {
        TcmLiveHelper helper = new TcmLiveHelper();
        idCardFrontUrl = null;
        idCardReverseUrl = null;
        showDialog();
        //正面照片 上传
        uploadTask1 = helper.uploadImage("idcard", idCardFrontPath, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(String url) {
                // Whichever upload succeeds second sends the request; when the first one calls
                // commit, commit returns early because the other URL is still null.
                idCardFrontUrl = url;
                commit();
            }

            @Override
            public void onFailure(Throwable e) {
                // If either upload fails, the dialog is closed and an error toast is shown. The
                // local paths stay set, so pressing submit again retries both uploads.
                dismissDialog();
                ToastUtils.showShort(R.string.upload_error);
            }
        });

        //反面照片 上传
        uploadTask2 = helper.uploadImage("idcard", idCardReversePath, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(String url) {
                idCardReverseUrl = url;
                commit();
            }

            @Override
            public void onFailure(Throwable e) {
                dismissDialog();
                ToastUtils.showShort(R.string.upload_error);
            }
        });
    }

    private void commit() {
        // Runs only when both cloud URLs are present, so the earlier of the two success callbacks
        // does nothing.
        if (TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardReverseUrl)) {
            return;
        }

        // Name and number are read again at send time and trimmed the same way as in checkParams.
        String name = mEtName.getText().toString().trim();
        String cardNumber = mEtCardNumber.getText().toString().trim();
        Api.getService(UserService.class)
                .authentication(idCardFrontUrl, idCardReverseUrl, name, cardNumber)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showShort("申请实名认证成功，请等待审核");
                        finish();
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // super.onFailure keeps DefaultObserver's own failure handling before the
                        // dialog is closed.
                        super.onFailure(e);
                        dismissDialog();
                    }
                });
    }

    /**
     * Cancels only the uploads that have not completed and the subscription if it is not already
     * disposed. The null checks cover a dismissal that happens before any upload or request has
     * started.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (uploadTask1 != null && !uploadTask1.isCompleted()) {
            uploadTask1.cancel();
        }

        if (uploadTask2 != null && !uploadTask2.isCompleted()) {
            uploadTask2.cancel();
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onResult(int actionCode, List<LocalMedia> list) {
        // Only the first picked item is used, so the list must not be empty.
        LocalMedia media = list.get(0);
        switch (actionCode) {
            case FRONT_REQUEST_CODE:
                // The compressed path is what checkParams checks and uploadImage sends, and it is
                // also shown as the preview.
                idCardFrontPath = media.getCompressPath();
                ImageLoaderUtils.getInstance().loadImage(this, idCardFrontPath, mIvFront);
                break;
            case REVERSE_REQUEST_CODE:
                idCardReversePath = media.getCompressPath();
                ImageLoaderUtils.getInstance().loadImage(this, idCardReversePath, mIvReverse);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before initData has created the selector.
        if (mImageSelect != null) {
            mImageSelect.onActivityResult(requestCode, resultCode, data);
        }
    }
}
