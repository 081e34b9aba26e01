/*
 * Shows one doctor's profile, fetched by the "doctorId" extra, and drives a single button through
 * paying for and opening a consultation. The button stays disabled until the details arrive.
 * payStatus from the reply then decides whether a click opens chat or asks the user to confirm
 * payment. doctorPay acts on the server's result type: it can flip payStatus, show a patient-limit
 * or low-balance dialog, or send a greeting and open chat. Bus events under code 8080 reload the
 * whole profile.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DoctorDetailsBean;
import com.garvovex.tcmlive.net.model.DoctorPayBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.List;

public class DoctorDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.tv_illness)
    TextView tvIllness;
    @BindView(R.id.tv_consulting)
    TextView tvConsulting;
    @BindView(R.id.tv_consulted)
    TextView tvConsulted;

    private String doctorId;
    /**
     * Stays null until the details request succeeds; onClick and the payment helpers read it, and
     * the disabled button keeps them from running before then.
     */
    private DoctorDetailsBean mData;
    /**
     * True once this user has paid for the doctor, either from the details reply or from a pay
     * result of "1" or "4".
     */
    private boolean payStatus;

    @Override
    public void parseIntent(Intent intent) {
        doctorId = intent.getStringExtra("doctorId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_details;
    }

    @Override
    public void initView() {
        transparentStatusBar();
        // Keeps the button from being pressed before mData exists.
        btCommit.setEnabled(false);
    }

    @Override
    public void initData() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        TCMLiveApiProvider.getInstance().doctorDetails(HttpParams.doctorDetails(userId, doctorId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new ProgressObserver<DoctorDetailsBean>() {
                    @Override
                    public void onSuccess(DoctorDetailsBean resp) {
                        mData = resp;
                        setData();
                    }
                });
    }

    private void setData() {
        btCommit.setEnabled(true);

        DoctorDetailsBean.Doctor doctor = mData.getDoctor();
        payStatus = mData.isPay_status();

        tvName.setText(doctor.getNickname());
        tvSign.setText(doctor.getSign());
        tvIntro.setText(doctor.getIntro());
        tvAchievement.setText(doctor.getAchievement());
        List<DoctorDetailsBean.Illness> illness = doctor.getIllness();
        // An empty list hides the row; the list is read without a null check.
        if (illness.size() == 0) {
            tvIllness.setVisibility(View.GONE);
        } else {
            tvIllness.setVisibility(View.VISIBLE);
            String str = "";
            for (DoctorDetailsBean.Illness i : illness) {
                // The separator is added only once str is non-empty, so names A, B, C give "A、B、C"
                // with no leading mark.
                str += (TextUtils.isEmpty(str) ? "" : "、") + i.getName();
            }
            tvIllness.setText("擅长领域：" + str);
        }
        tvConsulting.setText("当前就诊人数" + mData.getConsulting_number() + "人");
        tvConsulted.setText("已完成（" + mData.getConsulted_number() + "人）");
        ImageLoaderUtils.getInstance().loadImage(mContext, doctor.getAvatar(), ivCover);
        User userInfo = UserDBManager.getInstance().getUser();
        // A doctor cannot consult themselves: when this doctor's id equals the signed-in user's
        // doctor id, the button is disabled again, overriding the enable at the top of this
        // method.
        if (mData.getDoctor().getDoctor_id().equals(userInfo.getDoctor_id())) {
            btCommit.setEnabled(false);
        } else {
            btCommit.setEnabled(true);
        }
        String consultingFee = doctor.getConsulting_fee();
        // When unpaid, the button shows the fee, e.g. a fee of "50" gives "付款问诊(50健康币)".
        if (payStatus) {
            btCommit.setText("发起咨询");
        } else {
            btCommit.setText("付款问诊(" + consultingFee + "健康币)");
        }

    }

    @OnClick({R.id.bt_commit})
    public void onClick(View view) {
        // When paid, a click goes straight to chat with the doctor's accid; otherwise payment runs
        // only after the user confirms in the dialog.
        if (payStatus) {
            // 聊天
            DoctorDetailsBean.Doctor doctor = mData.getDoctor();
            MessageActivity.start(mContext, doctor.getAccid());
        } else {
            new MessageDialog(mContext).setTitle("提示")
                    .setMessage("是否确认支付" + mData.getDoctor().getConsulting_fee() + "健康币")
                    .setNegativeClickListener("取消", null)
                    .setPositiveClickListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doctorPay();
                        }
                    }).show();
        }
    }

    public void doctorPay() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        String doctorId = mData.getDoctor().getDoctor_id();

        TCMLiveApiProvider.getInstance().doctorPay(HttpParams.doctorPay(userId, doctorId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new ProgressObserver<DoctorPayBean>() {
                    @Override
                    public void onSuccess(DoctorPayBean resp) {
                        // Types are compared as strings, and any value other than "1" to "4"
                        // leaves the screen unchanged.
                        switch (resp.getType()) {
//1成功
                            case "1":
                                // Type "1" only updates the button and the flag; the user opens
                                // chat with the next click.
                                btCommit.setText("发起咨询");
                                payStatus = true;
                                break;
//2人数上限
                            case "2":
                                String patients = resp.getPatients();
                                notifyMessage(patients);
                                break;
//3余额不足
                            case "3":
                                notSufficientFunds();
                                break;
                            // Type "4" also marks the consultation as paid, posts bus code 1003
                            // with no payload, sends the greeting and opens chat at once.
                            case "4":
                                btCommit.setText("发起咨询");
                                payStatus = true;
                                RxBus.get().send(1003);
                                DoctorDetailsBean.Doctor doctor = mData.getDoctor();
                                sendDefaultMessage(doctor.getAccid());
                                MessageActivity.start(mContext, doctor.getAccid());
                                break;
                        }
                    }
                });
    }

    /**
     * Both handlers for code 8080, with or without an accid, ignore any payload and rerun
     * initData, which requests the details again and refreshes every view.
     */
    @Subscribe(code = 8080)
    public void overConsulting(String accid) {
        initData();
    }


    @Subscribe(code = 8080)
    public void overConsulting() {
        initData();
    }

    private void sendDefaultMessage(String accid) {
        IMMessage textMessage = MessageBuilder.createTextMessage(
                accid,
                SessionTypeEnum.P2P,
                "您好!");
        // The greeting goes to the doctor's account as a one-to-one text message; passing false
        // sends it as a new message rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
    }

    private void notifyMessage(String patients) {
        new MessageDialog(mContext).setTitle("提示")
                .setMessage("咨询人数上限,当前就诊人数" + patients + "人")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("确定", null)
                .show();
    }

    private void notSufficientFunds() {
        String fee = mData.getDoctor().getConsulting_fee();
        new MessageDialog(mContext).setTitle("提示")
                .setMessage("当前余额不足" + fee + "健康币，是否前去充值。")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming only opens the deposit screen; the payment is not retried
                        // afterwards.
                        startActivity(new Intent(mContext, DepositActivity.class));
                    }
                }).show();
    }

}
