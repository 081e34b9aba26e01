/*
 * Stand-in for ShareSDK's QZone platform (see cn.sharesdk.framework.ShareSDK).
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
