/*
 * Carries the credentials for a sign-in event.
 */
package com.garvovex.tcmlive.project.user.model;

/**
 * 登录参数 (RxBus code 101). phone or healthNum may be null.
 */
public class LoginModel {

    private String phone;
    private String password;
    private String healthNum;

    /**
     * Leaves healthNum null.
     */
    public LoginModel(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    /**
     * Used when a health number is supplied along with, or in place of, a phone.
     */
    public LoginModel(String phone, String password, String healthNum) {
        this.phone = phone;
        this.password = password;
        this.healthNum = healthNum;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getHealthNum() {
        return healthNum;
    }
}
