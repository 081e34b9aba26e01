/*
 * Declares two GET endpoints: one fetches a doctor's profile by id and the other fetches the
 * doctor list, each returned as an Observable of BaseResp.
 */
package com.garvovex.tcmlive.net.api.service;

import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.project.main.model.DoctorListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The paths carry their own api/v2 prefix, so they need a base URL at the host root. A null
 * doctorId leaves doctor_id out of the query.
 */
public interface DoctorService {

    /**
     * 获取医生简介
     *
     * @param doctorId 医生id
     */
    @GET("api/v2/doctor/info")
    Observable<BaseResp<DoctorBean>> doctorInfo(@Query("doctor_id") String doctorId);

    /**
     * 医生列表
     */
    @GET("api/v2/doctors")
    Observable<BaseResp<DoctorListBean>> doctors();
}
