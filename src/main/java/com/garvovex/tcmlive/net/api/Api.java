/*
 * Builds Retrofit API proxies for service interfaces registered in ServiceManage. The static block
 * registers four interfaces against the live host, each with its own TcmLiveInterceptor.
 * getService looks up a registration, puts its interceptors into a fresh OkHttpClient, adds Gson
 * conversion and RxJava2 call adapting, and creates the proxy. Each call builds a new client and
 * Retrofit rather than reusing one.
 */
package com.garvovex.tcmlive.net.api;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.net.api.service.DoctorService;
import com.garvovex.tcmlive.net.api.service.SMSService;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.interceptor.TcmLiveInterceptor;
import com.garvovex.tcmlive.net.log.Level;
import com.garvovex.tcmlive.net.log.LoggingInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * 30 * 1000 = 30000 ms, so reads and connects time out after 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    static {
        //service 注册提供者  register 注册的依据是 Service对象
        String LIVE_HOST = TCMLiveApp.mConfig.getLiveHost();
        // Runs once, when Api is first initialized (for example on the first getService call), so
        // TCMLiveApp.mConfig must already be set by then; any interface not registered here makes
        // getService throw.
        ServiceManage.getInstance().register(new Service(UserService.class, LIVE_HOST, new TcmLiveInterceptor()));
        ServiceManage.getInstance().register(new Service(SMSService.class, LIVE_HOST, new TcmLiveInterceptor()));
        ServiceManage.getInstance().register(new Service(SearchService.class, LIVE_HOST, new TcmLiveInterceptor()));
        ServiceManage.getInstance().register(new Service(DoctorService.class, LIVE_HOST, new TcmLiveInterceptor()));
    }

    private static OkHttpClient getHttpClient(List<Interceptor> interceptors) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时处理
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // 添加自定义拦截器
        for (Interceptor interceptor : interceptors) {
            // Custom interceptors are added before the logger, so logged requests already carry
            // their changes.
            builder.addInterceptor(interceptor);
        }

        // 添加网络log拦截器
        if (TCMLiveApp.mConfig.printLog()) {
            // Inside this branch printLog() is true, so loggable is always true here.
            LoggingInterceptor interceptor = new LoggingInterceptor.Builder()
                    .loggable(TCMLiveApp.mConfig.printLog())
                    .setLevel(Level.BASIC)
                    .build();
            builder.addInterceptor(interceptor);
        }

        return builder.build();
    }


    /**
     * 通过 Class 构建 service
     *
     * @param clazz
     */
    public static <T> T getService(Class<T> clazz) {
        Service service = ServiceManage.getInstance().getService(clazz);

        Retrofit retrofit = new Retrofit.Builder()
                .client(getHttpClient(service.getInterceptors()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(service.getBaseUrl())
                .build();

        return retrofit.create(clazz);
    }

}
