/*
 * Edits the allergy-history section of a health archive and saves it to the server. The screen can
 * open as a step in a guided sequence or as an edit of existing data. Intent extras give the
 * archive id, the record id and any existing answers. initView pre-fills the controls and
 * remembers the chosen tags. initData loads the allergy categories and merges those tags into them
 * when editing. Saving validates the three inputs, sends a PUT, broadcasts progress over RxBus,
 * and then either offers the next step or returns RESULT_OK.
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
import com.garvovex.tcmlive.net.api.archives.ArchivesService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AllergicHistoryBean;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.InputItemView;
import com.garvovex.tcmlive.widget.MultipleSelectView;
import com.garvovex.tcmlive.widget.dialog.ArchivesProgressDialog;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 过敏史
 */

public class AllergicHistoriesActivity extends BaseActivity {

    @BindView(R.id.msv_common_allergy)
    MultipleSelectView msvCommonAllergy;
    @BindView(R.id.iiv_allergic_diseases_medication)
    InputItemView iivAllergicDiseasesMedication;
    @BindView(R.id.iiv_drug_allergy)
    InputItemView iivDrugAllergy;
    @BindView(R.id.bt_save)
    Button mSave;

    /**
     * This id names the archive the record belongs to, and it is sent with every save.
     */
    private String archivesId;
    /**
     * This is the allergy-history record id sent with the PUT. It stays null when neither an item
     * nor existing data was passed.
     */
    private String id;
    /**
     * When true (the default), a successful save shows the next-step dialog. When false, it
     * returns to the caller with RESULT_OK.
     */
    private boolean mNext;
    private ArchivesBean item;
    private ArchivesDetailsBean mData;
    /**
     * Each entry holds the pre-selected tags for one selector. Only initView fills it, so the
     * merge in initData sees earlier selections only if initView has already run.
     */
    private List<List<CategoriesBean.Tag>> tags = new ArrayList<>();


    /**
     * When both "item" and "data" extras are present, the id from data wins because it is read
     * second.
     */
    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        if (item != null) {
            id = item.getAllergic_history_id();
        }
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            // A data extra without an allergic_history object throws here.
            id = mData.getAllergic_history().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_allergic_histories;
    }

    @Override
    public String getPageName() {
        return "健康档案-过敏史";
    }

    /**
     * This runs only in edit mode. It rebuilds the selected tags from the stored tag string and
     * remark and pushes them to the selector.
     */
    @Override
    public void initView() {
        if (mData != null) {
            AllergicHistoryBean mAllergicHistory = mData.getAllergic_history();
            String mTag = mAllergicHistory.getCommon_allergy();
            String mRemark = mAllergicHistory.getCommon_allergy_remark();
            List<CategoriesBean.Tag> mTags = CategoriesBean.Tag.createTags(mTag, mRemark);
            tags.add(mTags);
            msvCommonAllergy.setCheckItem(mTags);
            iivAllergicDiseasesMedication.setContent(mAllergicHistory.getAllergic_diseases_medication());
            iivDrugAllergy.setContent(mAllergicHistory.getDrug_allergy());
        }
    }

    @Override
    public void initData() {
        // It requests categories of kind "2" and uses only the first category group returned, so
        // an empty response leaves the selector without options.
        ArchivesApiProvider.getInstance()
                .categories("2")
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<List<CategoriesBean>>() {
                    @Override
                    public void onSuccess(List<CategoriesBean> mData) {
                        if (mData.size() > 0) {
                            if (AllergicHistoriesActivity.this.mData != null) {
                                // The previous selections are merged into the freshly loaded
                                // categories before they reach the selector, so the selections
                                // still show in edit mode.
                                CategoriesBean.Tag.merge(mData, tags);
                            }
                            msvCommonAllergy.setData(mData.get(0).getCategories());
                        }
                    }
                });
    }

    @OnClick({R.id.bt_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save:
                commitCommonAllergy();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees one message at a
     * time. Only when all three pass is the request sent.
     */
    private void commitCommonAllergy() {
        String userId = Local.getArchivesUserInfo().getId();
        String commonAllergy = msvCommonAllergy.getResult();
        String commonAllergyRemark = msvCommonAllergy.getRemark();
        String allergicDiseasesMedication = iivAllergicDiseasesMedication.getContent();
        String drugAllergy = iivDrugAllergy.getContent();
        // The common-allergy field counts as filled if either a tag is selected or a free-text
        // remark was entered.
        if (TextUtils.isEmpty(commonAllergy) && TextUtils.isEmpty(commonAllergyRemark)) {
            ToastUtils.showShort("请选择过敏病史");
        } else if (TextUtils.isEmpty(allergicDiseasesMedication)) {
            ToastUtils.showShort("请填写用药情况");
        } else if (TextUtils.isEmpty(drugAllergy)) {
            ToastUtils.showShort("请填写过敏药物或食物");
        } else {
            Map<String, Object> params = HttpParams.allergicHistories(commonAllergy, commonAllergyRemark, allergicDiseasesMedication, drugAllergy);
            ArchivesService apiService = ArchivesApiProvider.getInstance();
            apiService.putAllergicHistories(userId, archivesId, id, params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                        @Override
                        public void onSuccess(SubmitArchivesBean resp) {
                            // The step value depends on whether the screen runs in the guided
                            // flow. It is sent with the server's progress so that listeners on
                            // RxBus event 124 are updated before this screen leaves.
                            int step = mNext ? 2 : 6;
                            Progress mProgress = new Progress(archivesId, resp.getProgress(), step);
                            RxBus.get().send(124, mProgress);
                            if (mNext) {
                                showNextDialog(resp);
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }

    private void showNextDialog(SubmitArchivesBean data) {
        ArchivesProgressDialog mDialog = new ArchivesProgressDialog(mContext);
        // The server progress must be a numeric string, otherwise parseInt throws
        // NumberFormatException.
        mDialog.setProgress(Integer.parseInt(data.getProgress()));
        mDialog.setImage(R.drawable.archives_progress_bg2);
        mDialog.setContent(data.getAlert());
        // The button opens the food-habits screen with the same archive id and item. This screen
        // then finishes, so Back does not return to the saved form.
        mDialog.setOnClickListener("完善饮食习惯", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FoodHabitsActivity.class);
                intent.putExtra("archivesId", archivesId);
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
            }
        });
        mDialog.show();
    }
}
