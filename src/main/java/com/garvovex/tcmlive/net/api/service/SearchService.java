/*
 * Declares the search endpoints: paged keyword search, hot and default keywords, user and doctor
 * recommendations, and matching users by phone numbers. Each returns an Observable of BaseResp,
 * and the list endpoints wrap a List of models.
 */
package com.garvovex.tcmlive.net.api.service;

import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.search.model.HotKeyBean;
import com.garvovex.tcmlive.project.search.model.SearchBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paging values are passed as strings, so page "1" with page_size "20" yields page=1&page_size=20
 * in the query. A null query argument is left out of the URL. matches posts every number in one
 * mobiles form field.
 */
public interface SearchService {
    /*搜索*/
    @GET("api/v2/search")
    Observable<BaseResp<SearchBean>> search(
            @Query("keyword") String keyword,
            @Query("type") String type,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*搜索：热词*/
    @GET("api/v2/hot_keys")
    Observable<BaseResp<List<HotKeyBean>>> hotKeys();

    /*按手机号匹配用户*/
    @FormUrlEncoded
    @POST("api/v2/user/matching")
    Observable<BaseResp<List<User>>> matches(
            @Field("mobiles") String mobiles);

    /*搜索：默认关键词*/
    @GET("api/v2/default_key")
    Observable<BaseResp<List<HotKeyBean>>> defaultKey();

    /*用户推荐*/
    @GET("api/v2/user/recommend")
    Observable<BaseResp<List<User>>> recommendUser();

    /*医生推荐*/
    @GET("api/v2/doctor/recommend")
    Observable<BaseResp<List<DoctorBean>>> recommendDoctor();
}
