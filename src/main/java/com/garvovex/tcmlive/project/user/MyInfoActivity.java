/*
 * Edit screen for the logged-in user's profile. initData fetches the profile from the server,
 * stores it in the user database, and fills the avatar, nickname, signature and gender views.
 * Until that succeeds mUser is null and every row tap is ignored. Nickname and signature open
 * EditUserInfoActivity, gender is committed straight from a dialog choice, and the avatar goes
 * through a permission request, an image picker with square crop, an upload through TcmLiveHelper
 * and then a commit. User objects posted on RxBus code 100, including the one sent after an avatar
 * upload, replace mUser and redraw the views.
 */
package com.garvovex.tcmlive.project.user;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.RevisePersonalInfo;
import com.garvovex.tcmlive.project.main.MyQRActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.ActionDialog;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.List;

/**
 * 编辑个人资料
 */

public class MyInfoActivity extends BaseActivity implements BaseHelper.OSSUploadCallback {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.tv_gender)
    TextView mTvGender;

    /**
     * Profile loaded from the server or delivered on RxBus. It is null until the first load
     * succeeds, which onClick relies on.
     */
    private User mUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initView() {
    }

    @Override
    public String getPageName() {
        return "个人资料";
    }

    @Override
    public void initData() {
        // The stored user supplies the id passed to HttpParams.myInfo, which is called before the
        // request is built.
        User user = UserDBManager.getInstance().getUser();
        String userId = user.getUser_id();
        HttpParams.myInfo(userId);
        Api.getService(UserService.class)
                .myInfo()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSuccess(User resp) {
                        mUser = resp;
                        // Writes the fresh profile to the local database before drawing it, so
                        // later reads from UserDBManager, such as in onSuccess, get this data.
                        UserDBManager.getInstance().update(mUser);
                        setupUi(mUser);
                    }
                });
    }

    private void setupUi(User user) {
        ImageLoaderUtils.getInstance().loadAvatar(this, user.getAvatar(), mIvAvatar);
        mTvNickname.setText(user.getNickname());
        mTvSign.setText(user.getSign());
        mTvGender.setText(user.getStrGender());
    }

    /**
     * Receives user objects posted with code 100, as onSuccess does after an avatar upload, and
     * redraws the views from them.
     */
    @Subscribe(code = 100)
    public void receiveReviseUserdata(User userBean){
        mUser=userBean;
        setupUi(userBean);
    }

    @OnClick({R.id.ll_sign, R.id.ll_nickname, R.id.ll_my_code, R.id.ll_gender, R.id.ll_avatar})
    public void onClick(View view) {
        // Returns before the profile has loaded, so no dialog or edit screen opens with empty
        // data. The nickname and sign extras are read from mUser.
        if (mUser == null) return;
        switch (view.getId()) {
            case R.id.ll_avatar:
                new ActionDialog(this)
                        .addAction(getString(R.string.photograph),getString(R.string.from_album_select))
                        .setOnItemClickListener(avatarSelectClickListener())
                        .show();
                break;
            case R.id.ll_gender:
                new ActionDialog(this)
                        .addAction(getString(R.string.secrecy), getString(R.string.man), getString(R.string.woman))
                        .setOnItemClickListener(genderSelectClickListener())
                        .show();
                break;
            case R.id.ll_nickname:
                startActivity(new Intent(this, EditUserInfoActivity.class)
                        .putExtra("type", "nickname")
                        .putExtra("nickname", mUser.getNickname()));
                break;
            case R.id.ll_sign:
                startActivity(new Intent(this, EditUserInfoActivity.class)
                        .putExtra("type", "sign")
                        .putExtra("sign", mUser.getSign()));
                break;
            case R.id.ll_my_code:
                startActivity(new Intent(mContext, MyQRActivity.class));
                break;
        }
    }

    private ActionDialog.OnItemClickListener avatarSelectClickListener() {
        return position -> {
            switch (position) {
                case 0://拍照
                    photograph();
                    break;
                case 1://从相册选择
                    fromAlbumSelect();
                    break;
            }
        };
    }

    private ActionDialog.OnItemClickListener genderSelectClickListener() {
        // The chosen index is sent as the gender value, in the order the actions were added:
        // choosing the third entry sends "2".
        return position -> new RevisePersonalInfo()
                .setGender(String.valueOf(position))
                .commit();
    }

    /**
     * 拍照
     */
    private void photograph() {
        // RxPermissions emits true only when all three permissions are granted. Otherwise nothing
        // opens.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PictureSelectionModel selectionModel = PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofImage());
                        setupImageSelectorOptions(selectionModel);
                    }
                });
    }

    /**
     * 从相册选择
     */
    private void fromAlbumSelect() {
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PictureSelectionModel selectionModel = PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage());
                        setupImageSelectorOptions(selectionModel);
                    }
                });
    }

    /**
     * Configures selection of a single image, cropped to a 1:1 ratio and compressed. The result
     * comes back to onActivityResult under request code 188.
     */
    private void setupImageSelectorOptions(PictureSelectionModel selectionModel) {
        selectionModel
                .enableCrop(true)// 是否裁剪
                .isGif(false)// 是否显示gif图片
                .compress(true)// 是否压缩
                .showCropGrid(false)  //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .withAspectRatio(1, 1)// 裁剪比例
                .selectionMode(1)// 单选
                .imageSpanCount(4)// 每行显示个数
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the selection is read from the returned intent. The first item's compressed
        // path is uploaded as "avatar", and this activity receives the upload callbacks.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            TcmLiveHelper ossHelper = new TcmLiveHelper();
            ossHelper.uploadImage("avatar", selectList.get(0).getCompressPath(), this);
        }
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(String result) {
        // Commits the uploaded image's address as the new avatar. It then updates the cached user
        // and posts it on code 100 so receiveReviseUserdata redraws the screen.
        new RevisePersonalInfo().setAvatar(result).commit();
        User userInfo = UserDBManager.getInstance().getUser();
        userInfo.setAvatar(result);
        RxBus.get().send(100, userInfo);
    }

    @Override
    public void onFailure(Throwable e) {
        // Upload failures only show a toast, and the avatar on screen stays as it was.
        ToastUtils.showShort(R.string.upload_error);
    }
}
