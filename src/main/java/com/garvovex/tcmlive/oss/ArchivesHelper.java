/*
 * Uploads face and tongue images to a fixed bucket, placing each under the shared directory plus a
 * folder named after its type.
 */
package com.garvovex.tcmlive.oss;

public class ArchivesHelper extends BaseHelper {
    private static final String FACE = DIR + "face/%s";
    private static final String TONGUE = DIR + "tongue/%s";

    @Override
    public String getBucketName() {
        return "asclepius";
    }

    /**
     * Any type other than face or tongue gives a null key.
     */
    @Override
    public String getObjectKey(String type, String fileName) {
        String objectKey = null;
        switch (type) {
            case "face":
                objectKey = String.format(FACE, fileName);
                break;
            case "tongue":
                objectKey = String.format(TONGUE, fileName);
                break;
            default:
                break;
        }
        return objectKey;
    }
}
