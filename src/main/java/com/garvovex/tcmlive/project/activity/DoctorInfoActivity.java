/*
 * Shows one doctor's profile, loaded by the id passed in the Intent, and turns the single commit
 * button into either a paid-consultation trigger or a chat launcher. initData fetches the doctor,
 * then setData fills the views and decides whether the button is enabled and what it says. onClick
 * branches on payStatus: when unpaid, a confirmation dialog leads to doctorPay. The result type
 * code from doctorPay then updates payStatus, shows a capacity or balance dialog, or sends a
 * greeting and opens the chat. RxBus events with code 120 re-run initData, so the pay status is
 * reloaded from the server.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.api.service.DoctorService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.net.model.DoctorPayBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.Subscribe;

/**
 * @decs: 名医详情
 */
public class DoctorInfoActivity extends BaseActivity {


    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.bt_commit)
    Button btCommit;
    /**
     * Read from the "doctorId" extra in parseIntent and sent as-is to the doctorInfo request.
     */
    private String doctorId;
    /**
     * Null until the first doctorInfo response arrives; onClick and doctorPay dereference it,
     * which is why the button stays disabled until setData runs.
     */
    private DoctorBean mData;
    /**
     * Starts as the server's pay_status and is set to true locally when doctorPay reports type 1
     * or 4, so the next click opens the chat without reloading.
     */
    private boolean payStatus;

    @Override
    public void parseIntent(Intent intent) {
        doctorId = intent.getStringExtra("doctorId");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_info;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        // Disabled until the profile loads, because onClick reads mData, which is still null at
        // this point.
        btCommit.setEnabled(false);
    }

    @Override
    public void initData() {
        DoctorService apiService = Api.getService(DoctorService.class);
        // Only onSuccess is overridden, so a failed request never calls setData and leaves the
        // button disabled and the views empty.
        apiService.doctorInfo(doctorId)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<DoctorBean>())
                .subscribe(new ProgressObserver<DoctorBean>() {
                    @Override
                    public void onSuccess(DoctorBean doctorBean) {
                        mData = doctorBean;
                        setData();
                    }
                });


    }

    private void setData() {
        btCommit.setEnabled(true);
        tvName.setText(mData.getNickname());
        tvSign.setText(mData.getSign());
        tvIntro.setText(mData.getIntro());
        tvAchievement.setText(mData.getAchievement());

        ImageLoaderUtils.getInstance().loadImage(mContext, mData.getAvatar(), ivCover);

        // Compares the logged-in user's doctor_id with the shown doctor's so a doctor viewing
        // their own profile gets a disabled button: "12" against "12" disables it, and "12"
        // against null enables it.
        User userInfo = UserDBManager.getInstance().getUser();
        if (mData.getDoctor_id().equals(userInfo.getDoctor_id())) {
            btCommit.setEnabled(false);
        } else {
            btCommit.setEnabled(true);
        }


        // The label follows payStatus: paid shows 发起咨询 (start consultation), unpaid shows 付款问诊
        // (pay to consult).
        payStatus = mData.isPay_status();
        if (payStatus) {
            btCommit.setText("发起咨询");
        } else {
            btCommit.setText("付款问诊");
        }
    }

    @OnClick(R.id.bt_commit)
    public void onClick(View view) {
        // Paid goes straight to the chat with the doctor's accid; unpaid first asks for
        // confirmation with the fee, and only the positive button calls doctorPay.
        if (payStatus) {
            MessageActivity.start(mContext, mData.getAccid());
        } else {
            String fee = mData.getConsulting_fee();
            // With a fee of "50" the dialog asks 是否确认支付50健康币, i.e. whether to pay 50 health coins.
            String msg = String.format("是否确认支付%s健康币",fee);
            new MessageDialog(mContext).setTitle("提示")
                    .setMessage(msg)
                    .setNegativeClickListener("取消", null)
                    .setPositiveClickListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doctorPay();
                        }
                    })
                    .show();
        }
    }


    /**
     * Posts the current user id and the shown doctor's id, then branches on the returned type
     * string; a type outside "1" to "4" matches no case and changes nothing.
     */
    public void doctorPay() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        String doctorId = mData.getDoctor_id();
        TCMLiveApiProvider.getInstance().doctorPay(HttpParams.doctorPay(userId, doctorId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<DoctorPayBean>())
                .subscribe(new ProgressObserver<DoctorPayBean>() {

                    @Override
                    public void onSuccess(DoctorPayBean bean) {
                        switch (bean.getType()) {
                            // Type 1 relabels the button and marks payStatus true, but unlike type
                            // 4 it neither sends the greeting nor opens the chat.
                            case "1":
                                btCommit.setText("发起咨询");
                                payStatus = true;
                                break;
                            case "2"://名医同时接收人数已达上限，当前就诊人数为xx人
                                String patients = bean.getPatients();
                                notifyMessage(patients);
                                break;
                            case "3"://支付失败(余额不足),弹出提示框,是否前去充值
                                notSufficientFunds();
                                break;
                            case "4"://支付成功
                                btCommit.setText("发起咨询");
                                payStatus = true;
                                //发一条默认消息
                                sendDefaultMessage(mData.getAccid());
                                MessageActivity.start(mContext, mData.getAccid());

                                break;
                        }

                    }

                });
    }

    /**
     * 结束问诊
     */
    @Subscribe(code = 120)
    public void overConsulting() {
        // Reloading through initData replaces mData and re-runs setData, so payStatus and the
        // button label come fresh from the server after a consultation ends.
        initData();
    }

    /**
     * 结束问诊
     */
    @Subscribe(code = 120)
    public void overConsulting(String accid) {
        // Performs the same refresh as the no-argument handler for code 120.
        initData();
    }


    private void sendDefaultMessage(String accid) {
        // Builds a one-to-one text message to the doctor's accid with a fixed greeting; it is only
        // called after a type 4 payment result.
        IMMessage message = MessageBuilder.createTextMessage(
                accid, // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                "您好!"); // 文本内容
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 名医同时接收人数已达上限，当前就诊人数为xx人
     */
    private void notifyMessage(String patients) {
        // Informational only: both buttons have no listener, so nothing follows; a patients value
        // of "8" shows 当前就诊人数8人.
        new MessageDialog(mContext).setTitle("提示")
                .setMessage("咨询人数上限,当前就诊人数" + patients + "人")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("确定", null)
                .show();
    }

    /**
     * 支付失败(余额不足),弹出提示框,是否前去充值
     */
    private void notSufficientFunds() {
        // The amount shown is the consultation fee from mData, not the balance; only the 充值 button
        // acts, opening DepositActivity.
        String fee = mData.getConsulting_fee();
        new MessageDialog(mContext).setTitle("提示")
                .setMessage("当前余额不足" + fee + "健康币，是否前去充值。")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext,DepositActivity.class));
                    }
                })
                .show();
    }


}
