/*
 * Holds the full detail of one electronic record: header fields, the user, six sub-record beans,
 * the PDF link and time, the doctor name and payment fields. Six of the seven nested getters never
 * return null; when the field is absent they return a new empty bean. That bean is not stored, so
 * edits to it are lost and each call yields another instance. Some getters also convert values:
 * the paid flag becomes a boolean, fee is scaled, and a zero comment count reads as empty.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

public class ArchivesDetailsBean implements Serializable {
    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing, and the nested beans carry their own ids.
     */
    private static final long serialVersionUID = 8011536137504930581L;

    private String id;
    private String title;
    private String created_at;
    /**
     * 评论数（"0" 时显示为空）
     */
    private String comments_num;
    /**
     * 用户信息
     */
    private ArchivesUser user_info;
    /**
     * 既往史
     */
    private PastMedicalHistoryBean past_medical_history;
    /**
     * 过敏史
     */
    private AllergicHistoryBean allergic_history;
    /**
     * 饮食习惯
     */
    private FoodHabitBean food_habit;
    /**
     * 睡眠习惯
     */
    private SleepBean sleep;
    /**
     * 个人描述
     */
    private PersonalDescriptionBean personal_description;
    /**
     * 外部特征（舌象、面象）
     */
    private ExternalCharacteristic external_characteristic;
    /**
     * pdf链接
     */
    private String pdf_url;

    private String is_over;

    private String pdf_created_time;

    private String doctor_name;

    private String fee;
    /**
     * Stored as the string "1" or "0" but exposed as a boolean through the accessors below.
     */
    private String is_paid;

    public SleepBean getSleep() {
        return sleep == null ? new SleepBean() : sleep;
    }

    public void setSleep(SleepBean sleep) {
        this.sleep = sleep;
    }

    public ExternalCharacteristic getExternal_characteristic() {
        return external_characteristic == null ? new ExternalCharacteristic() : external_characteristic;
    }

    public void setExternal_characteristic(ExternalCharacteristic external_characteristic) {
        this.external_characteristic = external_characteristic;
    }

    /**
     * True only for the exact string "1"; null, "0" or any other text gives false.
     */
    public boolean getIs_paid() {
        return "1".equals(is_paid);
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid ? "1" : "0";
    }

    /**
     * Returns fee times ten as a float string; for example, "12.5" becomes 125.0 and the result is
     * "125.0". A null fee throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public String getFee() {
        float price = Float.parseFloat(fee) * 10;
        return String.valueOf(price);
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getPdf_created_time() {
        return pdf_created_time;
    }

    public void setPdf_created_time(String pdf_created_time) {
        this.pdf_created_time = pdf_created_time;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Normalises in place: a null or "0" value is overwritten with "" in the field itself, so
     * later reads stay empty until setComments_num is called again.
     */
    public String getComments_num() {
        if (comments_num == null) {
            comments_num = "";
        }
        if (comments_num.equals("0")) {
            comments_num = "";
        }
        return comments_num;
    }

    public void setComments_num(String comments_num) {
        this.comments_num = comments_num;
    }

    /**
     * Unlike the other nested getters, this returns the field as is, so the result can be null.
     */
    public ArchivesUser getUser_info() {
        return user_info;
    }

    public void setUser_info(ArchivesUser user_info) {
        this.user_info = user_info;
    }

    /**
     * A fresh PastMedicalHistoryBean is returned on each call while the field is null; call
     * setPast_medical_history to keep any edits.
     */
    public PastMedicalHistoryBean getPast_medical_history() {
        return past_medical_history == null ? new PastMedicalHistoryBean() : past_medical_history;
    }

    public void setPast_medical_history(PastMedicalHistoryBean past_medical_history) {
        this.past_medical_history = past_medical_history;
    }

    public AllergicHistoryBean getAllergic_history() {
        return allergic_history == null ? new AllergicHistoryBean() : allergic_history;
    }

    public void setAllergic_history(AllergicHistoryBean allergic_history) {
        this.allergic_history = allergic_history;
    }

    public FoodHabitBean getFood_habit() {
        return food_habit == null ? new FoodHabitBean() : food_habit;
    }

    public void setFood_habit(FoodHabitBean food_habit) {
        this.food_habit = food_habit;
    }

    public PersonalDescriptionBean getPersonal_description() {
        return personal_description == null ? new PersonalDescriptionBean() : personal_description;
    }

    public void setPersonal_description(PersonalDescriptionBean personal_description) {
        this.personal_description = personal_description;
    }

}
