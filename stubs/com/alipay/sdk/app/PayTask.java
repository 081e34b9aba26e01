/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), a payment client that is on no registry here
 * and needs the Alipay app and its servers: only the members this app calls. It never takes a
 * payment: every order comes back unpaid, with the status Alipay gives when it can't be reached.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays an order; the answer holds resultStatus, result and memo. "9000" would mean paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
