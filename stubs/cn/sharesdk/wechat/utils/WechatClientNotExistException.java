/*
 * Stand-in for ShareSDK (cn.sharesdk): the error a WeChat share reports when the WeChat client is
 * not installed (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
