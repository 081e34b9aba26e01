/*
 * The past medical history form, the first step of a health archive. parseIntent takes the archive
 * id, a next flag and either a list item or the full details, and both give the record id used
 * when saving. With details given, the form is prefilled and the saved tags are merged into the
 * category list loaded by initData. Saving checks the fields in order, submits them, posts the new
 * progress on bus code 124, and then either offers the allergic history step or returns RESULT_OK.
 */
package com.garvovex.tcmlive.project.archives.activity;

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
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.net.model.PastMedicalHistoryBean;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.InputItemView;
import com.garvovex.tcmlive.widget.MultipleSelectView;
import com.garvovex.tcmlive.widget.dialog.ArchivesProgressDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 既往病史
 */
public class MedicalHistoryActivity extends BaseActivity {
    /**
     * Set only when an existing archive is edited; it switches on prefilling, tag merging and
     * sending back the saved check result remark.
     */
    private ArchivesDetailsBean mData;
    private ArchivesBean item;
    /**
     * archivesId is the archive, id the past medical history record within it; both are path
     * values for the save call.
     */
    private String archivesId,id;
    /**
     * True unless the caller passes false, and decides between going on to the next step and
     * returning to the caller.
     */
    private boolean mNext;
    /**
     * Filled by echo with the saved tags of the selector, one list per selector, for merging into
     * the categories once they load.
     */
    private List<List<CategoriesBean.Tag>> tags = new ArrayList<>();

    @BindView(R.id.msv_common_medical_history)
    MultipleSelectView msvCommonMedicalHistory;
    @BindView(R.id.iiv_check_result)
    InputItemView iivCheckResult;
    @BindView(R.id.iiv_tcm_diagnosis)
    InputItemView iivTcmDiagnosis;
    @BindView(R.id.iiv_western_diagnosis)
    InputItemView iivWesternDiagnosis;
    @BindView(R.id.iiv_long_time_medications)
    InputItemView iivLongTimeMedications;
    @BindView(R.id.bt_save)
    Button mSave;

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        if (item != null) {
            id = item.getPast_medical_history_id();
        }
        // Read after the item, so when both are passed the record id from the details wins.
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            id = mData.getPast_medical_history().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medical_history;
    }

    @Override
    public String getPageName() {
        return "健康档案-既往病史";
    }

    @Override
    public void initView() {
        if (mData != null) {
            PastMedicalHistoryBean medicalHistory = mData.getPast_medical_history();
            String commonMedicalHistory = medicalHistory.getCommon_medical_history();
            String commonMedicalHistoryRemark = medicalHistory.getCommon_medical_history_remark();
            List<CategoriesBean.Tag> temps = CategoriesBean.Tag.createTags(commonMedicalHistory, commonMedicalHistoryRemark);
            msvCommonMedicalHistory.setCheckItem(temps);
            // Besides checking the saved items, echo stores them in tags so initData can merge
            // them into the loaded categories.
            echo(commonMedicalHistory, commonMedicalHistoryRemark, msvCommonMedicalHistory);
            iivCheckResult.setContent(medicalHistory.getCheck_result());
            iivTcmDiagnosis.setContent(medicalHistory.getTcm_diagnosis());
            iivWesternDiagnosis.setContent(medicalHistory.getWestern_diagnosis());
            iivLongTimeMedications.setContent(medicalHistory.getLong_term_medications());
        }
    }

    @Override
    public void initData() {
        // A fixed category id for this request; this local hides the record id field.
        String id = "1";
        ArchivesApiProvider.getInstance().categories(id).compose(RxUtils.rxSchedulerHelper()).flatMap(new BaseRespFunc())
                .subscribe(new ProgressObserver<List<CategoriesBean>>() {
                    @Override
                    public void onSuccess(List<CategoriesBean> resp) {
                        // Only the first category's children feed the selector, and merging runs
                        // only when editing, using whatever echo has added to tags.
                        if (resp.size() >= 1) {
                            if (mData != null) {
                                CategoriesBean.Tag.merge(resp, tags);
                            }
                            msvCommonMedicalHistory.setData(resp.get(0).getCategories());
                        }
                    }
                });
    }

    private void echo(String result, String remark, MultipleSelectView view) {
        List<CategoriesBean.Tag> temps = CategoriesBean.Tag.createTags(result, remark);
        this.tags.add(temps);
        view.setCheckItem(temps);
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitPastMedicalHistories();
    }

    //提交既往病史
    private void commitPastMedicalHistories() {
        String tcmDiagnosis = iivTcmDiagnosis.getContent();
        String westernDiagnosis = iivWesternDiagnosis.getContent();
        String longTimeMedications = iivLongTimeMedications.getContent();

        String userId = Local.getArchivesUserInfo().getId();
        String commonMedicalHistory = msvCommonMedicalHistory.getResult();
        String commonMedicalHistoryRemark = msvCommonMedicalHistory.getRemark();
        String checkResult = iivCheckResult.getContent();
        // The first failing check shows its message and stops; either diagnosis is enough, e.g. a
        // picked history, a check result, only a western diagnosis and medications pass.
        if (TextUtils.isEmpty(commonMedicalHistory) && TextUtils.isEmpty(commonMedicalHistoryRemark)) {
            ToastUtils.showShort("请选择常见病史");
        } else if (TextUtils.isEmpty(checkResult)) {
            ToastUtils.showShort("请输入检查结果");
        } else if (TextUtils.isEmpty(tcmDiagnosis) && TextUtils.isEmpty(westernDiagnosis)) {
            ToastUtils.showShort("请填写中医诊断或西医诊断(二选一)");
        } else if (TextUtils.isEmpty(longTimeMedications)) {
            ToastUtils.showShort("请填写长期服用药物");
        } else {
            // The form has no field for the check result remark: an edit sends the saved one back.
            Map<String, Object> params = HttpParams.pastMedicalHistories(commonMedicalHistory, commonMedicalHistoryRemark, checkResult, mData == null ? "" : mData.getPast_medical_history().getCheck_result_remark(), tcmDiagnosis, westernDiagnosis, longTimeMedications);
            ArchivesService service = ArchivesApiProvider.getInstance();
            LogUtils.e(params.toString());
            // The request is tied to the activity lifecycle, so its result is not delivered after
            // the activity is destroyed.
            service.putPastMedicalHistories(userId, archivesId, id, params)
                    .compose(RxUtils.rxSchedulerHelper()).compose(RxLifecycleAndroid.bindActivity(mLifecycle)).flatMap(new BaseRespFunc())
                    .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                        @Override
                        public void onSuccess(SubmitArchivesBean resp) {
                            int step;
                            // In the new-archive flow the next step is 1, the allergic history
                            // form in the list's step routing; an edit reports 6 so the list opens
                            // details.
                            if (mNext) {
                                step = 1;
                            } else {
                                step = 6;
                            }
                            Progress progress = new Progress(archivesId, resp.getProgress(), step);
                            // Code 124 is handled by the list's refreshArchivesProgress, which
                            // updates the matching row.
                            RxBus.get().send(124, progress);
                            if (mNext) {
                                showNextDialog(resp);
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }

    private void showNextDialog(SubmitArchivesBean bean) {
        ArchivesProgressDialog dialog = new ArchivesProgressDialog(mContext);
        // The progress string is parsed as an int; the button opens the allergic history form for
        // the same archive and item, and finishing here keeps Back from returning to this saved
        // form.
        dialog.setProgress(Integer.parseInt(bean.getProgress()));
        dialog.setImage(R.drawable.archives_progress_bg1);
        dialog.setContent(bean.getAlert());
        dialog.setOnClickListener("完善过敏史", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllergicHistoriesActivity.class);
                intent.putExtra("archivesId", archivesId);
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
