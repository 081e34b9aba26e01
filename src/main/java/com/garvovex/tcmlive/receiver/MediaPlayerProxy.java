/*
 * Serves MediaPlayer from a server socket on the loopback address. The player is given a local
 * address built from the socket's port and the file name. Each accepted connection gets its own
 * daemon thread, which requests mRemoteUrl with the same Range and relays the status, a few
 * headers and the body. With caching on and a full 200 answer, the body is also written to a
 * .download file, which is renamed to cacheDir/fileName once its byte count matches
 * Content-Length. The accept loop shares mActiveRequests with the workers and closes the socket
 * after an idle minute. getLocalURLAndSetRemotSocketAddr must run before requests arrive, and
 * startProxy begins accepting.
 */
package com.garvovex.tcmlive.receiver;

import com.ws.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音频缓存代理: 本机上的一个小 HTTP 服务。MediaPlayer 向代理地址请求，代理从远程地址取音频，
 * 边转发给 MediaPlayer 边写入缓存文件；完整下载后缓存文件即为 cacheDir/fileName，下次直接播放文件。
 */
public class MediaPlayerProxy {

    /**
     * The proxy closes itself when no request arrives or is being served for this long.
     */
    private static final int IDLE_TIMEOUT = 60 * 1000;

    private final String mCacheDir;
    private final String mFileName;
    /**
     * When false, answers are only relayed and nothing is written to disk.
     */
    private final boolean isCache;
    /**
     * Written by getLocalURLAndSetRemotSocketAddr and read by every request thread.
     */
    private String mRemoteUrl;
    /**
     * Stays null when opening failed. getLocalURLAndSetRemotSocketAddr and startProxy check this,
     * then fall back to the remote address or do nothing.
     */
    private ServerSocket mServerSocket;
    /**
     * Requests being served right now. The accept loop reads it on each timeout to decide whether
     * to keep waiting.
     */
    private final AtomicInteger mActiveRequests = new AtomicInteger();

    public MediaPlayerProxy(String cacheDir, String fileName, boolean cache) {
        mCacheDir = cacheDir;
        mFileName = fileName;
        isCache = cache;
        try {
            // Port 0 lets the system pick a free port on the loopback address.
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            // accept() then throws SocketTimeoutException after 60 s without a new connection,
            // which drives the idle close in startProxy.
            mServerSocket.setSoTimeout(IDLE_TIMEOUT);
        } catch (IOException e) {
            // On failure the field stays null and the player is given the remote address instead.
            e.printStackTrace();
        }
    }

    /**
     * 记下远程地址，返回 MediaPlayer 要用的本地代理地址
     */
    public String getLocalURLAndSetRemotSocketAddr(String remoteUrl) {
        mRemoteUrl = remoteUrl;
        if (mServerSocket == null) {
            // No proxy could be opened: play straight from the remote address.
            return remoteUrl;
        }
        return "http://127.0.0.1:" + mServerSocket.getLocalPort() + "/" + mFileName;
    }

    /**
     * 开始接收 MediaPlayer 的请求
     */
    public void startProxy() {
        if (mServerSocket == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!mServerSocket.isClosed()) {
                        final Socket client;
                        try {
                            client = mServerSocket.accept();
                        } catch (SocketTimeoutException e) {
                            // A timeout while a request is still streaming does not count as idle,
                            // so the loop waits again. Only a full minute with nothing in flight
                            // ends it.
                            if (mActiveRequests.get() > 0) {
                                continue;
                            }
                            throw e;
                        }
                        // Counted before the worker starts, so a timeout right after the accept
                        // cannot see zero while this request is pending.
                        mActiveRequests.incrementAndGet();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handle(client);
                                } finally {
                                    mActiveRequests.decrementAndGet();
                                }
                            }
                        }, "MediaPlayerProxy-request");
                        // A daemon thread does not keep the process alive.
                        worker.setDaemon(true);
                        worker.start();
                    }
                } catch (SocketTimeoutException e) {
                    LogUtils.d("MediaPlayerProxy idle, closed");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Any exit from the loop, idle or error, closes the socket. A later startProxy
                    // then ends at once because isClosed is true.
                    close();
                }
            }
        }, "MediaPlayerProxy");
        thread.setDaemon(true);
        thread.start();
    }

    private void close() {
        try {
            mServerSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers one request: forwards its Range header to the remote server and relays the answer.
     * Only a whole file (a 200 answer read to its end) is kept as the cache file.
     */
    private void handle(Socket client) {
        HttpURLConnection connection = null;
        FileOutputStream fileOut = null;
        File tempFile = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String range = null;
            String line;
            // Reads request headers up to the blank line that ends them. Only Range is kept,
            // matched by name without regard to case; the request line has no such name and is
            // passed over.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }

            // Every request fetches the same remote address, whatever path the player asked for.
            connection = (HttpURLConnection) new URL(mRemoteUrl).openConnection();
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            // getResponseCode sends the request. A 206 answer to a Range request is relayed but
            // never cached, because caching needs 200.
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();

            OutputStream out = client.getOutputStream();
            StringBuilder header = new StringBuilder();
            // Mirrors the remote status line, e.g. 206 Partial Content, so the player sees the
            // same status.
            header.append("HTTP/1.1 ").append(code).append(' ').append(message == null ? "" : message).append("\r\n");
            appendHeader(header, connection, "Content-Type");
            appendHeader(header, connection, "Content-Length");
            appendHeader(header, connection, "Content-Range");
            // Ranges are always advertised so the player may seek with Range requests. Connection:
            // close means one request per socket, matching the close in finally.
            header.append("Accept-Ranges: bytes\r\n");
            header.append("Connection: close\r\n\r\n");
            out.write(header.toString().getBytes("UTF-8"));

            // Error statuses carry their body on the error stream, which may be null; the copy
            // loop is then skipped.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (isCache && code == HttpURLConnection.HTTP_OK) {
                File dir = new File(mCacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Written under a temporary name, so a partial download never takes the cache
                // file's name.
                tempFile = new File(dir, mFileName + ".download");
                fileOut = new FileOutputStream(tempFile);
            }
            long total = 0;
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (fileOut != null) {
                        fileOut.write(buffer, 0, read);
                    }
                    total += read;
                    // The player may hang up early (seek, stop); the download then stops too.
                    out.write(buffer, 0, read);
                }
                in.close();
            }
            out.flush();
            if (fileOut != null) {
                fileOut.close();
                fileOut = null;
                // Example: with Content-Length 500000, relaying 500000 bytes renames the file,
                // while 300000 bytes leaves it to be deleted below. An unknown length (-1) counts
                // as complete.
                long length = connection.getContentLength();
                if (length < 0 || length == total) {
                    File cacheFile = new File(mCacheDir, mFileName);
                    // If the rename fails, tempFile stays set and finally deletes it.
                    if (tempFile.renameTo(cacheFile)) {
                        tempFile = null;
                        LogUtils.d("语音已缓存->" + cacheFile.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            // A player hanging up mid-stream also ends up here. It is logged, not rethrown, and
            // the cleanup below still runs.
            LogUtils.d("MediaPlayerProxy request ended: " + e.getMessage());
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
            }
            // tempFile is still set only when no cache file was made, so leftovers are removed.
            if (tempFile != null) {
                tempFile.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void appendHeader(StringBuilder header, HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        if (value != null) {
            header.append(name).append(": ").append(value).append("\r\n");
        }
    }
}
