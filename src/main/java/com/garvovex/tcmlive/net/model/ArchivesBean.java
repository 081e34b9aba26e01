/*
 * Represents one electronic record entry in a list and, by extending SectionEntity, can also serve
 * as a section header row. Alongside display fields such as title, date, doctor name, unread
 * comment count, progress and step, it carries the ids of the record's six sub-records and its PDF
 * state. Equality goes by id when one is set, so List.contains or indexOf on a list of these beans
 * matches an entry with the same id.
 */
package com.garvovex.tcmlive.net.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * 电子病历（档案）
 */
public class ArchivesBean extends SectionEntity implements Serializable {
    private String id;
    private String title;
    private String date;
    private int comments_count;//未读消息条数
    private String doctor_name;
    /**
     * progress and step are primitive ints, so a missing value reads as 0 rather than null.
     */
    private int progress;
    private int step;
    /**
     * is_replyed and is_generated stay raw strings and are not turned into booleans here, unlike
     * ArchivesDetailsBean.getIs_paid; callers compare the raw values themselves.
     */
    private String is_replyed;
    private String doctor_id;
    private String external_characteristic_id;
    private String personal_description_id;
    private String sleep_id;
    private String food_habit_id;
    private String allergic_history_id;
    private String past_medical_history_id;
    private String result;
    /**
     * pdf_date is a primitive long that reads 0 when absent, while date is kept as an unparsed
     * string.
     */
    private long pdf_date;
    private String is_generated;

    private String remind_word;

    public String getRemind_word() {
        return remind_word;
    }

    public void setRemind_word(String remind_word) {
        this.remind_word = remind_word;
    }

    /**
     * Creates a plain item row, with isHeader false and an empty header string; this is the form
     * used when the bean is filled field by field rather than built as a section header.
     */
    public ArchivesBean() {
        super(false, "");
    }

    /**
     * Builds a section header row when isHeader is true; header is the text that SectionEntity
     * holds for that row.
     */
    public ArchivesBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getIs_generated() {
        return is_generated;
    }

    public void setIs_generated(String is_generated) {
        this.is_generated = is_generated;
    }

    public long getPdf_date() {
        return pdf_date;
    }

    public void setPdf_date(long pdf_date) {
        this.pdf_date = pdf_date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPast_medical_history_id() {
        return past_medical_history_id;
    }

    public void setPast_medical_history_id(String past_medical_history_id) {
        this.past_medical_history_id = past_medical_history_id;
    }

    public String getAllergic_history_id() {
        return allergic_history_id;
    }

    public void setAllergic_history_id(String allergic_history_id) {
        this.allergic_history_id = allergic_history_id;
    }

    public String getFood_habit_id() {
        return food_habit_id;
    }

    public void setFood_habit_id(String food_habit_id) {
        this.food_habit_id = food_habit_id;
    }

    public String getSleep_id() {
        return sleep_id;
    }

    public void setSleep_id(String sleep_id) {
        this.sleep_id = sleep_id;
    }

    public String getPersonal_description_id() {
        return personal_description_id;
    }

    public void setPersonal_description_id(String personal_description_id) {
        this.personal_description_id = personal_description_id;
    }

    public String getExternal_characteristic_id() {
        return external_characteristic_id;
    }

    public void setExternal_characteristic_id(String external_characteristic_id) {
        this.external_characteristic_id = external_characteristic_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getIs_replyed() {
        return is_replyed;
    }

    public void setIs_replyed(String is_replyed) {
        this.is_replyed = is_replyed;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Two beans with the same non-null id are equal even if every other field differs; for
     * example, two beans with id "7" and different titles are equal. If this bean's id is null, it
     * defers to the superclass equals even when the other bean has an id. Arguments that are not
     * ArchivesBean also defer to the superclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof ArchivesBean) {
            return this.id != null ? this.id.equals(((ArchivesBean) obj).id) : super.equals(obj);
        }
        return super.equals(obj);
    }
}
