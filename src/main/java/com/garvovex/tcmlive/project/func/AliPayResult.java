package com.garvovex.tcmlive.project.func;

import java.util.Map;

/**
 * 支付宝支付结果: the map PayTask.payV2 answers. resultStatus "9000" means paid.
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        // This is null when the map has no "resultStatus" key, so compare with the constant first:
        // "9000".equals(status).
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
