/*
 * Declares the archives REST API as a Retrofit interface whose proxy ArchivesApiProvider builds
 * against API_SERVER_URL, so every relative path here resolves under that versioned base. Each
 * method returns an RxJava Observable that makes the HTTP call on subscription and emits the body
 * parsed by Gson into BaseResp of the named model. Ids go into the URL through @Path, GET filters
 * through @QueryMap, and write bodies through @FieldMap as form fields, which Retrofit only allows
 * with @FormUrlEncoded. Archive sections follow one pattern: POST to the collection creates an
 * entry, and PUT to the collection plus an id updates it, returning SubmitArchivesBean.
 */
package com.garvovex.tcmlive.net.api.archives;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.net.model.AllergicHistoryBean;
import com.garvovex.tcmlive.net.model.ArchiveBuyBean;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.ArchivesListBean;
import com.garvovex.tcmlive.net.model.ArchivesMsgBean;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.net.model.Comment;
import com.garvovex.tcmlive.net.model.FoodHabitBean;
import com.garvovex.tcmlive.net.model.PastMedicalHistoryBean;
import com.garvovex.tcmlive.net.model.PersonalDescriptionBean;
import com.garvovex.tcmlive.net.model.ProvinceBean;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 档案模块接口
 */
public interface ArchivesService {

    /**
     * This is a compile-time constant, so ArchivesApiProvider can read it without initializing
     * this interface. 30 * 1000 = 30000, which the provider passes with TimeUnit.MILLISECONDS,
     * giving 30-second read and connect timeouts. Write timeouts stay at the OkHttp client default
     * because nothing here sets them.
     */
    public static final int DEFAULT_TIMEOUT = 30*1000;
    /**
     * This is not a compile-time constant, so it is evaluated when the interface is first
     * initialized, which the provider triggers by reading API_SERVER_URL. TCMLiveApp.mConfig must
     * be set by then. A later change to the configured host has no effect on this value or on the
     * proxy already built.
     */
    public static final String HOST = TCMLiveApp.mConfig.getArchivesHost();
    public static final String API_SERVER_URL = HOST+"api/v1/";


    /**
     * 档案用户列表
     * @return
     */
    @GET("users/{id}")
    Observable<BaseResp<ArchivesUser>> getUsers(@Path("id") String userid, @QueryMap Map<String, Object> map);

    /**
     * 档案用户列表
     * @return
     */
    @POST("users")
    @FormUrlEncoded
    Observable<BaseResp<ArchivesUser>> postUsers(@FieldMap Map<String, Object> map);

    /**
     * 用户编辑
     * @return
     */
    @PUT("users/{id}")
    @FormUrlEncoded
    Observable<BaseResp<ArchivesUser>> putUsers(@Path("id") String userid,@FieldMap Map<String, Object> map);

    /**
     * 档案列表
     * @return
     */
    @GET("users/{id}/archives")
    Observable<BaseResp<ArchivesListBean>> archivesList(@Path("id") String userid, @QueryMap Map<String, Object> map);

    /**
     * 档案记录
     * @return
     */
    @GET("users/message_list")
    Observable<BaseResp<ArchivesMsgBean>> messageList(@QueryMap Map<String, Object> map);

    /**
     * 档案详情
     * @return
     */
    @GET("users/{userId}/archives/{archivesId}")
    Observable<BaseResp<ArchivesDetailsBean>> archivesDetail(@Path("userId")String userId, @Path("archivesId")String archivesId);

    /**
     * 一键生成档案
     * @return
     */
    @POST("users/{userId}/archives")
    @FormUrlEncoded
    Observable<BaseResp<ArchivesBean>>postArchives(@Path("userId")String userId, @FieldMap Map<String, Object> map);

    /**
     * 既往病史
     * @return
     */
    @PUT("users/{userId}/archives/{archivesId}/past_medical_histories/{id}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>>putPastMedicalHistories(@Path("userId")String userId, @Path("archivesId")String archivesId,
                                                                    @Path("id")String id, @FieldMap Map<String, Object> map);

    /**
     * 既往病史
     * @return
     */
    @POST("users/{userId}/archives/{archivesId}/past_medical_histories")
    @FormUrlEncoded
    Observable<BaseResp<PastMedicalHistoryBean>>postPastMedicalHistories(@Path("userId")String userId,
                                                                         @Path("archivesId")String archivesId,
                                                                         @FieldMap Map<String, Object> map);

    /**
     * 饮食习惯
     * @return
     */
    @PUT("users/{userId}/archives/{archivesId}/food_habits/{id}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>> putFoodHabits(@Path("userId")String userId, @Path("archivesId")String archivesId,
                                                           @Path("id")String id, @FieldMap Map<String, Object> map);

    /**
     * 饮食习惯
     * @return
     */
    @POST("users/{userId}/archives/{archivesId}/food_habits")
    @FormUrlEncoded
    Observable<BaseResp<FoodHabitBean>> postFoodHabits(@Path("userId")String userId,
                                                       @Path("archivesId")String archivesId,
                                                       @FieldMap Map<String, Object> map);

    /**
     * 过敏史
     * @return
     */
    @PUT("users/{userId}/archives/{archivesId}/allergic_histories/{id}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>> putAllergicHistories(@Path("userId") String userId, @Path("archivesId")String archivesId,
                                                                  @Path("id")String id, @FieldMap Map<String, Object> map);

    /**
     * 过敏史
     * @return
     */
    @POST("users/{userId}/archives/{archivesId}/allergic_histories")
    @FormUrlEncoded
    Observable<BaseResp<AllergicHistoryBean>> postAllergicHistories(@Path("userId")String userId,
                                                                    @Path("archivesId")String archivesId,
                                                                    @FieldMap Map<String, Object> map);

    /**
     * 健康问卷
     * @return
     */
    @PUT("users/{userId}/archives/{archivesId}/sleep/{sleepId}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>> sleep(@Path("userId")String userId, @Path("archivesId")String archivesId,
                                                   @Path("sleepId")String id, @FieldMap Map<String, Object> map);

    /**
     * 个人基础信息描述
     * @return
     */
    @PUT("users/{userId}/archives/{archivesId}/personal_descriptions/{id}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>> putPersonalDescriptions(@Path("userId")String userId, @Path("archivesId")String archivesId,
                                                                     @Path("id")String id, @FieldMap Map<String, Object> map);

    /**
     * 个人基础信息描述
     * @return
     */
    @POST("users/{userId}/archives/{archivesId}/personal_descriptions")
    @FormUrlEncoded
    Observable<BaseResp<PersonalDescriptionBean>> postPersonalDescriptions(@Path("userId")String userId,
                                                                           @Path("archivesId")String archivesId,
                                                                           @FieldMap Map<String, Object> map);

    /**
     * 同步 外观特征
     */
    @POST("users/{userId}/archives/{archivesId}/external_characteristic")
    @FormUrlEncoded
    Observable<BaseResp<Object>> postExternalCharacteristic(@Path("userId")String userId,
                                                            @Path("archivesId")String archivesId,
                                                            @FieldMap Map<String, Object> map);

    /**
     * 同步 外观特征
     */
    @PUT("users/{userId}/archives/{archivesId}/external_characteristic/{characteristicId}")
    @FormUrlEncoded
    Observable<BaseResp<SubmitArchivesBean>> putExternalCharacteristic(@Path("userId")String userId,
                                                                       @Path("archivesId")String archivesId,
                                                                       @Path("characteristicId")String characteristicId,
                                                                       @FieldMap Map<String, Object> map);

    /**
     * 删除档案
     */
    @DELETE("users/{userId}/archives/{archivesId}")
    Observable<BaseResp<Object>>delArchives(@Path("userId")String userId,
                                            @Path("archivesId")String archivesId);

    /**
     * 标签分类
     */
    @GET("tags/{id}/categories")
    Observable<BaseResp<List<CategoriesBean>>>categories(@Path("id")String id);

    /**
     * 追加 购买报告记录
     */
    @POST("pay/buy_pdf")
    @FormUrlEncoded
    Observable<BaseResp<ArchiveBuyBean>>archiveBuy(@FieldMap Map<String, Object> map);

    /**
     * 获取修改评论
     */
    @GET("users/{userId}/archives/{archivesId}/comments")
    Observable<BaseResp<List<Comment>>>getComments(@Path("userId")String userId,
                                                   @Path("archivesId")String archivesId);

    /**
     * 提交评论
     */
    @POST("users/{userId}/archives/{archivesId}/comments")
    @FormUrlEncoded
    Observable<BaseResp<Object>>postComments(@Path("userId")String userId,
                                             @Path("archivesId")String archivesId,
                                             @FieldMap Map<String, Object> map);

    /**
     * 获取省市区
     */
    @GET("areas")
    Observable<BaseResp<List<ProvinceBean>>> areas();

}
