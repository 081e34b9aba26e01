/*
 * Represents one user account: profile, social login IDs, tokens, counters and VIP data. The full
 * constructor and the setters fill the fields. Several getters replace null with a default, so
 * callers get "" or "0" instead of null, and getStrGender turns the gender code into a label.
 * merge hands field combining to ClassUtils. The static isLogin and isBindMobile read the stored
 * current user from UserDBManager, not from any instance.
 */
package com.garvovex.tcmlive.net.model;

import android.text.TextUtils;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.ws.common.utils.ClassUtils;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Argument order must match the assignments below. Many neighbouring parameters are Strings,
     * so swapping two still compiles. is_follow and lastest_video_intro are not parameters and
     * keep false and null.
     */
    public User(String user_id, String avatar, String nickname, String is_vip, String gender, String wechat_openid, String qq_openid, String mobile, String sign, String accid, String acctoken, String access_token, String intro, int login_time, int video_count, int is_read, int money, int fans_count, int vip_level_id, String hw_user_id, String health_num, String doctor_id) {
        this.user_id = user_id;
        this.avatar = avatar;
        this.nickname = nickname;
        this.is_vip = is_vip;
        this.gender = gender;
        this.wechat_openid = wechat_openid;
        this.qq_openid = qq_openid;
        this.mobile = mobile;
        this.sign = sign;
        this.accid = accid;
        this.acctoken = acctoken;
        this.access_token = access_token;
        this.intro = intro;
        this.login_time = login_time;
        this.video_count = video_count;
        this.is_read = is_read;
        this.money = money;
        this.fans_count = fans_count;
        this.vip_level_id = vip_level_id;
        this.hw_user_id = hw_user_id;
        this.health_num = health_num;
        this.doctor_id = doctor_id;
    }

    /**
     * Leaves every String null and every number and flag at zero or false; the null-safe getters
     * then return "" or "0".
     */
    public User() {

    }

    private boolean is_follow;
    private int vip_level_id;
    /**
     * Fixed so that serialized users stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -8605506404287543922L;

    private String user_id;
    private String avatar;
    private String nickname;
    private String is_vip;
    private String gender;
    private String wechat_openid;
    private String qq_openid;
    private String mobile;
    private String sign;

    private String accid;

    private String acctoken;
    private String access_token;
    private String intro;
    private int login_time;
    private int video_count;
    private int is_read;
    private int money;
    private int fans_count;


    /**
     * Has a getter but no setter or constructor parameter, so no method in this class fills it.
     */
    private String lastest_video_intro;


    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getVip_level_id() {
        return vip_level_id;
    }

    public void setVip_level_id(int vip_level_id) {
        this.vip_level_id = vip_level_id;
    }

    public String getLastest_video_intro() {
        return lastest_video_intro;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Null becomes "" here, as in getAvatar, getNickname and getSign. The other String getters
     * return null unchanged.
     */
    public String getIntro() {
        return intro == null ? "" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * May return null; isLogin treats null and empty alike through TextUtils.isEmpty.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Null becomes "0", not "", so getStrGender never sees null.
     */
    public String getGender() {
        return gender == null ? "0" : gender;
    }

    /**
     * "1" gives 男, "2" gives 女, and everything else gives 保密, including the "0" that getGender
     * returns for null.
     */
    public String getStrGender() {
        String temp = getGender();
        return temp.equals("1") ? "男" : temp.equals("2") ? "女" : "保密";
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    /**
     * May return null; isBindMobile relies on TextUtils.isEmpty to treat null and empty as not
     * bound.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAcctoken() {
        return acctoken;
    }

    public void setAcctoken(String acctoken) {
        this.acctoken = acctoken;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getLogin_time() {
        return login_time;
    }

    public void setLogin_time(int login_time) {
        this.login_time = login_time;
    }

    /**
     * Passes this and the argument to ClassUtils.merge; which fields are copied, and how nulls are
     * handled, is decided there.
     */
    public void merge(User merge) {
        ClassUtils.merge(this, merge);
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    private String hw_user_id;
    private String health_num;
    private String doctor_id;

    public String getHw_user_id() {
        return hw_user_id;
    }

    public void setHw_user_id(String hw_user_id) {
        this.hw_user_id = hw_user_id;
    }

    public String getHealth_num() {
        return health_num;
    }

    public void setHealth_num(String health_num) {
        this.health_num = health_num;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    /**
     * Reads the current user from the UserDBManager singleton on each call. A stored user whose
     * user_id is null or empty counts as logged out.
     */
    public static boolean isLogin() {
        UserDBManager manager = UserDBManager.getInstance();
        User currentUser = manager.getUser();
        return !TextUtils.isEmpty(currentUser.getUser_id());
    }

    /**
     * Same lookup as isLogin, but checks mobile: true only when the stored user's mobile is
     * non-empty.
     */
    public static boolean isBindMobile() {
        UserDBManager manager = UserDBManager.getInstance();
        User currentUser = manager.getUser();
        return !TextUtils.isEmpty(currentUser.getMobile());
    }
}
