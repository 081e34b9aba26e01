/*
 * Doctor profile. The ids, nickname, avatar, sign and intro can be read and written; achievement,
 * fee, status, the two counters and pay_status are read-only.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 医生信息
 */
public class DoctorBean {

    private String doctor_id;
    private String accid;
    private String nickname;
    private String avatar;
    private String sign;
    private String intro;
    private String achievement;
    /**
     * The fee, status and both counters are strings, so parse them before comparing or adding.
     */
    private String consulting_fee;
    private String re_status;
    private String consulted_number;
    private String consulting_number;
    /**
     * As a primitive boolean it reads false until it is set.
     */
    private boolean pay_status;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAchievement() {
        return achievement;
    }

    public String getConsulting_fee() {
        return consulting_fee;
    }

    public String getRe_status() {
        return re_status;
    }

    public String getConsulted_number() {
        return consulted_number;
    }

    public String getConsulting_number() {
        return consulting_number;
    }

    public boolean isPay_status() {
        return pay_status;
    }
}
