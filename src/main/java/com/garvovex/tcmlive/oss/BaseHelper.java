/*
 * Uploads local files to Alibaba Cloud OSS. uploadImage renames a file to a hash-based name, asks
 * the subclass for an object key by type, and passes it to uploadObject. uploadObject builds a
 * fresh client and posts progress, success and failure back on the top activity's UI thread. All
 * helpers share one static config read from the app, and a subclass's bucket name is written into
 * that config before each upload.
 */
package com.garvovex.tcmlive.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.conf.OSSConfig;
import com.ws.common.utils.ActivityUtils;
import com.ws.common.utils.EncryptUtils;

import java.io.File;

public abstract class BaseHelper {
    public static final String TAG = BaseHelper.class.getSimpleName();
    /**
     * Shared by every subclass, so a bucket name set by one helper stays in the config until
     * another helper sets its own.
     */
    private static OSSConfig config = TCMLiveApp.mConfig.getOSSConfig();
    /**
     * Common path prefix that subclasses join with their type folders.
     */
    static final String DIR = config.getDirectory();

    /**
     * An empty name leaves the config's current bucket unchanged.
     */
    public String getBucketName() {
        return "";
    }

    public abstract String getObjectKey(String type, String fileName);

    /**
     * Each call makes a new client with 15 second connect and socket timeouts, at most 5
     * concurrent requests and 2 retries.
     */
    private OSSClient configOSS(Context context) {
        String accessKeyId = config.getAccessKey();
        String accessSecret = config.getAccessSecret();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        String bucketName = getBucketName();
        if (!TextUtils.isEmpty(bucketName)) {
            config.setBucketName(bucketName);
        }
        return new OSSClient(context, config.getEndpoint(),
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessSecret), conf);
    }

    public OSSAsyncTask<PutObjectResult> uploadImage(String type, String uploadFilePath, OSSUploadCallback callback) {
        File file = new File(uploadFilePath);
        OSSAsyncTask<PutObjectResult> task;
        // Returns null when the local file is missing, so callers check for null before using the
        // task.
        if (!file.exists()) {
            task = null;
        } else {
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf(".");
            // Keeps the extension with its dot: photo.jpg gives .jpg, and a name without a dot
            // gets no suffix.
            String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
            // Adding the current time means uploads of the same file made at different
            // milliseconds get different names.
            String md5 = fileName + "android" + System.currentTimeMillis();
            fileName = EncryptUtils.encryptMD5ToString(md5).toLowerCase() + suffix;
            String objectKey = getObjectKey(type, fileName);
            task = uploadObject(objectKey, uploadFilePath, callback);
        }
        return task;
    }

    public OSSAsyncTask<PutObjectResult> uploadObject(String objectKey, String uploadFilePath, OSSUploadCallback callback) {
        OSSClient client = configOSS(TCMLiveApp.getContext());
        // The bucket is read after configOSS, which may have just replaced it, so both the request
        // and the success URL use the subclass's bucket.
        PutObjectRequest put = new PutObjectRequest(config.getBucketName(), objectKey, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    ActivityUtils.getTopActivity().runOnUiThread(() -> callback.onProgress(currentSize, totalSize));
                }
            }
        });
        return client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String objectUrl = "http://" + config.getBucketName() + "." + config.getEndpoint() + "/" + objectKey;
                Log.d(TAG, "文件上传成功->" + objectUrl);
                if (callback != null) {
                    ActivityUtils.getTopActivity().runOnUiThread(() -> callback.onSuccess(objectUrl));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "文件上传失败->" + objectKey);
                if (clientException != null) {
                    Log.e(TAG, clientException.getMessage());
                }
                if (serviceException != null) {
                    Log.e(TAG, serviceException.getMessage());
                }
                if (callback != null) {
                    // Only the client exception is passed to the callback; service exception
                    // details are only logged.
                    ActivityUtils.getTopActivity().runOnUiThread(() -> callback.onFailure(clientException));
                }
            }
        });
    }


    public interface OSSUploadCallback {
        void onProgress(long currentSize, long totalSize);

        void onSuccess(String objectUrl);

        void onFailure(Throwable throwable);
    }
}
