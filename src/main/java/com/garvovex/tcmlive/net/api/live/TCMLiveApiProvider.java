/*
 * Builds the Retrofit implementation of TCMApiService once per process. The private constructor
 * creates an OkHttp client, then a Retrofit instance with Gson conversion and RxJava2 call
 * adaptation, then the service proxy. The nested holder class creates that single provider the
 * first time getInstance is called, and every later call returns the same proxy.
 */
package com.garvovex.tcmlive.net.api.live;

import com.garvovex.tcmlive.net.interceptor.TcmLiveInterceptor;
import com.garvovex.tcmlive.net.log.Level;
import com.garvovex.tcmlive.net.log.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TCMLiveApiProvider {

    private TCMApiService service;

    private TCMLiveApiProvider() {
        OkHttpClient okHttpClient = getHttpClient();
        // The RxJava2 adapter is what lets the interface methods return Observable, and the Gson
        // converter parses each JSON body into BaseResp with its typed payload.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(TCMApiService.API_SERVER_URL)
                .build();
        service = retrofit.create(TCMApiService.class);
    }

    private OkHttpClient getHttpClient() {
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request after TcmLiveInterceptor has handled it. The write timeout is not set
        // and keeps OkHttp's default.
        return new OkHttpClient.Builder()
                .readTimeout(TCMApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TCMApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new TcmLiveInterceptor())
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(true)
                        .setLevel(Level.BASIC)
                        .build())
                .build();
    }

    public static TCMApiService getInstance() {
        return SingletonHolder.INSTANCE1.service;
    }

    /**
     * The JVM runs this class's static initializer only once, when getInstance first reads
     * INSTANCE1, so concurrent first calls share one provider. If construction throws, later calls
     * fail with NoClassDefFoundError.
     */
    private static class SingletonHolder {
        private static final TCMLiveApiProvider INSTANCE1 = new TCMLiveApiProvider();
    }
}
