/*
 * Uploads cover, avatar, ID card and general images to its own bucket, each under the shared
 * directory plus a folder for its type.
 */
package com.garvovex.tcmlive.oss;

import com.ws.common.utils.TimeUtils;

public class TcmLiveHelper extends BaseHelper {

    private static final String COVER = DIR + "Cover/%s/%s";
    private static final String AVATAR = DIR + "Avatar/%s";
    private static final String IDCARD = DIR + "IdCard/%s";
    private static final String IMAGE = DIR + "Image/%s";

    @Override
    public String getBucketName() {
        return "shenhuanglive";
    }

    @Override
    public String getObjectKey(String type, String fileName) {
        String objectKey = null;
        // Only cover keys use this value, as an extra folder between Cover and the file name, so
        // covers are grouped by the string TimeUtils returns at upload time.
        String nowDate = TimeUtils.getNowString3();
        switch (type) {
            case "cover":
                objectKey = String.format(COVER, nowDate, fileName);
                break;
            case "avatar":
                objectKey = String.format(AVATAR, fileName);
                break;
            case "idcard":
                objectKey = String.format(IDCARD, fileName);
                break;
            case "image":
                objectKey = String.format(IMAGE, fileName);
                break;
            // Unknown types give a null key, which is then passed on as the object key.
            default:
                break;
        }
        return objectKey;
    }
}
