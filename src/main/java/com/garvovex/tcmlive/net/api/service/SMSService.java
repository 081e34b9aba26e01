/*
 * Declares form-encoded POST endpoints that send a verification code to a mobile number and check
 * a code against that number. Each returns an Observable of BaseResp with an untyped payload.
 */
package com.garvovex.tcmlive.net.api.service;

import com.garvovex.tcmlive.net.model.BaseResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit leaves a null field out of the form body, so calling verifyCode with a null code sends
 * only mobile.
 */
public interface SMSService {

    /**
     * 发送验证码
     *
     * @param mobile 电话
     */
    @FormUrlEncoded
    @POST("api/v2/sms/code")
    Observable<BaseResp<Object>> sendCode(@Field("mobile") String mobile);

    /**
     * 校验验证码
     *
     * @param mobile           电话
     * @param verificationCode 验证码
     */
    @FormUrlEncoded
    @POST("api/v2/sms/verify_code")
    Observable<BaseResp<Object>> verifyCode(@Field("mobile") String mobile, @Field("verification_code") String verificationCode);
}
