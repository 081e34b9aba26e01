/*
 * Adds the stored user's access token as an access_token header to each outgoing request, then
 * passes the request down the chain.
 */
package com.garvovex.tcmlive.net.interceptor;

import android.text.TextUtils;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's access token with each request to the live server.
 */
public class TcmLiveInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserDBManager.getInstance().getUser().getAccess_token();
        // With an empty or null token the request goes out unchanged; header() replaces any
        // access_token value already set.
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("access_token", token).build();
        }
        return chain.proceed(request);
    }
}
