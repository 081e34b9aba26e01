/*
 * Screen for applying as an anchor with a real name and ID card. It has two modes. Given an
 * ApplyAnchorBean, it only shows the submitted application. Without one, the user picks front and
 * back card photos through ImageSelect and enters a name and card number. On submit, both photos
 * upload to OSS at the same time, and each upload success calls commit. commit sends the
 * application only once both remote URLs are set. onDismiss cancels unfinished uploads and
 * disposes the pending request.
 */
package com.garvovex.tcmlive.project.activity;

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
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ApplyAnchorBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.project.func.IdcardValidator;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.garvovex.tcmlive.tools.RxUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.TimeUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * @Description 主播申请
 */
public class AuthenticationActivity extends BaseActivity implements ImageSelect.OnResultListener {


    /**
     * Passed to ImageSelect.show and returned as actionCode in onResult, telling which card side
     * the picked image belongs to.
     */
    private static final int FRONT_REQUEST_CODE = 555;
    private static final int REVERSE_REQUEST_CODE = 666;
    @BindView(R.id.iv_front)
    ImageView mIvFront;
    @BindView(R.id.iv_reverse)
    ImageView mIvReverse;
    @BindView(R.id.et_card_number)
    EditText mEtCardNumber;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.bt_commit)
    Button mBtCommit;
    /**
     * Non-null means an existing application is being viewed; onClick then ignores every click.
     */
    private ApplyAnchorBean mData;


    /**
     * Local compressed image paths set in onResult; checkParams requires both before uploading.
     */
    private String idCardFrontPath = null;
    private String idCardReversePath = null;
    /**
     * Remote URLs filled by the upload callbacks; commit waits until both are non-empty.
     */
    private String idCardFrontUrl = null;
    private String idCardReverseUrl = null;
    private Disposable mDisposable;
    private OSSAsyncTask<PutObjectResult> uploadTask1;
    private OSSAsyncTask<PutObjectResult> uploadTask2;
    private ImageSelect mImageSelect;

    @Override
    public void parseIntent(Intent intent) {
        mData = (ApplyAnchorBean) intent.getSerializableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        // View mode hides the submit button, fills the fields from the bean and disables editing.
        if (mData != null) {
            mBtCommit.setVisibility(View.GONE);
            ImageLoaderUtils.getInstance().loadImage(mContext, mData.getIdcard_front_url(), mIvFront);
            ImageLoaderUtils.getInstance().loadImage(mContext, mData.getIdcard_back_url(), mIvReverse);
            mEtName.setText(mData.getReal_name());
            mEtCardNumber.setText(mData.getIdcard_number());

            mEtName.setEnabled(false);
            mEtCardNumber.setEnabled(false);

            mTvText.setVisibility(View.VISIBLE);
            // create_time is multiplied by 1000 as seconds to milliseconds. For example,
            // 1500000000 becomes 1500000000000 ms for millis2String.
            String time = TimeUtils.millis2String(mData.getCreate_time() * 1000L);
            mTvText.setText("于" + time + "提交审核");


        } else {
            mBtCommit.setVisibility(View.VISIBLE);
            mTvText.setVisibility(View.GONE);
        }


    }

    @Override
    public void initData() {
        // Cropping is on. Picker results arrive through onActivityResult, which forwards them to
        // ImageSelect, which calls onResult.
        mImageSelect = new ImageSelect(this);
        mImageSelect.setEnableCrop(true);
        mImageSelect.setOnResultListener(this);
    }

    @OnClick({R.id.ll_front, R.id.ll_reverse, R.id.bt_commit})
    public void onClick(View view) {
        // 只能看不能操作
        if (mData != null) {
            return;
        }

        switch (view.getId()) {

            case R.id.ll_front:
                // 跳转到映像选择器, 请求码为 FRONT_REQUEST_CODE
                mImageSelect.show(FRONT_REQUEST_CODE);
                break;

            case R.id.ll_reverse:
                // 跳转到映像选择器, 请求码为 REVERSE_REQUEST_CODE
                mImageSelect.show(REVERSE_REQUEST_CODE);
                break;

            case R.id.bt_commit:
                // 执行上传
                if (checkParams()) {
                    uploadImage();
                }
                break;
        }
    }

    /**
     * 检查提交参数
     *
     * @return
     */
    private boolean checkParams() {
        // The name is trimmed, so input of only spaces is rejected.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入姓名");
            return false;
        }

        String cardNumber = mEtCardNumber.getText().toString().trim();
        // IdcardValidator alone decides whether the card number format is accepted.
        boolean validate = new IdcardValidator().isValidatedAllIdcard(cardNumber);
        if (!validate) {
            ToastUtils.showShort("身份证号码不正确");
            return false;
        }

        // Both sides must be picked; one missing blocks submission.
        if (TextUtils.isEmpty(idCardFrontPath) || TextUtils.isEmpty(idCardReversePath)) {
            ToastUtils.showShort("请选择身证份图片");
            return false;
        }

        return true;
    }

    /**
     * 创建上传任务，上传成功后提交申请
     */
    public void uploadImage() {

        // Clearing both URLs stops values from an earlier attempt from letting commit submit after
        // only one new upload has finished.
        idCardFrontUrl = null;
        idCardReverseUrl = null;
        TcmLiveHelper liveHelper = new TcmLiveHelper();
        // The dialog stays up across both uploads and the request, and commit's callbacks close
        // it.
        showDialog();

        uploadTask1 = liveHelper.uploadImage("idcard", idCardFrontPath, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String result) {
                idCardFrontUrl = result;
                // Whichever upload finishes second triggers the submission. The first call to
                // commit does nothing because the other URL is still null.
                commit();
            }

            @Override
            public void onFailure(Throwable e) {
                // Either failure closes the dialog and shows an error. The other upload's callback
                // may still fire later.
                dismissDialog();
                ToastUtils.showShort(R.string.upload_error);
            }
        });

        uploadTask2 = liveHelper.uploadImage("idcard", idCardReversePath, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }


            @Override
            public void onSuccess(String result) {
                idCardReverseUrl = result;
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


        // Both URLs must be set, so only the second successful upload reaches the request.
        if (!TextUtils.isEmpty(idCardFrontUrl) && !TextUtils.isEmpty(idCardReverseUrl)) {

            String name = mEtName.getText().toString().trim();
            String cardNumber = mEtCardNumber.getText().toString().trim();
            // Name and number are read again here, when the request is built, not from
            // checkParams.
            String userId = UserDBManager.getInstance().getUser().getUser_id();

            Map<String, Object> params = HttpParams.authentication(userId, idCardFrontUrl,
                    idCardReverseUrl, name, cardNumber);

            TCMLiveApiProvider.getInstance().authentication(params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new DefaultObserver<Object>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept so onDismiss can dispose the request while it is pending.
                            AuthenticationActivity.this.mDisposable = d;
                        }

                        @Override
                        public void onSuccess(Object t) {
                            ToastUtils.showShort("申请实名认证成功，请等待审核");
                            // The activity is finished before the dialog is dismissed.
                            finish();
                            dismissDialog();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            // The dialog is closed after DefaultObserver's own failure handling.
                            dismissDialog();
                        }
                    });

        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only tasks still running are cancelled. Each task is null until uploadImage runs, and
        // mDisposable is null until commit subscribes.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mImageSelect is null before initData; the picker's result is forwarded so that it can
        // call onResult.
        if (mImageSelect != null) {
            mImageSelect.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onResult(int actionCode, List<LocalMedia> result) {

        // Only the first picked item is used, and its compressed path rather than its original.
        LocalMedia localMedia = result.get(0);

        // Any actionCode other than the two request codes is ignored.
        switch (actionCode) {
            case FRONT_REQUEST_CODE:
                idCardFrontPath = localMedia.getCompressPath();
                ImageLoaderUtils.getInstance().loadImage(this, idCardFrontPath, mIvFront);
                break;
            case REVERSE_REQUEST_CODE:
                idCardReversePath = localMedia.getCompressPath();
                ImageLoaderUtils.getInstance().loadImage(this, idCardReversePath, mIvReverse);
                break;
        }
    }
}
