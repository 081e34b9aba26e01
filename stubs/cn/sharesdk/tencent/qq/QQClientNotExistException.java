/*
 * Stand-in for ShareSDK (cn.sharesdk): the error a QQ or QZone share reports when the QQ client is
 * not installed (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
