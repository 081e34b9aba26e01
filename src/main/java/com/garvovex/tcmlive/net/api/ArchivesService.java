/*
 * Declares a fixed base URL and a one-element interceptor array holding a TcmLiveInterceptor, as
 * interface constants.
 */
package com.garvovex.tcmlive.net.api;

import com.garvovex.tcmlive.net.interceptor.TcmLiveInterceptor;

import okhttp3.Interceptor;

/**
 * 档案模块接口
 */
public interface ArchivesService {

    /**
     * 请求地址
     */
    String BASE_URL = "https://api.archives.example/";

    Interceptor[] interceptors = new Interceptor[]{
            new TcmLiveInterceptor()
    };

}
