/*
 * Streams an HTTP response body into a file on OkHttp's background thread and reports the outcome
 * to a ProgressListener. Progress calls run on that download thread, while onFinish and onFailure
 * are posted to the main looper, so a listener that updates views from onProgress must switch
 * threads itself. A failed request, a non-2xx status, a missing body, or an IOException while
 * copying all end in a single onFailure. onFinish comes only after the whole stream has been
 * written and one last progress call with done set to true.
 */
package com.garvovex.tcmlive.net.download;

import android.os.Handler;
import android.os.Looper;

import com.ws.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {

    /**
     * Downloads url into filePath off the main thread.
     */
    public static void download(String url, String filePath, ProgressListener listener) {
        // Each download builds its own client; enqueue returns at once and both callbacks below
        // run on OkHttp's dispatcher thread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("download failed: " + url, e.getMessage());
                new Handler(Looper.getMainLooper()).post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The body is never read on this path, so the response is closed here; a 404, for
                // example, reaches onFailure with no progress call before it.
                if (!response.isSuccessful() || body == null) {
                    LogUtils.e("download failed: " + url, response.code());
                    response.close();
                    new Handler(Looper.getMainLooper()).post(listener::onFailure);
                    return;
                }
                File file = new File(filePath);
                // Missing parent directories are created first, otherwise the FileOutputStream
                // below would fail; a bare file name has no parent and skips this step.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // This is -1 when the server sends no length, so listeners get total -1 and must
                // guard their percentage maths, as both listeners here do with total > 0.
                long total = body.contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        // This runs once per chunk the stream returns, each at most 8192 bytes,
                        // with a running total; a 20000-byte body read in full chunks reports
                        // 8192, 16384 and then 20000, all with done false.
                        listener.onProgress(current, total, false);
                    }
                } catch (IOException e) {
                    // the connection broke off during the body, or the file could not be written
                    onFailure(call, e);
                    // Try-with-resources has already closed both streams; returning skips the done
                    // call and onFinish, so a broken transfer produces only onFailure.
                    return;
                }
                // Repeats the final counts with done true, still on the download thread, before
                // onFinish is posted.
                listener.onProgress(current, total, true);
                new Handler(Looper.getMainLooper()).post(listener::onFinish);
            }
        });
    }
}
