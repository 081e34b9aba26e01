/*
 * Basic info of an archive user, all as strings, including age, height, weight and BMI.
 * Serializable, so ArchivesBasicInfoActivity receives it as the userInfo extra to prefill its
 * form.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

/**
 * 档案用户基本信息
 */
public class ArchivesUser implements Serializable {

    /**
     * Server id of this user; ArchivesBasicInfoActivity passes it to putUsers to update the
     * record.
     */
    private String id;
    private String name;
    /**
     * ArchivesBasicInfoActivity reads "1" as 男 and "2" as 女; any other value leaves the sex
     * unselected.
     */
    private String sex;
    /**
     * These numbers are kept as text, so parse them before any arithmetic.
     */
    private String age;
    private String height;
    private String weight;
    private String BMI;
    private String phone;
    private String area_name;
    private String address_content;
    private String ID_card;
    private String duty;
    private String family_medical_histories;
    private String work_rest_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBMI() {
        return BMI;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress_content() {
        return address_content;
    }

    public String getID_card() {
        return ID_card;
    }

    public String getDuty() {
        return duty;
    }

    public String getFamily_medical_histories() {
        return family_medical_histories;
    }

    public String getWork_rest_time() {
        return work_rest_time;
    }
}
