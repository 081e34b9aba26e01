/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), a payment client that is on no registry here
 * and needs the Alipay app and its servers: only the members this app calls. It takes no payment:
 * an order comes back unpaid, with the status Alipay gives when it can't be reached. Only a test
 * may have the next order paid (payNextOrder); then Alipay's notice of the payment goes to the
 * order's notify_url, as Alipay sends it, before the app hears "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayTask {

    private static boolean payNext;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this: the user will confirm the next order in Alipay. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    /**
     * Pays an order ("key=value&..." with biz_content and notify_url); the answer holds
     * resultStatus, result and memo. "9000" means paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading and the activity go unused. The Alipay SDK shows its pay screen over
        // the activity, with a loading view when the flag is true.
        Map<String, String> result = new HashMap<>();
        if (takePayNext()) {
            Uri order = Uri.parse("alipay://pay?" + orderInfo);
            JsonObject biz = JsonParser.parseString(order.getQueryParameter("biz_content")).getAsJsonObject();
            FormBody notice = new FormBody.Builder()
                    .add("app_id", order.getQueryParameter("app_id"))
                    .add("out_trade_no", biz.get("out_trade_no").getAsString())
                    .add("trade_no", UUID.randomUUID().toString().replace("-", ""))
                    .add("total_amount", biz.get("total_amount").getAsString())
                    .add("trade_status", "TRADE_SUCCESS")
                    .build();
            Request request = new Request.Builder().url(order.getQueryParameter("notify_url")).post(notice).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    result.put("resultStatus", "9000");
                    result.put("result", biz.toString());
                    result.put("memo", "");
                    return result;
                }
            } catch (IOException e) {
                // unpaid, below
            }
        }
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
