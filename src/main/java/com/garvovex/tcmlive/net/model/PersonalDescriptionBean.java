/*
 * Carries one person's health self-description: emotions, body areas, sleep, bowel habits,
 * exercise, hobbies, smoking and drinking, most with a free-text remark. Nearly every value is a
 * String that is stored and returned unchanged. The smoking, drinking and fixed-time bowel flags
 * are different: they are stored as raw codes, and their getters turn them into the display words
 * 是 or 否. isSmking and isDringKing build on those translated getters, so they depend on that
 * mapping staying as it is. The class is Serializable with a fixed UID, so instances can be passed
 * or kept in serialized form.
 */
package com.garvovex.tcmlive.net.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PersonalDescriptionBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible edits; without it Java
     * derives a UID from the class shape, and adding or removing a field would break reading older
     * data.
     */
    private static final long serialVersionUID = 7755138040157233988L;

    private String id;// 体质ID
    private String personal_description_id;// 关联个人描述ID
    private String common_emotion;// 一般情绪
    private String special_emotion;// 特殊病态情绪
    private String head;// 头
    private String neck;// 颈
    private String heart;// 胸
    private String intestines_stomach;// 胃或肠
    private String belly;// 腹
    private String sleep_time;// 平均睡眠时长
    private String skin;// 皮肤状态
    private String sleep;// 睡眠情况
    private String is_fixation_time_defecation;// 是否每天定时排便
    /**
     * Stored and returned unchanged, unlike is_fixation_time_defecation, which is translated on
     * read.
     */
    private String defecation;
    private String body_sensation;// 身体感触
    private String menstruation;// 行经感受
    private String exercise_condition;// 运动状况
    private String personal_hobby;// 个人爱好
    private String remark;// 备注
    /**
     * Free-text remarks for the categories above, from emotions to body sensation. None is checked
     * against its category value, and each getter returns null when unset.
     */
    private String common_emotion_remark;
    private String special_emotion_remark;
    private String head_remark;
    private String neck_remark;
    private String heart_remark;
    private String intestines_stomach_remark;
    private String belly_remark;
    private String skin_remark;
    private String sleep_remark;
    private String defecation_remark;
    private String body_sensation_remark;
    /**
     * Raw flag codes in which only "1" counts as yes. The getters below turn them into display
     * words, and no method here returns the raw code.
     */
    private String is_dringking;
    private String is_smoking;

    /**
     * Null or empty gives "", "1" gives 是, and any other value, such as "0" or "2", gives 否. The
     * result is a label, not a code: passing it back into setIs_smoking stores 是, which is not
     * "1", so it then reads as 否.
     */
    public String getIs_smoking() {
        return TextUtils.isEmpty(is_smoking) ? "" : is_smoking.equals("1") ? "是" : "否";
    }

    public void setIs_smoking(String is_smoking) {
        this.is_smoking = is_smoking;
    }

    /**
     * Same mapping as getIs_smoking: null or empty gives "", "1" gives 是, and anything else gives
     * 否.
     */
    public String getIs_dringking() {
        return TextUtils.isEmpty(is_dringking) ? "" : is_dringking.equals("1") ? "是" : "否";
    }

    /**
     * True only when the stored code is exactly "1". An unset flag and any other code both give
     * false, because they map to "" or 否.
     */
    public boolean isDringKing() {
        return getIs_dringking().equals("是");
    }

    /**
     * Mirror of isDringKing for the smoking flag: true only for a stored "1".
     */
    public boolean isSmking() {
        return getIs_smoking().equals("是");
    }

    public void setIs_dringking(String is_dringking) {
        this.is_dringking = is_dringking;
    }

    /**
     * Free-text amounts kept apart from the yes/no flags; nothing here clears or checks them when
     * the matching flag reads 否.
     */
    private String smoking_amount;// 抽烟量
    private String drinking_amount;// 饮酒量

    public String getSmoking_amount() {
        return smoking_amount;
    }

    public void setSmoking_amount(String smoking_amount) {
        this.smoking_amount = smoking_amount;
    }

    public String getDrinking_amount() {
        return drinking_amount;
    }

    public void setDrinking_amount(String drinking_amount) {
        this.drinking_amount = drinking_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommon_emotion_remark() {
        return common_emotion_remark;
    }

    public void setCommon_emotion_remark(String common_emotion_remark) {
        this.common_emotion_remark = common_emotion_remark;
    }

    public String getSpecial_emotion_remark() {
        return special_emotion_remark;
    }

    public void setSpecial_emotion_remark(String special_emotion_remark) {
        this.special_emotion_remark = special_emotion_remark;
    }

    public String getHead_remark() {
        return head_remark;
    }

    public void setHead_remark(String head_remark) {
        this.head_remark = head_remark;
    }

    public String getNeck_remark() {
        return neck_remark;
    }

    public void setNeck_remark(String neck_remark) {
        this.neck_remark = neck_remark;
    }

    public String getHeart_remark() {
        return heart_remark;
    }

    public void setHeart_remark(String heart_remark) {
        this.heart_remark = heart_remark;
    }

    public String getIntestines_stomach_remark() {
        return intestines_stomach_remark;
    }

    public void setIntestines_stomach_remark(String intestines_stomach_remark) {
        this.intestines_stomach_remark = intestines_stomach_remark;
    }

    public String getBelly_remark() {
        return belly_remark;
    }

    public void setBelly_remark(String belly_remark) {
        this.belly_remark = belly_remark;
    }

    public String getSkin_remark() {
        return skin_remark;
    }

    public void setSkin_remark(String skin_remark) {
        this.skin_remark = skin_remark;
    }

    public String getSleep_remark() {
        return sleep_remark;
    }

    public void setSleep_remark(String sleep_remark) {
        this.sleep_remark = sleep_remark;
    }

    public String getDefecation_remark() {
        return defecation_remark;
    }

    public void setDefecation_remark(String defecation_remark) {
        this.defecation_remark = defecation_remark;
    }

    public String getBody_sensation_remark() {
        return body_sensation_remark;
    }

    public void setBody_sensation_remark(String body_sensation_remark) {
        this.body_sensation_remark = body_sensation_remark;
    }

    public String getPersonal_description_id() {
        return personal_description_id;
    }

    public void setPersonal_description_id(String personal_description_id) {
        this.personal_description_id = personal_description_id;
    }

    public String getCommon_emotion() {
        return common_emotion;
    }

    public void setCommon_emotion(String common_emotion) {
        this.common_emotion = common_emotion;
    }

    public String getSpecial_emotion() {
        return special_emotion;
    }

    public void setSpecial_emotion(String special_emotion) {
        this.special_emotion = special_emotion;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNeck() {
        return neck;
    }

    public void setNeck(String neck) {
        this.neck = neck;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getIntestines_stomach() {
        return intestines_stomach;
    }

    public void setIntestines_stomach(String intestines_stomach) {
        this.intestines_stomach = intestines_stomach;
    }

    public String getBelly() {
        return belly;
    }

    public void setBelly(String belly) {
        this.belly = belly;
    }

    public String getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getIs_fixation_time_defecation() {
        // Unlike the smoking and drinking getters, only "2" maps to 否. Null gives "", "1" gives 是,
        // "2" gives 否, and every other value, including "" and "0", gives "". An empty string
        // passes the null check but fails both equals tests, so it ends at "".
        return is_fixation_time_defecation == null ? "" : is_fixation_time_defecation.equals("1") ? "是" : is_fixation_time_defecation.equals("2") ? "否" : "";
    }

    public void setIs_fixation_time_defecation(String is_fixation_time_defecation) {
        this.is_fixation_time_defecation = is_fixation_time_defecation;
    }

    public String getDefecation() {
        return defecation;
    }

    public void setDefecation(String defecation) {
        this.defecation = defecation;
    }

    public String getBody_sensation() {
        return body_sensation;
    }

    public void setBody_sensation(String body_sensation) {
        this.body_sensation = body_sensation;
    }

    public String getMenstruation() {
        return menstruation;
    }

    public void setMenstruation(String menstruation) {
        this.menstruation = menstruation;
    }

    public String getExercise_condition() {
        return exercise_condition;
    }

    public void setExercise_condition(String exercise_condition) {
        this.exercise_condition = exercise_condition;
    }

    public String getPersonal_hobby() {
        return personal_hobby;
    }

    public void setPersonal_hobby(String personal_hobby) {
        this.personal_hobby = personal_hobby;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
