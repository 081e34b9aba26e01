/*
 * Starts a payment for a deposit or a course purchase. It asks the server for an order, then
 * passes the returned data to the WeChat SDK when the type code is "1", or to Alipay for any other
 * code, and reports success through OnCompleteListener. The constructor registers the instance on
 * RxBus so that WeChat result events with code 116 reach it. The end paths shown call destroy() to
 * unregister. Alipay's blocking call runs on a background thread, and its result is handled back
 * on the UI thread.
 */
package com.garvovex.tcmlive.project.func;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DepositBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;
import com.garvovex.tcmlive.tools.RxUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.Map;

/**
 * 支付帮助类
 * 使用
 * <pre>
 *  pay = new PayHelper(this);
 *
 *  pay.setOnCompleteListener(new OnCompleteListener() {
 *             @Override
 *             public void onComplete() {
 *               success
 *             }
 *         });
 *
 *  支付
 *  pay.recharge(type, money, userId);
 *  或 pay.buyCourse(courseId, money, payType);
 * </pre>
 */
public class PayHelper {

    /**
     * These are the same values that recharge and buyCourse compare as literals: "1" means WeChat
     * and any other value means Alipay.
     */
    public static final String WXPAY_CODE = "1";
    public static final String ALIPAY_CODE = "2";

    private Activity activity;
    private OnCompleteListener listener;

    public PayHelper(Activity activity) {
        this.activity = activity;
        // Registration happens here, so an instance that never reaches destroy() stays registered
        // and keeps receiving code 116 events.
        RxBus.get().register(this);
    }

    /**
     * 充值
     *
     * @param type 支付类型
     * @param money 金额
     */
    public void recharge(final String type, String money, String userId) {
        // The remark labels every type other than "1" as an Alipay top-up.
        String remark = type.equals("1") ? "微信充值" : "支付宝充值";
        Api.getService(UserService.class)
                .deposit(money, type, remark)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<DepositBean>() {
                    @Override
                    public void onSuccess(DepositBean resp) {
                        // WeChat needs the whole bean to build its request, while Alipay only
                        // takes the signed order string from getAlipay().
                        if (type.equals("1")) {
                            wxpay(resp);
                        } else {
                            alipay(resp.getAlipay());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // A failed order request unregisters the helper, after which no WeChat
                        // result event can reach this instance.
                        destroy();
                    }
                });

    }

    public void buyCourse(String courseId, String money, String payType) {
        String remark = payType.equals("1") ? "微信充值" : "支付宝充值";
        // Requires a stored logged-in user, because the user id comes from UserDBManager rather
        // than from a parameter.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.buyCourse(userId, courseId, money, payType, remark);
        TCMLiveApiProvider.getInstance()
                .buyCourse(params)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<DepositBean>() {
                    @Override
                    public void onSuccess(DepositBean resp) {
                        // Same branch rule as recharge: "1" goes to WeChat, and anything else goes
                        // to Alipay.
                        if (payType.equals("1")) {
                            wxpay(resp);
                        } else {
                            alipay(resp.getAlipay());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        destroy();
                    }
                });
    }

    /**
     * 支付宝
     *
     * @param orderInfo 订单信息
     */
    private void alipay(String orderInfo) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs off the main thread; the
        // listener and toast are then posted back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliPayResult aliPayResult = new AliPayResult(result);
                        // Only status "9000" counts as success and calls the listener; any other
                        // status shows the "not completed" toast.
                        if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else {
                            ToastUtils.showShort("支付未完成");
                        }
                        // The activity is cleared once the Alipay result is handled and the helper
                        // unregisters, so this instance should not be used for another payment.
                        activity = null;
                        destroy();
                    }
                });
            }
        }.start();
    }

    /**
     * 调起微信支付
     */
    private void wxpay(DepositBean resp) {
        // sendReq only reports whether WeChat was launched; the payment outcome comes back later
        // as an RxBus event with code 116, handled by wx() or wxUnpaid().
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(resp.getAppid());
        // 支付请求API
        PayReq request = new PayReq();
        request.appId = resp.getAppid();
        request.partnerId = resp.getPartnerid();
        request.prepayId = resp.getPrepayid();
        // A fixed package value used for WeChat app payments; the other fields come from the
        // server's signed order.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = resp.getNoncestr();
        // The bean's timestamp is turned into a String because PayReq holds it as text.
        request.timeStamp = String.valueOf(resp.getTimestamp());
        request.sign = resp.getSign();
        boolean result = msgApi.sendReq(request);
        if (!result) {
            // A false result means WeChat was not opened, so the user is asked to check that the
            // client is installed.
            ToastUtils.showShort("微信启动失败,请确认是否安装微信客户端");
        }
    }

    /**
     * 微信支付回调
     */
    @Subscribe(code = 116)
    public void wx() {
        // Success path for a WeChat result: notify the listener if one is set, then unregister so
        // later events are ignored.
        if (listener != null) {
            listener.onComplete();
        }
        destroy();
    }

    /**
     * 微信支付未完成: the order stays unpaid, so this helper stops listening.
     */
    @Subscribe(code = 116)
    public void wxUnpaid(int errCode) {
        // Unregisters without calling the listener, so the caller gets no callback for an unpaid
        // WeChat order.
        destroy();
    }

    /**
     * 支付监听
     *
     * @param listener 支付成功回调
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        // The listener is read only when a result arrives, so it may be set any time before then;
        // with null, a success passes silently.
        this.listener = listener;
    }

    private void destroy() {
        // After this, no code 116 events reach the instance.
        RxBus.get().unRegister(this);
    }
}
