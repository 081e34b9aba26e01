/*
 * Declares the Retrofit endpoints under the doctor, vip_level and user paths, resolved against a
 * base URL built here from the app's configured live host. Each method returns an RxJava
 * Observable of BaseResp holding a typed payload, or Object where none is typed, and nothing is
 * sent until it is subscribed. TCMLiveApiProvider builds the client that implements it.
 */
package com.garvovex.tcmlive.net.api.live;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.ConsultListBean;
import com.garvovex.tcmlive.net.model.DepositBean;
import com.garvovex.tcmlive.net.model.DoctorPayBean;
import com.garvovex.tcmlive.net.model.MasterBean;
import com.garvovex.tcmlive.net.model.MaxPatientsBean;
import com.garvovex.tcmlive.net.model.UserLevelBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * GET methods copy their map into query parameters, and form-encoded POST methods send their map
 * as the body. Retrofit turns each value into text with toString and throws while building the
 * request if the map holds a null key or value.
 */
public interface TCMApiService {

    /**
     * Read from the app configuration once, when the interface's constants are first initialized,
     * so a later change to the configured host does not reach API_SERVER_URL.
     */
    String HOST = TCMLiveApp.mConfig.getLiveHost();
    /**
     * Retrofit requires a base URL that ends in a slash and appends relative paths after it, so
     * doctor/reset resolves to HOST + api/v1/doctor/reset; HOST itself must also end with a slash.
     */
    String API_SERVER_URL = HOST + "api/v1/";
    /**
     * Milliseconds, so 30000 is thirty seconds; the provider uses it for both the read and connect
     * timeouts.
     */
    int DEFAULT_TIMEOUT = 30000;


    //连麦状态修改
    @GET("doctor/reset")
    Observable<BaseResp<Object>> doctorStop(@QueryMap Map<String, Object> params);

    //连麦支付
    @FormUrlEncoded
    @POST("doctor/pay")
    Observable<BaseResp<DoctorPayBean>> doctorPay(@FieldMap Map<String, Object> params);

    //查询当前接诊患者
    @FormUrlEncoded
    @POST("doctor/patients")
    Observable<BaseResp<Object>> doctorPatients(@FieldMap Map<String, Object> params);

    //最大患者
    @GET("doctor/max_patients")
    Observable<BaseResp<MaxPatientsBean>> maxPatients(@QueryMap Map<String, Object> params);

    //是否为医生
    @GET("doctor/is_master")
    Observable<BaseResp<MasterBean>> isMaster(@QueryMap Map<String, Object> params);

    //会员信息
    @GET("vip_level")
    Observable<BaseResp<UserLevelBean>> vipLevel(@QueryMap Map<String, Object> params);

    //会员支付
    @FormUrlEncoded
    @POST("user/vip_buy")
    Observable<BaseResp<Object>> vipBuy(@FieldMap Map<String, Object> params);

    //课程购买
    @FormUrlEncoded
    @POST("user/buy_course")
    Observable<BaseResp<DepositBean>> buyCourse(@FieldMap Map<String, Object> params);

    //问诊列表
    @GET("doctor/consult_list")
    Observable<BaseResp<List<ConsultListBean>>> consultList(@QueryMap Map<String, Object> params);

}
