/*
 * Top-up order reply read through getters; only sign also has a setter.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 充值下单结果: 支付宝订单信息或微信支付参数
 */
public class DepositBean {

    /**
     * alipay is a single string, while the six fields below together form the WeChat Pay request,
     * with timestamp as an int.
     */
    private String alipay;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private int timestamp;
    private String sign;

    public String getAlipay() {
        return alipay;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
