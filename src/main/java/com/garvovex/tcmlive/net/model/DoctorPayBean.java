/*
 * Consultation payment result holding a type and a patients string; only type can be set.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 医生问诊付款结果
 */
public class DoctorPayBean {

    private String type;
    private String patients;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPatients() {
        return patients;
    }
}
