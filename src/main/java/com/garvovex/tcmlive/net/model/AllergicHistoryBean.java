/*
 * Holds one patient's allergy history as plain strings: common allergens with a free-text remark,
 * drug allergies, and allergic diseases with medication. It is Serializable, as is the
 * ArchivesDetailsBean that holds it. That bean's getter returns a fresh empty instance of this
 * class, with every field null, when the record has none.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

public class AllergicHistoryBean implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 6611350913756248364L;


    private String id;
    /**
     * 常见过敏原
     */
    private String common_allergy;
    /**
     * 药物
     */
    private String drug_allergy;
    /**
     * 疾病
     */
    private String allergic_diseases_medication;
    /**
     * 常见过敏原备注
     */
    private String common_allergy_remark;
    /**
     * Kept separately from id; ArchivesBean carries a field of the same name, and no code here
     * ties the two together.
     */
    private String allergic_history_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommon_allergy_remark() {
        return common_allergy_remark;
    }

    public void setCommon_allergy_remark(String common_allergy_remark) {
        this.common_allergy_remark = common_allergy_remark;
    }

    public String getAllergic_history_id() {
        return allergic_history_id;
    }

    public void setAllergic_history_id(String allergic_history_id) {
        this.allergic_history_id = allergic_history_id;
    }

    public String getCommon_allergy() {
        return common_allergy;
    }

    public void setCommon_allergy(String common_allergy) {
        this.common_allergy = common_allergy;
    }

    public String getAllergic_diseases_medication() {
        return allergic_diseases_medication;
    }

    public void setAllergic_diseases_medication(String allergic_diseases_medication) {
        this.allergic_diseases_medication = allergic_diseases_medication;
    }

    public String getDrug_allergy() {
        return drug_allergy;
    }

    public void setDrug_allergy(String drug_allergy) {
        this.drug_allergy = drug_allergy;
    }
}
