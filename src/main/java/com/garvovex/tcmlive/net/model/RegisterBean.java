/*
 * Holds one health number string; its camel-case accessors wrap the snake_case field health_num.
 */
package com.garvovex.tcmlive.net.model;

public class RegisterBean {

    private String health_num;

    public String getHealthNum() {
        return health_num;
    }

    public void setHealthNum(String healthNum) {
        this.health_num = healthNum;
    }
}
