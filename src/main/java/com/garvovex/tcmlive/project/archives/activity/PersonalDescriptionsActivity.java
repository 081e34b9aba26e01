/*
 * Collects the personal-description section of a health archive: free-text exercise and hobby
 * fields, eleven tag pickers, and yes/no answers for bowel timing, smoking and drinking.
 * Everything depends on one fixed order shared by mSelectViews, the echo calls in initView, the
 * tags list, and the categories the server returns, because each of these is matched to the others
 * by index. Men get no menstruation picker; it is hidden, skipped during validation and sent
 * empty. Saving validates in screen order, sends every answer, posts progress on RxBus, then
 * either offers the external-feature step or returns RESULT_OK.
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
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.net.model.PersonalDescriptionBean;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.InputItemView;
import com.garvovex.tcmlive.widget.MultipleSelectView;
import com.garvovex.tcmlive.widget.SingleSelectView;
import com.garvovex.tcmlive.widget.dialog.ArchivesProgressDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人主述
 */
public class PersonalDescriptionsActivity extends BaseActivity implements SingleSelectView.OnSelectResultListener {

    @BindView(R.id.iiv_exercise_condition)
    InputItemView iivExerciseCondition;
    @BindView(R.id.iiv_personal_hobby)
    InputItemView iivPersonalHobby;
    @BindView(R.id.msv_common_emotion)
    MultipleSelectView msvCommonEmotion;
    @BindView(R.id.msv_special_emotion)
    MultipleSelectView msvSpecialEmotion;
    @BindView(R.id.msv_head)
    MultipleSelectView msvHead;
    @BindView(R.id.msv_neck)
    MultipleSelectView msvNeck;
    @BindView(R.id.msv_heart)
    MultipleSelectView msvHeart;
    @BindView(R.id.msv_intestines_stomach)
    MultipleSelectView msvIntestinesStomach;
    @BindView(R.id.msv_belly)
    MultipleSelectView msvBelly;
    @BindView(R.id.msv_skin)
    MultipleSelectView msvSkin;
    @BindView(R.id.ssv_fixation_time_defecation)
    SingleSelectView ssvFixationTimeDefecation;
    @BindView(R.id.msv_defecation)
    MultipleSelectView msvDefecation;
    @BindView(R.id.msv_body_sensation)
    MultipleSelectView msvBodySensation;
    @BindView(R.id.msv_menstruation)
    MultipleSelectView msvMenstruation;
    @BindView(R.id.ssv_smoking)
    SingleSelectView ssvSmoking;
    @BindView(R.id.iiv_smoking_count)
    InputItemView iivSmokingCount;
    @BindView(R.id.ssv_drinking)
    SingleSelectView ssvDrinking;
    @BindView(R.id.iiv_drinking_count)
    InputItemView iivDrinkingCount;
    @BindView(R.id.bt_save)
    Button mSave;

    private String archivesId;
    /**
     * id of the personal description record; a value from mData replaces one from item.
     */
    private String id;
    private boolean mNext;
    private ArchivesBean item;
    /**
     * Set only when editing from the details screen.
     */
    private ArchivesDetailsBean mData;
    /**
     * Entry i holds the saved tags of mSelectViews[i]; the list is filled only in edit mode, by
     * echo.
     */
    private List<List<CategoriesBean.Tag>> tags = new ArrayList<>();
    /**
     * The tag pickers in the order of the server's categories: the n-th category feeds the n-th
     * picker.
     */
    private MultipleSelectView[] mSelectViews;
    /**
     * 男 ("1") has no menstruation question.
     */
    private boolean isMale;

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        // Defaults to the step-by-step flow: after saving, the next section opens.
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        if (item != null) {
            id = item.getPersonal_description_id();
        }
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            id = mData.getPersonal_description().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_descriptions;
    }

    @Override
    public String getPageName() {
        return "健康档案-个人主述";
    }

    @Override
    public void initView() {
        // Menstruation must stay last in this array, because commitPersonalDescriptions drops the
        // last entry for men.
        mSelectViews = new MultipleSelectView[]{msvCommonEmotion, msvSpecialEmotion, msvHead, msvNeck, msvHeart,
                msvIntestinesStomach, msvBelly, msvSkin, msvDefecation, msvBodySensation, msvMenstruation};
        // The sex is read once here; isMale stays fixed for the screen's lifetime.
        isMale = "1".equals(Local.getArchivesUserInfo().getSex());
        msvMenstruation.setVisibility(isMale ? View.GONE : View.VISIBLE);
        // The listeners are registered before the saved choices are restored below; the visibility
        // lines at the end of this method set the amount fields either way.
        ssvSmoking.setSelectResultListener(this);
        ssvDrinking.setSelectResultListener(this);
        if (mData != null) {
            PersonalDescriptionBean bean = mData.getPersonal_description();
            iivExerciseCondition.setContent(bean.getExercise_condition());
            iivPersonalHobby.setContent(bean.getPersonal_hobby());
            // The echo calls must follow mSelectViews order, because echo picks its picker by the
            // current size of tags; the eleven calls here fill all eleven slots, and a twelfth
            // would throw ArrayIndexOutOfBoundsException.
            echo(bean.getCommon_emotion(), bean.getCommon_emotion_remark());
            echo(bean.getSpecial_emotion(), bean.getSpecial_emotion_remark());
            echo(bean.getHead(), bean.getHead_remark());
            echo(bean.getNeck(), bean.getNeck_remark());
            echo(bean.getHeart(), bean.getHeart_remark());
            echo(bean.getIntestines_stomach(), bean.getIntestines_stomach_remark());
            echo(bean.getBelly(), bean.getBelly_remark());
            echo(bean.getSkin(), bean.getSkin_remark());
            echo(bean.getDefecation(), bean.getDefecation_remark());
            echo(bean.getBody_sensation(), bean.getBody_sensation_remark());
            // Menstruation answers are restored for men as well, even though the picker is hidden
            // and its values are never sent.
            echo(bean.getMenstruation(), bean.getRemark());
            ssvFixationTimeDefecation.setSelectItem(bean.getIs_fixation_time_defecation());
            ssvSmoking.setSelectItem(bean.getIs_smoking());
            ssvDrinking.setSelectItem(bean.getIs_dringking());
            iivSmokingCount.setContent(bean.getSmoking_amount());
            iivDrinkingCount.setContent(bean.getDrinking_amount());
        }
        // The visibility comes from the text currently shown, so a restored "是" reveals the amount
        // field, and a new record starts with both amount fields hidden.
        iivSmokingCount.setVisibility("是".equals(ssvSmoking.getText()) ? View.VISIBLE : View.GONE);
        iivDrinkingCount.setVisibility("是".equals(ssvDrinking.getText()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a saved answer on the next picker (in mSelectViews order) and keeps its tags for the
     * merge with the categories.
     */
    private void echo(String result, String remark) {
        List<CategoriesBean.Tag> temps = CategoriesBean.Tag.createTags(result, remark);
        // Reads the index before adding: the first call uses 0 (common emotion) and the eleventh
        // uses 10 (menstruation).
        mSelectViews[tags.size()].setCheckItem(temps);
        tags.add(temps);
    }

    @Override
    public void initData() {
        ArchivesApiProvider.getInstance()
                .categories("5")
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<List<CategoriesBean>>() {
                    @Override
                    public void onSuccess(List<CategoriesBean> resp) {
                        if (mData != null) {
                            // The merge must happen before the loop, so each picker receives
                            // categories that already carry its saved tags.
                            CategoriesBean.Tag.merge(resp, tags);
                        }
                        // The loop is bounded by both lengths: with 9 categories, indexes 0 to 8
                        // (common emotion through defecation) get options while body sensation and
                        // menstruation stay empty, and any categories beyond 11 are ignored.
                        for (int i = 0; i < resp.size() && i < mSelectViews.length; i++) {
                            mSelectViews[i].setData(resp.get(i).getCategories());
                        }
                    }
                });
    }

    /**
     * 吸烟 / 饮酒: the amount is asked only after "是".
     */
    @Override
    public void onResult(View view, String result) {
        // Any view other than ssvSmoking is treated as the drinking picker; only these two
        // register this listener.
        View countView = view == ssvSmoking ? iivSmokingCount : iivDrinkingCount;
        countView.setVisibility("是".equals(result) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitPersonalDescriptions();
    }

    //提交个人主述
    private void commitPersonalDescriptions() {
        String exerciseCondition = iivExerciseCondition.getContent();
        String personalHobby = iivPersonalHobby.getContent();
        String fixationTimeDefecation = ssvFixationTimeDefecation.getBool();
        String smoking = ssvSmoking.getBool();
        String drinking = ssvDrinking.getBool();
        // the pickers are checked in screen order; menstruation only for women
        int count = isMale ? mSelectViews.length - 1 : mSelectViews.length;
        for (int i = 0; i < count; i++) {
            MultipleSelectView view = mSelectViews[i];
            if (TextUtils.isEmpty(view.getResult()) && TextUtils.isEmpty(view.getRemark())) {
                // The toast names the missing picker using its view tag, and the method returns at
                // the first empty picker, so only one prompt appears per tap.
                ToastUtils.showShort("请选择" + view.getTag());
                return;
            }
        }
        // The text fields and yes/no answers are checked only after every required picker has
        // passed, and only the first failure is shown.
        if (TextUtils.isEmpty(exerciseCondition)) {
            ToastUtils.showShort("请填写运动状况");
        } else if (TextUtils.isEmpty(personalHobby)) {
            ToastUtils.showShort("请填写个人爱好");
        } else if ("0".equals(fixationTimeDefecation)) {
            ToastUtils.showShort("请选择是否每天定时排便");
        } else if ("0".equals(smoking)) {
            ToastUtils.showShort("请选择是否吸烟");
        } else if ("0".equals(drinking)) {
            ToastUtils.showShort("请选择是否饮酒");
        } else {
            String userId = Local.getArchivesUserInfo().getId();
            // the amounts only count after "是"
            String smokingAmount = "1".equals(smoking) ? iivSmokingCount.getContent() : "";
            String drinkingAmount = "1".equals(drinking) ? iivDrinkingCount.getContent() : "";
            // The argument order must match HttpParams.personalDescriptions exactly, since every
            // argument is a String and a swap would compile without error.
            Map<String, Object> params = HttpParams.personalDescriptions(exerciseCondition, personalHobby,
                    msvCommonEmotion.getResult(), msvCommonEmotion.getRemark(),
                    msvSpecialEmotion.getResult(), msvSpecialEmotion.getRemark(),
                    msvHead.getResult(), msvHead.getRemark(),
                    msvNeck.getResult(), msvNeck.getRemark(),
                    msvHeart.getResult(), msvHeart.getRemark(),
                    msvIntestinesStomach.getResult(), msvIntestinesStomach.getRemark(),
                    msvBelly.getResult(), msvBelly.getRemark(),
                    msvSkin.getResult(), msvSkin.getRemark(),
                    fixationTimeDefecation,
                    msvDefecation.getResult(), msvDefecation.getRemark(),
                    msvBodySensation.getResult(), msvBodySensation.getRemark(),
                    isMale ? "" : msvMenstruation.getResult(), isMale ? "" : msvMenstruation.getRemark(),
                    smoking, drinking, smokingAmount, drinkingAmount);
            ArchivesApiProvider.getInstance()
                    .putPersonalDescriptions(userId, archivesId, id, params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                        @Override
                        public void onSuccess(SubmitArchivesBean resp) {
                            // Step 5 sends the next tap in the list to the external features
                            // screen, 6 to the details screen.
                            int step = mNext ? 5 : 6;
                            // Event 124 goes out before the branch, so it is sent in both the step
                            // flow and the edit flow.
                            RxBus.get().send(124, new Progress(archivesId, resp.getProgress(), step));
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
        ArchivesProgressDialog dialog = new ArchivesProgressDialog(mContext);
        // Integer.parseInt throws NumberFormatException if the server's progress is not an integer
        // string.
        dialog.setProgress(Integer.parseInt(data.getProgress()));
        dialog.setImage(R.drawable.archives_progress_bg1);
        dialog.setContent(data.getAlert());
        dialog.setOnClickListener("完善外部体征", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExternalFeatureActivity.class);
                intent.putExtra("archivesId", archivesId);
                // Passes item rather than mData, so the external-feature screen opens in step
                // mode; finish() removes this screen from the back stack.
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
