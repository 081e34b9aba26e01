/*
 * Screen for six tongue and face photos of one archive. Tapping a cell opens the image chooser
 * with the cell's index as the action code. The chosen picture returns through onActivityResult
 * and onResult, shows at once and is uploaded by the cell itself. Saving waits until every cell
 * has finished uploading and holds a URL, then sends one update. On success it posts the archive's
 * new progress on the bus, then either shows the completion dialog or returns to the caller.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.ExternalCharacteristic;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.ArchivesOverDialog;
import com.garvovex.tcmlive.widget.ImageSelectView;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.List;
import java.util.Map;

/**
 * 外部体征: three tongue and three face photos, each uploaded as soon as it is chosen. The last
 * step of an archive.
 */
public class ExternalFeatureActivity extends BaseActivity implements ImageSelectView.OnClickListener, ImageSelect.OnResultListener {

    @BindView(R.id.isv_tongue_one)
    ImageSelectView isvTongueOne;
    @BindView(R.id.isv_tongue_two)
    ImageSelectView isvTongueTwo;
    @BindView(R.id.isv_tongue_three)
    ImageSelectView isvTongueThree;
    @BindView(R.id.isv_face_one)
    ImageSelectView isvFaceOne;
    @BindView(R.id.isv_face_two)
    ImageSelectView isvFaceTwo;
    @BindView(R.id.isv_face_three)
    ImageSelectView isvFaceThree;
    @BindView(R.id.bt_save)
    Button mSave;

    /**
     * Id of the archive being filled in; it is sent with the save and passed on to the details
     * screen.
     */
    private String archivesId;
    /**
     * id of the external characteristic record; a value from mData replaces one from item.
     */
    private String id;
    /**
     * True in the step-by-step flow, where a save shows the completion dialog instead of just
     * closing.
     */
    private boolean mNext;
    private ArchivesBean item;
    /**
     * Set only when editing from the details screen.
     */
    private ArchivesDetailsBean mData;
    /**
     * The photo cells; a cell's index is the action code of its image choice.
     */
    private ImageSelectView[] mImageViews;
    private ImageSelect mImageSelect;

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        // Defaults to the step-by-step flow: after saving, the archive is complete.
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        // An archive row from a list supplies the external characteristic id; with neither extra,
        // id stays null.
        if (item != null) {
            id = item.getExternal_characteristic_id();
        }
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            // A data extra must carry its external characteristic, since it is read here without a
            // null check.
            id = mData.getExternal_characteristic().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_external_feature;
    }

    @Override
    public String getPageName() {
        return "健康档案-外部体征";
    }

    @Override
    public void initView() {
        // This order fixes each index: 0 to 2 are tongue cells and 3 to 5 are face cells.
        // Reordering changes which cell a returned image lands in.
        mImageViews = new ImageSelectView[]{isvTongueOne, isvTongueTwo, isvTongueThree, isvFaceOne, isvFaceTwo, isvFaceThree};
        for (ImageSelectView view : mImageViews) {
            view.setImageClickListener(this);
        }
        // One chooser serves all six cells and reports back through onResult.
        mImageSelect = new ImageSelect(this);
        mImageSelect.setOnResultListener(this);
        // When editing, each cell is prefilled with its stored image and the tongue or face
        // placeholder drawable.
        if (mData != null) {
            ExternalCharacteristic feature = mData.getExternal_characteristic();
            isvTongueOne.setImage(feature.getTongue_m_url(), R.drawable.icon_default_tongue);
            isvTongueTwo.setImage(feature.getTongue_a_url(), R.drawable.icon_default_tongue);
            isvTongueThree.setImage(feature.getTongue_e_url(), R.drawable.icon_default_tongue);
            isvFaceOne.setImage(feature.getFace_m_url(), R.drawable.icon_default_face);
            isvFaceTwo.setImage(feature.getFace_a_url(), R.drawable.icon_default_face);
            isvFaceThree.setImage(feature.getFace_e_url(), R.drawable.icon_default_face);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(ImageSelectView selectView, View v) {
        // Matches by identity: tapping isvFaceOne finds i = 3, so show(3) later returns
        // onResult(3, ...), which fills mImageViews[3].
        for (int i = 0; i < mImageViews.length; i++) {
            if (mImageViews[i] == selectView) {
                mImageSelect.show(i);
                break;
            }
        }
    }

    @Override
    public void onResult(int actionCode, List<LocalMedia> filePaths) {
        // An empty result, such as a cancelled choice, leaves the cell as it was.
        if (filePaths.isEmpty()) {
            return;
        }
        // Only the first picked file is used, at its compressed path.
        String path = filePaths.get(0).getCompressPath();
        // actionCode must lie in 0 to 5, the range onClick passes to show.
        ImageSelectView view = mImageViews[actionCode];
        // the local file shows at once; its address becomes the uploaded URL when the upload ends
        view.setTag(path);
        view.setImage(path, 0);
        view.uploadImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to ImageSelect, which handles the chooser's reply.
        mImageSelect.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitExternalCharacteristic();
    }

    //提交外部体征
    private void commitExternalCharacteristic() {
        // Each cell is checked for a running upload before its URL, stopping at the first problem:
        // with cell 2 still uploading and cell 5 empty, only "图片上传中，请稍候" shows.
        for (ImageSelectView view : mImageViews) {
            if (view.isUpload()) {
                ToastUtils.showShort("图片上传中，请稍候");
                return;
            }
            if (TextUtils.isEmpty(view.getImageUrl())) {
                ToastUtils.showShort("请上传舌象和面象照片");
                return;
            }
        }
        // The archive user cached locally must exist at this point; its id is the first argument
        // of the update.
        String userId = Local.getArchivesUserInfo().getId();
        // The arguments go in cell order: the three tongue URLs, then the three face URLs.
        Map<String, Object> params = HttpParams.externalCharacteristic(isvTongueOne.getImageUrl(), isvTongueTwo.getImageUrl(),
                isvTongueThree.getImageUrl(), isvFaceOne.getImageUrl(), isvFaceTwo.getImageUrl(), isvFaceThree.getImageUrl());
        // The same lifecycle binding and BaseRespFunc unwrapping apply here, so only a successful
        // reply reaches onSuccess.
        ArchivesApiProvider.getInstance()
                .putExternalCharacteristic(userId, archivesId, id, params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                    @Override
                    public void onSuccess(SubmitArchivesBean resp) {
                        // All six sections are filled in: the next tap in the list opens the
                        // details screen.
                        RxBus.get().send(124, new Progress(archivesId, resp.getProgress(), 6));
                        // The step-by-step flow shows the completion dialog; editing from the
                        // details screen returns RESULT_OK and closes.
                        if (mNext) {
                            showOverDialog(resp);
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    private void showOverDialog(SubmitArchivesBean data) {
        ArchivesOverDialog dialog = new ArchivesOverDialog(mContext);
        // progress must be a decimal integer string, e.g. "100", or parseInt throws.
        dialog.setProgress(Integer.parseInt(data.getProgress()));
        dialog.setContent(data.getAlert());
        // Tapping opens the details of this archive and closes this page, so going back skips it.
        dialog.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ArchivesDetailsActivity.class);
            intent.putExtra("archivesId", archivesId);
            startActivity(intent);
            finish();
        });
        dialog.show();
    }
}
