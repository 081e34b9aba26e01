/*
 * Form for an archive user's basic info. parseIntent picks the mode from the optional userInfo
 * extra, initView fills the fields from it, and the save button checks five required fields before
 * sending one request. That request runs through the scheduler helper, is bound to the activity
 * lifecycle and is unwrapped by BaseRespFunc, so a failed reply never reaches onSuccess.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.api.archives.ArchivesService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.InputItemView;
import com.garvovex.tcmlive.widget.SingleSelectView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Map;

/**
 * 基本信息: fills in (no userInfo extra yet) or edits the archive user's basic info; a save reloads
 * the archives page (bus 119).
 */
public class ArchivesBasicInfoActivity extends BaseActivity {

    @BindView(R.id.iiv_name)
    InputItemView iivName;
    @BindView(R.id.ssv_sex)
    SingleSelectView ssvSex;
    @BindView(R.id.iiv_age)
    InputItemView iivAge;
    @BindView(R.id.iiv_height)
    InputItemView iivHeight;
    @BindView(R.id.iiv_weight)
    InputItemView iivWeight;
    @BindView(R.id.iiv_phone)
    InputItemView iivPhone;
    @BindView(R.id.iiv_area)
    InputItemView iivArea;
    @BindView(R.id.iiv_address)
    InputItemView iivAddress;
    @BindView(R.id.iiv_id_card)
    InputItemView iivIdCard;
    @BindView(R.id.iiv_duty)
    InputItemView iivDuty;
    @BindView(R.id.iiv_family_medical_histories)
    InputItemView iivFamilyMedicalHistories;
    @BindView(R.id.iiv_work_rest_time)
    InputItemView iivWorkRestTime;
    @BindView(R.id.bt_save)
    Button mSave;

    /**
     * Null until the basic info has been filled in once.
     */
    private ArchivesUser userInfo;

    @Override
    public void parseIntent(Intent intent) {
        // A missing extra leaves userInfo null, which selects create mode for both the prefill and
        // the save.
        userInfo = (ArchivesUser) intent.getSerializableExtra("userInfo");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_archives_basic_info;
    }

    @Override
    public String getPageName() {
        return "健康档案-基本信息";
    }

    @Override
    public void initView() {
        // The options are set first so the sex picked below matches one of them.
        ssvSex.setData(Arrays.asList("男", "女"));
        // In create mode the prefill is skipped and every field starts empty.
        if (userInfo != null) {
            iivName.setContent(userInfo.getName());
            // sex "1" is 男, "2" 女
            ssvSex.setSelectItem("1".equals(userInfo.getSex()) ? "男" : "2".equals(userInfo.getSex()) ? "女" : null);
            iivAge.setContent(userInfo.getAge());
            iivHeight.setContent(userInfo.getHeight());
            iivWeight.setContent(userInfo.getWeight());
            iivPhone.setContent(userInfo.getPhone());
            iivArea.setContent(userInfo.getArea_name());
            iivAddress.setContent(userInfo.getAddress_content());
            iivIdCard.setContent(userInfo.getID_card());
            iivDuty.setContent(userInfo.getDuty());
            iivFamilyMedicalHistories.setContent(userInfo.getFamily_medical_histories());
            iivWorkRestTime.setContent(userInfo.getWork_rest_time());
        }
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitBasicInfo();
    }

    //提交基本信息
    private void commitBasicInfo() {
        String name = iivName.getContent();
        String sexText = ssvSex.getText();
        String age = iivAge.getContent();
        String height = iivHeight.getContent();
        String weight = iivWeight.getContent();
        // The checks run in order and stop at the first empty field: with name and age both empty,
        // only "请填写姓名" shows and nothing is sent. Area, address, phone, ID card, duty, family
        // history and rest times are optional.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写姓名");
        } else if (TextUtils.isEmpty(sexText)) {
            ToastUtils.showShort("请选择性别");
        } else if (TextUtils.isEmpty(age)) {
            ToastUtils.showShort("请填写年龄");
        } else if (TextUtils.isEmpty(height)) {
            ToastUtils.showShort("请填写身高");
        } else if (TextUtils.isEmpty(weight)) {
            ToastUtils.showShort("请填写体重");
        } else {
            // The signed-in user from the local database supplies the health number and hw user id
            // the request needs.
            User user = UserDBManager.getInstance().getUser();
            // Only 男 and 女 can be picked, and an empty choice was rejected above, so 女 maps to
            // "2".
            String sex = "男".equals(sexText) ? "1" : "2";
            // post_users takes positional arguments whose order must match its signature; two
            // positions are passed as empty strings.
            Map<String, Object> params = HttpParams.post_users(user.getHealth_num(), user.getHw_user_id(), name, age,
                    iivArea.getContent(), iivAddress.getContent(), sex, iivIdCard.getContent(), iivDuty.getContent(), "",
                    height, iivPhone.getContent(), weight, iivFamilyMedicalHistories.getContent(), "", iivWorkRestTime.getContent());
            ArchivesService service = ArchivesApiProvider.getInstance();
            // Without userInfo, postUsers creates a new record; otherwise putUsers updates the
            // record under its existing id.
            Observable<BaseResp<ArchivesUser>> request = userInfo == null
                    ? service.postUsers(params) : service.putUsers(userInfo.getId(), params);
            // Order matters: the lifecycle binding ends the stream when the activity's lifecycle
            // ends, and the flatMap turns a non-200 reply into an error carrying the server's
            // message before ProgressObserver sees it.
            request.compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new ProgressObserver<ArchivesUser>() {
                        @Override
                        public void onSuccess(ArchivesUser resp) {
                            // the archives page reloads the basic info (and caches it)
                            RxBus.get().send(119);
                            // RESULT_OK tells the caller that the save succeeded, if it started
                            // this screen for a result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }
}
