/*
 * Shows one health archive, identified by the "archivesId" extra, as six sections the user can
 * jump between with tabs or by scrolling. initView builds the tabs and listeners and reads the
 * archive user, which initData then uses to fetch the details into mData; setUiData copies mData
 * into the views. Section edit buttons and the external-feature link open editor screens with
 * REFRESH_CODE, and a successful result reloads the details. The report button opens the PDF when
 * the archive is paid for, or offers a purchase whose success reloads the details and then opens
 * the PDF.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AllergicHistoryBean;
import com.garvovex.tcmlive.net.model.ArchiveBuyBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.garvovex.tcmlive.net.model.ExternalCharacteristic;
import com.garvovex.tcmlive.net.model.FoodHabitBean;
import com.garvovex.tcmlive.net.model.PastMedicalHistoryBean;
import com.garvovex.tcmlive.net.model.PersonalDescriptionBean;
import com.garvovex.tcmlive.net.model.SleepBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CustomScrollView;
import com.garvovex.tcmlive.widget.ImageSelectView;
import com.garvovex.tcmlive.widget.TextItemView;
import com.garvovex.tcmlive.widget.dialog.BuyArchivesDialog;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The activity itself receives tab selections, scroll changes of the content and edit clicks from
 * five of its TextItemViews, so each of these callbacks below is driven by the views wired in
 * initView.
 */
public class ArchivesDetailsActivity extends BaseActivity implements
        TabLayout.OnTabSelectedListener, CustomScrollView.OnScrollListener, TextItemView.OnEditClickListener {
    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.fl_comment)
    FrameLayout flComment;
    @BindView(R.id.tv_comment_number)
    TextView tvCommentNumber;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.tiv_common_medical_history)
    TextItemView tivCommonMedicalHistory;
    @BindView(R.id.tiv_check_result)
    TextItemView tivCheckResult;
    @BindView(R.id.tiv_tcm_diagnosis)
    TextItemView tivTcmDiagnosis;
    @BindView(R.id.tiv_western_diagnosis)
    TextItemView tivWesternDiagnosis;
    @BindView(R.id.tiv_long_term_medications)
    TextItemView tivLongTermMedications;
    @BindView(R.id.tiv_common_allergy)
    TextItemView tivCommonAllergy;
    @BindView(R.id.tiv_allergic_diseases_medication)
    TextItemView tivAllergicDiseasesMedication;
    @BindView(R.id.tiv_drug_allergy)
    TextItemView tivDrugAllergy;
    @BindView(R.id.tiv_eat_on_time)
    TextItemView tivEatOnTime;
    @BindView(R.id.tiv_habit)
    TextItemView tivHabit;
    @BindView(R.id.tiv_sleep)
    TextItemView tivSleep;
    @BindView(R.id.tiv_sleep_time)
    TextItemView tivSleepTime;
    @BindView(R.id.tiv_up_time)
    TextItemView tivUpTime;
    @BindView(R.id.tiv_sleep_regular)
    TextItemView tivSleepRegular;
    @BindView(R.id.tiv_common_emotion)
    TextItemView tivCommonEmotion;
    @BindView(R.id.tiv_special_emotion)
    TextItemView tivSpecialEmotion;
    @BindView(R.id.tiv_head)
    TextItemView tivHead;
    @BindView(R.id.tiv_neck)
    TextItemView tivNeck;
    @BindView(R.id.tiv_heart)
    TextItemView tivHeart;
    @BindView(R.id.tiv_intestines_stomach)
    TextItemView tivIntestinesStomach;
    @BindView(R.id.tiv_belly)
    TextItemView tivBelly;
    @BindView(R.id.tiv_skin)
    TextItemView tivSkin;
    @BindView(R.id.tiv_fixation_time_defecation)
    TextItemView tivFixationTimeDefecation;
    @BindView(R.id.tiv_defecation)
    TextItemView tivDefecation;
    @BindView(R.id.tiv_body_sensation)
    TextItemView tivBodySensation;
    @BindView(R.id.tiv_menstruation)
    TextItemView tivMenstruation;
    @BindView(R.id.tiv_exercise_condition)
    TextItemView tivExerciseCondition;
    @BindView(R.id.tiv_personal_hobby)
    TextItemView tivPersonalHobby;
    @BindView(R.id.tiv_remark)
    TextItemView tivRemark;
    @BindView(R.id.tiv_smoking)
    TextItemView tivSmoking;
    @BindView(R.id.tiv_smoking_count)
    TextItemView tivSmokingCount;
    @BindView(R.id.tiv_dringking)
    TextItemView tivDringking;
    @BindView(R.id.tiv_dringking_count)
    TextItemView tivDringkingCount;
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
    @BindView(R.id.tv_feature_edit)
    TextView tvFeatureEdit;
    @BindView(R.id.scrollView)
    CustomScrollView scrollView;
    @BindView(R.id.allergic_histories_layout)
    LinearLayout allergicHistoriesLayout;
    @BindView(R.id.food_habits_layout)
    LinearLayout foodHabitsLayout;
    @BindView(R.id.sleep_layout)
    LinearLayout sleepLayout;
    @BindView(R.id.personal_descriptions_layout)
    LinearLayout personalDescriptionsLayout;
    @BindView(R.id.external_feature_layout)
    LinearLayout externalFeatureLayout;
    @BindView(R.id.past_medical_histories_layout)
    LinearLayout pastMedicalHistoriesLayout;
    /**
     * Null until the first successful load, which is why onClick and onEditClick test it before
     * use; each reload replaces it, and editors receive it as the "data" extra.
     */
    private ArchivesDetailsBean mData;
    /**
     * One request code shared by every editor screen, so onActivityResult cannot tell which
     * section was changed and reloads the whole archive.
     */
    private static final int REFRESH_CODE = 100;
    /**
     * Sent with the detail request and forwarded unchanged to every editor and to the comment
     * screen; it is null if the extra was absent.
     */
    private String archivesId;
    /**
     * Set true only by a successful purchase and cleared by the next load's onSuccess, so it
     * affects exactly one reload.
     */
    private boolean isBuy;
    /**
     * Read in initView and used again in initData, so initView must run first or the user id
     * lookup has nothing to read.
     */
    private ArchivesUser mArchivesUser;

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_archives_details;
    }

    @Override
    public String getPageName() {
        return "健康档案-详情";
    }

    @Override
    public void initView() {
        // The order of these labels fixes the tab positions 0 to 5 that onScrollChanged selects by
        // index, and the same strings must match the case labels in onTabSelected.
        List<String> list = Arrays.asList("既往病史", "过敏史", "饮食习惯", "睡眠情况", "个人主述", "外部体征");
        for (String s : list) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(s);
            tabLayout.addTab(tab);
        }
        // Registering after the tabs exist keeps the automatic selection of the first added tab
        // from reaching onTabSelected and scrolling during setup.
        tabLayout.addOnTabSelectedListener(this);
        scrollView.setOnScrollListener(this);
        // Only these five items report edit clicks; onEditClick maps each one through its view tag
        // to an editor class, so their tags must hold 0 to 4.
        tivCommonMedicalHistory.setOnEditClickListener(this);
        tivCommonAllergy.setOnEditClickListener(this);
        tivEatOnTime.setOnEditClickListener(this);
        tivCommonEmotion.setOnEditClickListener(this);
        tivSleep.setOnEditClickListener(this);
        mArchivesUser = Local.getArchivesUserInfo();
        // A null sex value would throw here; when it equals "1" the menstruation row is removed
        // from the layout, and setUiData still fills its text.
        if (mArchivesUser.getSex().equals("1")) {
            tivMenstruation.setVisibility(View.GONE);
        }
        // Kept disabled until setUiData runs, so the report cannot be requested before the details
        // exist.
        ivReport.setEnabled(false);
    }

    @Override
    public void initData() {
        // The detail request uses the archive user's id, while archiveBuy uses the logged-in user
        // from UserDBManager.
        String userId = mArchivesUser.getId();
        // The request is bound to the activity lifecycle through RxLifecycle, so it ends with the
        // activity and no view is touched afterwards.
        ArchivesApiProvider.getInstance().archivesDetail(userId, archivesId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<ArchivesDetailsBean>() {
                    @Override
                    public void onSuccess(ArchivesDetailsBean resp) {
                        // mData is replaced before the branch, so the reader path also opens the
                        // newly returned PDF address while the views keep their older values.
                        mData = resp;
                        // The reload right after a purchase opens the PDF reader; later reloads
                        // refresh the fields again.
                        if (isBuy) {
                            isBuy = false;
                            ReaderPdfActivity.start(mContext, mData.getPdf_url());
                        } else {
                            setUiData();
                        }
                    }
                });
    }

    private void setUiData() {
        // When the archive is over, the report button appears, the five editable items and the
        // external-feature link are locked, and the comment area is hidden if no comment count
        // came back; nothing here undoes these on a later reload.
        if (mData.getIs_over().equals("1")) {
            ivReport.setVisibility(View.VISIBLE);
            tivCommonMedicalHistory.setEdit(false);
            tivCommonAllergy.setEdit(false);
            tivEatOnTime.setEdit(false);
            tivCommonEmotion.setEdit(false);
            tivSleep.setEdit(false);
            tvFeatureEdit.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(mData.getComments_num())) {
                // INVISIBLE rather than GONE keeps the comment area's space in the layout.
                flComment.setVisibility(View.INVISIBLE);
            }
        }
        // Enabling here, after mData is set, pairs with the disabling in initView.
        ivReport.setEnabled(true);
        PastMedicalHistoryBean medicalHistory = mData.getPast_medical_history();
        // The two-argument setText takes a selected value with its free-text remark; fields
        // without a remark use the one-argument form.
        tivCommonMedicalHistory.setText(medicalHistory.getCommon_medical_history(), medicalHistory.getCommon_medical_history_remark());
        tivCheckResult.setText(medicalHistory.getCheck_result(), medicalHistory.getCheck_result_remark());
        tivTcmDiagnosis.setText(medicalHistory.getTcm_diagnosis());
        tivWesternDiagnosis.setText(medicalHistory.getWestern_diagnosis());
        tivLongTermMedications.setText(medicalHistory.getLong_term_medications());
        AllergicHistoryBean allergicHistory = mData.getAllergic_history();
        tivCommonAllergy.setText(allergicHistory.getCommon_allergy(), allergicHistory.getCommon_allergy_remark());
        tivAllergicDiseasesMedication.setText(allergicHistory.getAllergic_diseases_medication());
        tivDrugAllergy.setText(allergicHistory.getDrug_allergy());
        FoodHabitBean foodHabit = mData.getFood_habit();
        tivEatOnTime.setText(foodHabit.getIs_eat_on_time());
        tivHabit.setText(foodHabit.getHabit(), foodHabit.getHabit_remark());
        SleepBean sleep = mData.getSleep();
        tivSleep.setText(sleep.getSleep(), sleep.getSleep_remark());
        tivSleepTime.setText(sleep.getSleep_time());
        tivUpTime.setText(sleep.getGet_up_time());
        tivSleepRegular.setText(sleep.getIs_sleep_regular());
        PersonalDescriptionBean personalDescription = mData.getPersonal_description();
        tivCommonEmotion.setText(personalDescription.getCommon_emotion(), personalDescription.getCommon_emotion_remark());
        tivSpecialEmotion.setText(personalDescription.getSpecial_emotion(), personalDescription.getSpecial_emotion_remark());
        tivHead.setText(personalDescription.getHead(), personalDescription.getHead_remark());
        tivNeck.setText(personalDescription.getNeck(), personalDescription.getNeck_remark());
        tivHeart.setText(personalDescription.getHeart(), personalDescription.getHeart_remark());
        tivIntestinesStomach.setText(personalDescription.getIntestines_stomach(), personalDescription.getIntestines_stomach_remark());
        tivBelly.setText(personalDescription.getBelly(), personalDescription.getBelly_remark());
        tivSkin.setText(personalDescription.getSkin(), personalDescription.getSkin_remark());
        tivFixationTimeDefecation.setText(personalDescription.getIs_fixation_time_defecation());
        tivDefecation.setText(personalDescription.getDefecation(), personalDescription.getDefecation_remark());
        tivBodySensation.setText(personalDescription.getBody_sensation(), personalDescription.getBody_sensation_remark());
        tivMenstruation.setText(personalDescription.getMenstruation());
        tivExerciseCondition.setText(personalDescription.getExercise_condition());
        tivPersonalHobby.setText(personalDescription.getPersonal_hobby());
        tivRemark.setText(personalDescription.getRemark());
        tivSmoking.setText(personalDescription.getIs_smoking());
        tivSmokingCount.setText(personalDescription.getSmoking_amount());
        tivDringking.setText(personalDescription.getIs_dringking());
        tivDringkingCount.setText(personalDescription.getDrinking_amount());
        // The count rows are filled either way, but they are shown only when the matching flag
        // says the person drinks or smokes.
        tivDringkingCount.setVisibility(personalDescription.isDringKing() ? View.VISIBLE : View.GONE);
        tivSmokingCount.setVisibility(personalDescription.isSmking() ? View.VISIBLE : View.GONE);
        ExternalCharacteristic externalCharacteristic = mData.getExternal_characteristic();
        // Each of the six slots shows its image address, falling back to the tongue or face
        // placeholder drawable.
        isvTongueOne.setImage(externalCharacteristic.getTongue_m_url(), R.drawable.icon_default_tongue);
        isvTongueTwo.setImage(externalCharacteristic.getTongue_a_url(), R.drawable.icon_default_tongue);
        isvTongueThree.setImage(externalCharacteristic.getTongue_e_url(), R.drawable.icon_default_tongue);
        isvFaceOne.setImage(externalCharacteristic.getFace_m_url(), R.drawable.icon_default_face);
        isvFaceTwo.setImage(externalCharacteristic.getFace_a_url(), R.drawable.icon_default_face);
        isvFaceThree.setImage(externalCharacteristic.getFace_e_url(), R.drawable.icon_default_face);
        // The same listener instance goes on every slot; it is attached again on each reload,
        // which simply replaces it.
        isvTongueOne.setImageClickListener(imageClick);
        isvTongueTwo.setImageClickListener(imageClick);
        isvTongueThree.setImageClickListener(imageClick);
        isvFaceOne.setImageClickListener(imageClick);
        isvFaceTwo.setImageClickListener(imageClick);
        isvFaceThree.setImageClickListener(imageClick);
        // The comment click is attached only once data has loaded, so jumpComment always finds
        // mData set.
        flComment.setOnClickListener(v -> jumpComment());
        tvCommentNumber.setVisibility(View.GONE);
    }

    /**
     * Opens the preview only when the tapped slot holds an image address, so a slot showing its
     * placeholder ignores taps.
     */
    private ImageSelectView.OnClickListener imageClick = new ImageSelectView.OnClickListener() {

        @Override
        public void onClick(ImageSelectView parent, View view) {
            if (!TextUtils.isEmpty(parent.getImageUrl())) {
                ImagePreviewActivity.start(mContext, parent.getImageUrl());
            }
        }
    };

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab's text can be null, in which case nothing scrolls.
        CharSequence xx = tab.getText();
        if (xx == null) {
            return;
        }
        String text = xx.toString();
        tabLayout.getSelectedTabPosition();
        float y = 0;
        // The section is found by label text; a label with no matching case leaves y at 0 and
        // scrolls to the top.
        switch (text) {
            case "既往病史":
                // The section's getY, its offset inside its parent, is used directly as the scroll
                // target.
                y = pastMedicalHistoriesLayout.getY();
                break;
            case "过敏史":
                y = allergicHistoriesLayout.getY();
                break;
            case "饮食习惯":
                y = foodHabitsLayout.getY();
                break;
            case "睡眠情况":
                y = sleepLayout.getY();
                break;
            case "个人主述":
                y = personalDescriptionsLayout.getY();
                break;
            case "外部体征":
                y = externalFeatureLayout.getY();
                break;
        }
        // scrollTo jumps without animation and fires onScrollChanged, which moves the indicator to
        // the same tab.
        scrollView.scrollTo(0, (int) y);
    }

    /**
     * Nothing to undo when a tab loses selection.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the tab already selected does not scroll again, even after the user has scrolled
     * away manually.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * 滚动条滚动到自动选择顶部tab
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Child 0 is the scroll content; its measured height shows whether the view has reached
        // the bottom.
        View view = scrollView.getChildAt(0);
        // The last tab wins when the top passes the external section or the bottom is reached.
        // Example: content 3000 high, view 1200 high, t 1800 gives 3000 <= 3000, so tab 5 is
        // marked although that section's top is still below.
        if (t > externalFeatureLayout.getY() || view.getMeasuredHeight() <= scrollView.getHeight() + t) {
            // setScrollPosition only moves the indicator and highlight without dispatching
            // onTabSelected, so scrolling never triggers a second scroll.
            tabLayout.setScrollPosition(5, 0, true);
        } else if (t < allergicHistoriesLayout.getY()) {
            // Any offset above the allergy section, including the area above the first section,
            // marks tab 0.
            tabLayout.setScrollPosition(0, 0, true);
        } else if (t < foodHabitsLayout.getY() && t > allergicHistoriesLayout.getY()) {
            // Each middle branch marks the section whose top has passed. Example: allergy at 800
            // and food at 1500, t 1000 marks tab 1.
            tabLayout.setScrollPosition(1, 0, true);
        } else if (t < sleepLayout.getY() && t > foodHabitsLayout.getY()) {
            tabLayout.setScrollPosition(2, 0, true);
        } else if (t < personalDescriptionsLayout.getY() && t > sleepLayout.getY()) {
            tabLayout.setScrollPosition(3, 0, true);
        } else if (t < externalFeatureLayout.getY() && t > personalDescriptionsLayout.getY()) {
            tabLayout.setScrollPosition(4, 0, true);
        }
    }

    /**
     * Both clicks do nothing until the first load has set mData.
     */
    @OnClick({R.id.iv_report, R.id.tv_feature_edit})
    public void onClick(View view) {
        if (mData != null) {
            switch (view.getId()) {
                case R.id.iv_report:
                    checkReport();
                    break;
                case R.id.tv_feature_edit:
                    // The external-feature editor gets the same extras as the section editors,
                    // with "next" false, and shares REFRESH_CODE.
                    Intent intent = new Intent(mContext, ExternalFeatureActivity.class);
                    intent.putExtra("archivesId", archivesId);
                    intent.putExtra("data", mData);
                    intent.putExtra("next", false);
                    startActivityForResult(intent, REFRESH_CODE);
                    break;
            }

        }
    }

    private void checkReport() {
        // A paid archive opens the reader at once; otherwise the purchase offer is shown.
        if (mData.getIs_paid()) {
            ReaderPdfActivity.start(mContext, mData.getPdf_url());
        } else {
            showBuyDialog();
        }
    }

    private void showBuyDialog() {
        // The dialog gets the current details to display; its buy callback ignores the price it
        // passes and starts the request before dismissing.
        final BuyArchivesDialog dialog = new BuyArchivesDialog(mContext);
        dialog.setData(mData);
        dialog.setOnResultListener(new BuyArchivesDialog.OnResultListener() {
            @Override
            public void onQuit() {
                dialog.dismiss();
            }

            @Override
            public void onBuy(String price) {
                archiveBuy();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void archiveBuy() {
        // The purchase is made for the logged-in user, using both of that user's ids, together
        // with the archive's id from the details rather than archivesId.
        User user = UserDBManager.getInstance().getUser();
        String hwUserId = user.getHw_user_id();
        String userId = user.getUser_id();
        Map<String, Object> params = HttpParams.archiveBuy(userId, hwUserId, mData.getId());
        ArchivesApiProvider.getInstance().archiveBuy(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<ArchiveBuyBean>() {
                    @Override
                    public void onSuccess(ArchiveBuyBean archiveBuyBean) {

                        // Only types "1" to "4" are handled; any other value is ignored, and a
                        // null type would throw on the string switch.
                        switch (archiveBuyBean.getType()) {
                            case "1":
                                //档案已购买
                                ToastUtils.showShort("请勿重复购买");
                                break;
                            case "2":
                                //用户余额不足
                                recharge();
                                break;
                            case "3":
                                //购买失败
                                ToastUtils.showShort("购买失败");
                                break;
                            case "4":
                                //购买成功，获取详情
                                isBuy = true;
                                initData();
                                break;
                        }
                    }
                });
    }

    private void recharge() {
        // Cancelling just closes the dialog; recharging opens the deposit screen, and nothing
        // reloads afterwards, so the user starts the purchase again.
        new MessageDialog(mContext)
                .setTitle("提示")
                .setMessage("账户余额不足,请前去充值")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("充值", v -> {
                    DepositActivity.start(mContext);
                })
                .show();
    }

    @Override
    public void onEditClick(View view) {
        if (mData != null) {
            // The tag must be a String holding an integer; a non-numeric tag throws
            // NumberFormatException and one outside 0 to 4 overruns the array. Example: tag "3"
            // opens SleepStateActivity.
            String tag = (String) view.getTag();
            int index = Integer.parseInt(tag);
            // Array order must match the tags set on the section edit items.
            Class[] cls = new Class[]{MedicalHistoryActivity.class, AllergicHistoriesActivity.class,
                    FoodHabitsActivity.class, SleepStateActivity.class, PersonalDescriptionsActivity.class};
            Intent intent = new Intent(mContext, cls[index]);
            intent.putExtra("archivesId", archivesId);
            intent.putExtra("data", mData);
            intent.putExtra("next", false);
            // Every editor is told "next" false and answers under REFRESH_CODE.
            startActivityForResult(intent, REFRESH_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or any other request code, leaves the current data in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_CODE) {
                initData();
            }
        }
    }

    /**
     * 跳转评论区
     */
    private void jumpComment() {
        Intent intent = new Intent(mContext, ArchivesCommentActivity.class);
        // The comment screen gets the over state as a boolean computed from the same flag
        // setUiData checks, together with the PDF address and archive id.
        intent.putExtra("isOver", mData.getIs_over().equals("1"));
        intent.putExtra("pdfUrl", mData.getPdf_url());
        intent.putExtra("archivesId", archivesId);
        startActivity(intent);
    }
}
