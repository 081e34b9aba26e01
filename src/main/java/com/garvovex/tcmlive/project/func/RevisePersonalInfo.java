/*
 * Edits the current user's profile: the constructor seeds request fields from the stored user, and
 * chained setters change both a field and that user object. commit sends nickname, avatar, sign,
 * intro and gender to the profile endpoint. On success it saves the edited user, posts it on RxBus
 * with code 100, then notifies the callback.
 */
package com.garvovex.tcmlive.project.func;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.tools.RxUtils;

import gorden.rxbus2.RxBus;

/**
 * 修改个人资料
 */
public class RevisePersonalInfo {

    /**
     * Setters change this user at once, but it is written back to the database only after commit
     * succeeds.
     */
    private final User mUserInfo;

    /*请求参数*/
    private String avatar;
    private String gender;
    private String nickname;
    private String sign;
    private String intro;
    private String mobile;
    private String verificationCode;

    private Callback mCallback;

    /**
     * Seeding from the stored values means a commit after changing one field resends the others
     * unchanged.
     */
    public RevisePersonalInfo() {
        mUserInfo = UserDBManager.getInstance().getUser();
        avatar = mUserInfo.getAvatar(); // 头像
        gender = mUserInfo.getGender(); // 性别
        nickname = mUserInfo.getNickname(); //昵称
        sign = mUserInfo.getSign(); // 个性签名
        intro = mUserInfo.getIntro();   // 个人简介
        mobile = null; // 手机号
        verificationCode = null; // 验证码
    }

    public void commit() {
        Api.getService(UserService.class)
                .profile(nickname, avatar, sign, intro, gender)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Saved only inside onSuccess, so a failed request leaves the database
                        // untouched.
                        UserDBManager.getInstance().update(mUserInfo);
                        // Subscribers to code 100 receive the updated user.
                        RxBus.get().send(100, mUserInfo);
                        if (mCallback != null) {
                            mCallback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Set this before commit; a null callback is skipped.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public RevisePersonalInfo setAvatar(String avatar) {
        this.avatar = avatar;
        mUserInfo.setAvatar(avatar);
        return this;
    }

    public RevisePersonalInfo setGender(String gender) {
        this.gender = gender;
        mUserInfo.setGender(gender);
        return this;
    }

    public RevisePersonalInfo setNickname(String nickname) {
        this.nickname = nickname;
        mUserInfo.setNickname(nickname);
        return this;
    }

    public RevisePersonalInfo setSign(String sign) {
        this.sign = sign;
        mUserInfo.setSign(sign);
        return this;
    }

    public RevisePersonalInfo setIntro(String intro) {
        this.intro = intro;
        mUserInfo.setIntro(intro);
        return this;
    }

    /**
     * Updates the local user and field; commit does not pass mobile to profile.
     */
    public RevisePersonalInfo setMobile(String mobile) {
        this.mobile = mobile;
        mUserInfo.setMobile(mobile);
        return this;
    }

    /**
     * Kept only here: it is not copied to the user and commit does not send it.
     */
    public RevisePersonalInfo setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        return this;
    }

    public interface Callback {
        void onSuccess();
    }
}
