/*
 * Creates one ArchivesService Retrofit proxy on first use and hands out that same proxy. The
 * client has 30-second timeouts, an ArchivesInterceptor followed by an always-enabled logger, Gson
 * conversion and RxJava2 adapters.
 */
package com.garvovex.tcmlive.net.api.archives;

import com.garvovex.tcmlive.net.interceptor.ArchivesInterceptor;
import com.garvovex.tcmlive.net.log.Level;
import com.garvovex.tcmlive.net.log.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ArchivesApiProvider {

    /**
     * The holder class is initialized on the first getInstance call, so the provider is built
     * lazily and only once under JVM class-initialization locking.
     */
    private static class SingletonHolder {
        private static final ArchivesApiProvider INSTANCE = new ArchivesApiProvider();
    }

    private ArchivesService service;

    private ArchivesApiProvider(){
        LoggingInterceptor interceptor = new LoggingInterceptor.Builder()
                .loggable(true)
                .setLevel(Level.BASIC)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(ArchivesService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(ArchivesService.DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                .addInterceptor(new ArchivesInterceptor())
                .addInterceptor(interceptor)
                .build();
        // Reading API_SERVER_URL initializes ArchivesService, which reads the archives host from
        // TCMLiveApp.mConfig.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ArchivesService.API_SERVER_URL)
                .build();
        service = retrofit.create(ArchivesService.class);
    }

    /**
     * Returns the shared proxy, not the provider.
     */
    public static ArchivesService getInstance(){
        return SingletonHolder.INSTANCE.service;
    }

}
