/*
 * Holds a record's past medical history as plain strings: history, check results, diagnoses and
 * long-term medications, with two of them paired with remark fields. It is Serializable, as is the
 * ArchivesDetailsBean that holds it. That bean's getter returns a fresh instance of this class,
 * with every field null, when the record has none.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

public class PastMedicalHistoryBean implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3551945587244489051L;

    private String id;
    /**
     * 常见病史
     */
    private String common_medical_history;
    /**
     * 检查结果
     */
    private String check_result;
    /**
     * 中医诊断
     */
    private String tcm_diagnosis;
    /**
     * 西医诊断
     */
    private String western_diagnosis;
    /**
     * 长期用药
     */
    private String long_term_medications;

    /**
     * 常见病史备注
     */
    private String common_medical_history_remark;
    /**
     * 检查结果备注
     */
    private String check_result_remark;
    /**
     * Kept apart from id; ArchivesBean carries a field of the same name, and nothing here ties the
     * two together.
     */
    private String past_medical_history_id;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The remark getters and setters pass values through unchanged; unlike FoodHabitBean, no field
     * here is decoded for display.
     */
    public String getCommon_medical_history_remark() {
        return common_medical_history_remark;
    }

    public void setCommon_medical_history_remark(String common_medical_history_remark) {
        this.common_medical_history_remark = common_medical_history_remark;
    }

    public String getCheck_result_remark() {
        return check_result_remark;
    }

    public void setCheck_result_remark(String check_result_remark) {
        this.check_result_remark = check_result_remark;
    }

    public String getPast_medical_history_id() {
        return past_medical_history_id;
    }

    public void setPast_medical_history_id(String past_medical_history_id) {
        this.past_medical_history_id = past_medical_history_id;
    }

    /**
     * Returns the stored text as is, so the result is null when the record omits it.
     */
    public String getCommon_medical_history() {
        return common_medical_history;
    }

    public void setCommon_medical_history(String common_medical_history) {
        this.common_medical_history = common_medical_history;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getTcm_diagnosis() {
        return tcm_diagnosis;
    }

    public void setTcm_diagnosis(String tcm_diagnosis) {
        this.tcm_diagnosis = tcm_diagnosis;
    }

    public String getWestern_diagnosis() {
        return western_diagnosis;
    }

    public void setWestern_diagnosis(String western_diagnosis) {
        this.western_diagnosis = western_diagnosis;
    }

    public String getLong_term_medications() {
        return long_term_medications;
    }

    public void setLong_term_medications(String long_term_medications) {
        this.long_term_medications = long_term_medications;
    }
}
