package com.garvovex.tcmlive.project.main.model;

/**
 * 医生列表
 */
public class DoctorListBean {
}
