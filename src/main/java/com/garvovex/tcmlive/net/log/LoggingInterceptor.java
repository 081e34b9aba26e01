/*
 * Logs each call under the tag http: the request line, then its headers and body at the chosen
 * level, then the response code with elapsed time, headers and body. The response is returned
 * untouched.
 */
package com.garvovex.tcmlive.net.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs requests and replies at the chosen level.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "http";
    private final boolean loggable;
    private final Level level;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        level = builder.level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When logging is off, the timing and the body copies are skipped entirely.
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        // compareTo follows the enum's declaration order, so this holds for HEADERS and for any
        // level declared after it.
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.i(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            // The request body is written into a separate buffer so it can be read as text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.i(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed nanoseconds divided by one million give whole milliseconds, e.g. 250,400,000 ns
        // prints 250ms.
        Log.i(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.i(TAG, response.headers().toString());
        }
        if (level == Level.BODY) {
            // peekBody copies the whole body without consuming it, so the caller can still read
            // the response.
            Log.i(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
