/*
 * Builds the key/value parameter maps for the app's network requests, with one static method per
 * request. Each method takes a fresh HashMap from getMap, puts the parameter names the request
 * uses (mostly snake_case) and returns the map; the methods never call one another and keep no
 * fields. Optional values are handled in one of three ways: left out when null, left out when null
 * or empty through TextUtils.isEmpty, or replaced with an empty string so the key is always
 * present. Only archiveBuy reads outside state, taking the stored user from UserDBManager and a
 * device id from Local.
 */
package com.garvovex.tcmlive.net;

import android.text.TextUtils;

import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and the class has no fields, so the calls don't depend on each other and
 * can be made in any order; each call returns a new map that belongs to the caller, who may add
 * more keys to it.
 */
public class HttpParams {

    /**
     * Each builder except deleteCollect gets its map here. A new HashMap per call means two
     * requests never share entries. HashMap allows null values, so a put with a null argument
     * still creates the key with a null value.
     */
    private static Map<String, Object> getMap() {
        return new HashMap<String, Object>();
    }

    // 获取验证码
    public static Map<String, Object> verificationCode(String mobile) {
        Map<String, Object> params = HttpParams.getMap();
        // No check on mobile: a null value is stored under the "mobile" key rather than skipped.
        params.put("mobile", mobile);
        return params;
    }

    // 注册
    public static Map<String, Object> register(String mobile,String verificationCode, String password) {
        // All three values are put unchecked. The code key is verification_code, the same name
        // bindMobilePhone, verifyMobile and profile use.
        Map<String, Object> params = HttpParams.getMap();
        params.put("mobile", mobile);
        params.put("verification_code", verificationCode);
        params.put("password", password);
        return params;
    }

    // 登录
    public static Map<String, Object> login(String mobile, String health_num, String password) {
        Map<String, Object> params = HttpParams.getMap();
        // The fixed login_type tells this password overload ("1") apart from the third-party
        // overload below ("2"). The two overloads differ only in their number of String arguments
        // (three here, five there).
        params.put("login_type", "1");
        // Only a null check, so an empty string is still sent. Either identifier may be null:
        // login(m, null, p) yields the three keys login_type, mobile and password, and login(null,
        // null, p) yields only login_type and password.
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        if (health_num != null) {
            params.put("health_num", health_num);
        }
        // The password is put even when it is null, so the key is present on every password login.
        params.put("password", password);
        return params;
    }

    // 第三方登录
    public static Map<String, Object> login(String wechat_openid, String qq_openid, String nickname, String avatar, String gender) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("login_type", "2");
        // TextUtils.isEmpty treats null and "" alike, so an empty openid is left out. Passing one
        // openid and an empty other, as in login(w, "", n, a, g), sends wechat_openid but no
        // qq_openid.
        if (!TextUtils.isEmpty(wechat_openid)) {
            params.put("wechat_openid", wechat_openid);
        }
        if (!TextUtils.isEmpty(qq_openid)) {
            params.put("qq_openid", qq_openid);
        }
        // The profile fields are not checked; nickname, avatar and gender are always present, with
        // null values if no values were given.
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("gender", gender);
        return params;
    }

    // 首页轮播
    public static Map<String, Object> banners(String user_id) {
        Map<String, Object> params = HttpParams.getMap();
        // With a null or empty user_id the map stays empty, and the request carries no parameters
        // at all.
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", user_id);
        }
        return params;
    }

    // 推荐
    public static Map<String, Object> recommendation(String user_id, String page, String page_size) {
        // Each of the three values is optional on its own. For example, recommendation("", "2",
        // "10") returns only page and page_size, because the empty user_id fails the isEmpty test.
        Map<String, Object> params = HttpParams.getMap();
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", user_id);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(page_size)) {
            params.put("page_size", page_size);
        }
        return params;
    }

    // 热词
    public static Map<String, Object> hotWords(String user_id) {
        // Same rule as banners: user_id is sent only when it is neither null nor empty, otherwise
        // an empty map is returned.
        Map<String, Object> params = HttpParams.getMap();
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", user_id);
        }
        return params;
    }

    // 搜索
    public static Map<String, Object> search(String user_id, String keyword, String page, String page_size) {
        Map<String, Object> params = HttpParams.getMap();
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", user_id);
        }
        // The keyword is the one required value here. It is put with no check, so a null or empty
        // keyword is still sent, while user_id, page and page_size are skipped when null or empty.
        params.put("keyword", keyword);
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(page_size)) {
            params.put("page_size", page_size);
        }
        return params;
    }

    // 主播搜索《搜索点赞等人都会用到》
    public static Map<String, Object> userSearch(String user_id, String key, String page, String page_size) {
        // Unlike search, nothing is checked: all four keys are always present, including null
        // ones. The search term uses the key "key", not "keyword".
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        params.put("key", key);
        params.put("page", page);
        params.put("page_size", page_size);
        return params;
    }

    // 主播推荐
    public static Map<String, Object> userRecommendation(String userId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 我的关注列表
    public static Map<String, Object> follows(String user_id, String page, String page_size) {
        // Paging values are passed through as strings with no parsing or range check, so "0", "-1"
        // or null reach the map unchanged. The same holds for the other page/page_size builders
        // that have no null check.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("page_size", page_size);
        return params;
    }

    // 用户信息
    public static Map<String, Object> myInfo(String user_id) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        return params;
    }

    // 绑定手机号码
    public static Map<String, Object> bindMobilePhone(String userId, String mobile, String verificationCode,
                                                      String password) {
        // All four keys are always put. The user is identified by user_id in addition to the
        // mobile being bound.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("mobile", mobile);
        params.put("verification_code", verificationCode);
        params.put("password", password);
        return params;
    }

    // 重置密码
    public static Map<String, Object> resetPassword(String mobile, String password) {
        // Only mobile and password are sent. Unlike bindMobilePhone, this map has no
        // verification_code key.
        Map<String, Object> params = HttpParams.getMap();
        params.put("mobile", mobile);
        params.put("password", password);
        return params;
    }

    // 验证用户手机号码
    public static Map<String, Object> verifyMobile(String mobile, String verification_code) {
        // The same mobile/verification_code pair that register uses, but without a password.
        Map<String, Object> params = HttpParams.getMap();
        params.put("mobile", mobile);
        params.put("verification_code", verification_code);
        return params;
    }

    // 个人资料修改
    public static Map<String, Object> profile(String userId, String avatar, String nickname, String sign,
                                              String gender, String intro, String mobile, String verificationCode) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("avatar", avatar);
        params.put("nickname", nickname);
        params.put("sign", sign);
        params.put("gender", gender);
        params.put("intro", intro);
        // mobile and verification_code are put only when non-null, so an edit that leaves out the
        // phone number sends just the six profile keys. An empty string, though, is still sent.
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        if (verificationCode != null) {
            params.put("verification_code", verificationCode);
        }
        return params;
    }

    // 获取收藏列表接口
    public static Map<String, Object> collects(String userId, String page, String pageSize) {
        // Paged list keyed by user_id, with the same three-key shape as follows, transactions and
        // contribution.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    // 删除收藏
    public static Map<String, Object> deleteCollect(String userId, String videoId) {
        // Builds its HashMap directly instead of through getMap. The key is the plural video_ids,
        // and the string is put exactly as given, with no splitting or joining here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("video_ids", videoId);
        return params;
    }

    // 收藏
    public static Map<String, Object> collect(String userId, String videoId) {
        // Same two keys as videoInfo, prop, leaveRoom, closeChannel, buy and bought, so maps built
        // by these methods with equal arguments are equal.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 专辑详情
    public static Map<String, Object> videoInfo(String userId, String videoId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 获取我的余额
    public static Map<String, Object> balance(String userId) {
        // Single user_id key; balance, applyAnchor, verifyAnchor, resetAccessToken, vipLevel,
        // accountDetailCount and myInfo all return the same one-key shape.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 获取我的交易流水
    public static Map<String, Object> transactions(String userId, String page, String pageSize) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    // 主播视频
    public static Map<String, Object> vods(String userId, String userIdToFind, String page, String pageSize) {
        // Carries two user ids: user_id and user_id_to_find. userDetails and haveProps use the
        // same pair of key names.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("user_id_to_find", userIdToFind);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    // 身份认证
    public static Map<String, Object> authentication(String user_id, String idcard_front_url, String idcard_back_url,
                                                     String real_name, String idcard_number) {
        // All five identity values are always put; none is checked or left out.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        params.put("idcard_front_url", idcard_front_url);
        params.put("idcard_back_url", idcard_back_url);
        params.put("real_name", real_name);
        params.put("idcard_number", idcard_number);
        return params;
    }

    // 申请成为主播
    public static Map<String, Object> applyAnchor(String userId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 验证是否为主播
    public static Map<String, Object> verifyAnchor(String userId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 开始直播
    public static Map<String, Object> startLive(String userId, String cover, String intro, String direction) {
        // The direction value is passed as a string, as given; nothing here limits which values it
        // may take.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("cover", cover);
        params.put("intro", intro);
        params.put("direction", direction);
        return params;
    }

    //  用户详细信息
    public static Map<String, Object> userDetails(String user_id, String findId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        params.put("user_id_to_find", findId);
        return params;
    }

    // 关注接口
    public static Map<String, Object> addFollow(String user_id, String targetId) {
        // Puts the target under user_id_to_follow. That key name also appears in unfollow,
        // verifyFollow and sendProp.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", user_id);
        params.put("user_id_to_follow", targetId);
        return params;
    }

    // 取消关注
    public static Map<String, Object> unfollow(String userId, String targetId) {
        // Builds exactly the same keys as addFollow, so nothing in the map tells a follow from an
        // unfollow.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("user_id_to_follow", targetId);
        return params;
    }

    // 粉丝列表
    public static Map<String, Object> fans(String userId, String page, String pageSize, String key) {
        // A paged list with an extra search "key", which is put even when null.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("key", key);
        return params;
    }

    // 我的贡献
    public static Map<String, Object> contribution(String userId, String page, String pageSize) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    // 我的贡献详情
    public static Map<String, Object> contributionDetails(String userId, String send_prop_user_id, String page, String page_size) {
        // Adds send_prop_user_id to the contribution paging keys.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("send_prop_user_id", send_prop_user_id);
        params.put("page", page);
        params.put("page_size", page_size);
        return params;
    }

    // 弹幕列表
    public static Map<String, Object> bulletScreenList(String userId, String videoId, String beginTime,
                                                       String endTime, String type) {
        // The time range and type are sent as strings with no parsing or ordering check, so
        // begin_time may be later than end_time.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("begin_time", beginTime);
        params.put("end_time", endTime);
        params.put("type", type);
        return params;
    }

    // 发送弹幕
    public static Map<String, Object> sendBulletScreen(String userId, String videoId, String content,
                                                       String offsetSecond) {
        // offset_second is the only optional key here: it is put when non-null, so
        // sendBulletScreen(u, v, c, null) sends three keys and any non-null offset sends four.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("content", content);
        if (offsetSecond != null) {
            params.put("offset_second", offsetSecond);
        }
        return params;
    }

    // 点赞／取消点赞
    public static Map<String, Object> upvote(String userId, String barrageId, String type) {
        // type is passed through unchecked. The same method serves both directions of the action,
        // and only this value differs between the two.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("barrage_id", barrageId);
        params.put("type", type);
        return params;
    }

    // 道具
    public static Map<String, Object> prop(String userId, String videoId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 赠送道具
    public static Map<String, Object> sendProp(String userId, String videoId, String propsId,
                                               String userIdToFollow, String amount) {
        // amount is a string and is not parsed, so the map accepts any text, including zero or
        // negative values.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("props_id", propsId);
        params.put("user_id_to_follow", userIdToFollow);
        params.put("amount", amount);
        return params;
    }

    // 看过的人
    public static Map<String, Object> haveProps(String userId, String userIdToFind, String beginTime,
                                                String endTime) {
        // The same time-range keys as bulletScreenList, paired with user_id_to_find instead of a
        // video id.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("user_id_to_find", userIdToFind);
        params.put("begin_time", beginTime);
        params.put("end_time", endTime);
        return params;
    }

    // 验证是否关注
    public static Map<String, Object> verifyFollow(String userId, String user_id_to_follow) {
        // Same key pair as addFollow and unfollow.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("user_id_to_follow", user_id_to_follow);
        return params;
    }

    // 判断是否购买
    public static Map<String, Object> channelViews(String userId, String videoId, String videoUserId) {
        // Adds video_user_id to the user_id/video_id pair that buy and bought send.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        params.put("video_user_id", videoUserId);
        return params;
    }

    // 用户退出房间
    public static Map<String, Object> leaveRoom(String userId, String videoId) {
        // Same two keys as closeChannel.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 重置获取access_token接口
    public static Map<String, Object> resetAccessToken(String userId) {
        // Only the user id is sent; no existing token value is included.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 停播
    public static Map<String, Object> closeChannel(String userId, String videoId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 充值接口
    public static Map<String, Object> deposit(String userId, String money, String pay_type, String content) {
        // money is sent as an unparsed string, together with pay_type and content. buyCourse uses
        // the same three keys plus course_id.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("money", money);
        params.put("pay_type", pay_type);
        params.put("content", content);
        return params;
    }

    // 购买
    public static Map<String, Object> buy(String userId, String videoId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 判断是否已购买
    public static Map<String, Object> bought(String userId, String videoId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        return params;
    }

    // 获取会员的等级
    public static Map<String, Object> vipLevel(String userId) {
        // Single user_id key, as in balance.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 购买会员
    public static Map<String, Object> vipBuy(String userId, String vipId) {
        // The level is chosen only by vip_id; no price or amount is in the map.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("vip_id", vipId);
        return params;
    }

    // 账户明细
    public static Map<String, Object> accountDetail(String userId, String type, String incomeType, String page, String pageSize) {
        // user_id and type are always put. The other three are skipped when null, so
        // accountDetail(u, t, null, "1", "20") returns user_id, type, page and page_size, with no
        // income_type.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("type", type);
        if (incomeType != null) {
            params.put("income_type", incomeType);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (pageSize != null) {
            params.put("page_size", pageSize);
        }
        return params;
    }


    // 账户明细数目统计
    public static Map<String, Object> accountDetailCount(String userId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        return params;
    }

    // 获取医生的列表
    public static Map<String, Object> doctors(String userId, String page) {
        // Sends page but no page_size.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        return params;
    }

    // 获取某个医生的信息
    public static Map<String, Object> doctorDetails(String userId, String doctorId) {
        // user_id plus doctor_id. consultList builds the same two keys.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        return params;
    }

    // 可以诊疗的人数
    public static Map<String, Object> doctorPatients(String userId, String doctorId, String max_patients) {
        // Adds max_patients to the doctor pair. maxPatients below sends only user_id and
        // doctor_id, without a max_patients key.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        params.put("max_patients", max_patients);
        return params;
    }

    // 医生微信支付／钱包支付
    public static Map<String, Object> doctorPay(String userId, String doctorId) {
        Map<String, Object> params = HttpParams.getMap();
        // doctor_id is put before user_id, but a HashMap does not keep insertion order, so the
        // order of puts has no effect on the map.
        params.put("doctor_id", doctorId);
        params.put("user_id", userId);
        return params;
    }

    // 购买医生接口
    public static Map<String, Object> maxPatients(String userId, String doctorId) {
        // Same two keys as doctorPay and doctorDetails.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        return params;
    }

    // 购买课程
    public static Map<String, Object> buyCourse(String userId, String courseId, String money, String payType, String content) {
        // Adds course_id to the money, pay_type and content keys that deposit also sends.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("course_id", courseId);
        params.put("money", money);
        params.put("pay_type", payType);
        params.put("content", content);
        return params;
    }

    // 终止诊疗或切换诊疗医生
    public static Map<String, Object> doctorStop(String userId,String doctorId,String toUserId) {
        // The same three keys as isMaster.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("doctor_id", doctorId);
        return params;
    }

    // 图文会话列表
    public static Map<String, Object> consultList(String userId, String doctorId) {
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        return params;
    }

    // 判断是否为主治医生
    public static Map<String, Object> isMaster(String userId, String doctorId, String toUserId) {
        // Identical keys to doctorStop: user_id, doctor_id, to_user_id.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        params.put("to_user_id", toUserId);
        return params;
    }


    // 消息列表
    public static Map<String, Object> messageList(String userId, String page, String pageSize) {
        // Always puts all three paging keys, null or not.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    // 图文会话
    public static Map<String, Object> historyMessage(String userId, String toUserId, String startId, String pageSize) {
        // start_id is left out when null; page_size is always put. For example, historyMessage(u,
        // t, null, "20") sends user_id, to_user_id and page_size.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        if (startId != null) {
            params.put("start_id", startId);
        }
        params.put("page_size", pageSize);
        return params;
    }

    // 发送图文消息
    public static Map<String, Object> sendMessage(String userId, String toUserId, String content, String type) {
        // All four keys are put without checks; type is passed through as given.
        Map<String, Object> params = HttpParams.getMap();
        params.put("user_id", userId);
        params.put("to_user_id", toUserId);
        params.put("content", content);
        params.put("type", type);
        return params;
    }

    /**
     * Takes no arguments and always returns channel and channel_tag, both set to "0". post_users
     * adds the same fixed pair.
     */
    public static Map<String, Object> get_users() {
        Map<String, Object> params = HttpParams.getMap();
        params.put("channel", "0");
        params.put("channel_tag", "0");
        return params;
    }

    // 档案用户基本信息
    public static Map<String, Object> post_users(String healthNum, String id, String name, String age, String area_name,
                                                 String address_content, String sex, String idCard, String duty, String dutyRemark,
                                                 String height, String phone, String weight, String familyMedicalHistories,
                                                 String familyMedicalHistoriesRemark, String workRestTime) {
        // Values are handled in three ways: sex is skipped when null; ID_card and the two
        // family_medical_histories keys become "" when null; every other value is put as given.
        // The id argument is sent as platform_user_id.
        Map<String, Object> params = HttpParams.getMap();
        params.put("health_num", healthNum);
        params.put("channel", "0");
        params.put("channel_tag", "0");
        params.put("platform_user_id", id);
        params.put("name", name);
        params.put("age", age);
        params.put("area_name", area_name);
        params.put("address_content", address_content);
        if (sex != null) {
            params.put("sex", sex);// 性别
        }
        params.put("phone", phone);
        // The key is the mixed-case ID_card, unlike the snake_case keys around it. A null idCard
        // sends "" rather than leaving the key out.
        params.put("ID_card", idCard == null ? "" : idCard);
        params.put("duty", duty);
        params.put("duty_remark", dutyRemark);
        params.put("height", height);
        params.put("weight", weight);
        params.put("family_medical_histories", familyMedicalHistories == null ? "" : familyMedicalHistories);
        params.put("family_medical_histories_remark", familyMedicalHistoriesRemark == null ? "" : familyMedicalHistoriesRemark);
        params.put("work_rest_time", workRestTime);
        return params;
    }

    // 创建档案
    public static Map<String, Object> postArchives(String title) {
        // The archive is created with a title only; no user id is sent.
        Map<String, Object> params = HttpParams.getMap();
        params.put("title", title);
        return params;
    }

    // 我的档案列表
    public static Map<String, Object> archivesList(String page, String perPage) {
        // Archive lists use per_page rather than page_size. Both keys are skipped when null, so
        // archivesList(null, null) returns an empty map.
        Map<String, Object> params = HttpParams.getMap();
        if (page != null) {
            params.put("page", page);
        }
        if (perPage != null) {
            params.put("per_page", perPage);
        }
        return params;
    }

    //  步骤一：过往病史
    public static Map<String, Object> pastMedicalHistories(String commonMedicalHistory, String commonMedicalHistoryRemark,
                                                           String checkResult, String checkResultRemark, String tcmDiagnosis, String westernDiagnosis, String longTermMedications) {
        Map<String, Object> params = HttpParams.getMap();
        // Every value except the remark defaults to "". The remark is instead left out when null,
        // so a call with all nulls sends six keys, each with "".
        params.put("common_medical_history", commonMedicalHistory == null ? "" : commonMedicalHistory);
        if (commonMedicalHistoryRemark != null) {
            params.put("common_medical_history_remark", commonMedicalHistoryRemark);
        }
        params.put("check_result", checkResult == null ? "" : checkResult);
        params.put("check_result_remark", checkResultRemark == null ? "" : checkResultRemark);
        params.put("tcm_diagnosis", tcmDiagnosis == null ? "" : tcmDiagnosis);
        params.put("western_diagnosis", westernDiagnosis == null ? "" : westernDiagnosis);
        params.put("long_term_medications", longTermMedications == null ? "" : longTermMedications);
        return params;
    }

    //  步骤二：过敏史
    public static Map<String, Object> allergicHistories(String commonAllergy, String commonAllergyRemark, String allergicDiseasesMedication, String drugAllergy) {
        Map<String, Object> params = HttpParams.getMap();
        // All four keys are always present; a null value becomes "".
        params.put("common_allergy", commonAllergy == null ? "" : commonAllergy);
        params.put("common_allergy_remark", commonAllergyRemark == null ? "" : commonAllergyRemark);
        params.put("allergic_diseases_medication", allergicDiseasesMedication == null ? "" : allergicDiseasesMedication);
        params.put("drug_allergy", drugAllergy == null ? "" : drugAllergy);
        return params;
    }

    //   步骤三：饮食习惯
    public static Map<String, Object> foodHabits(String isEatOnTime, String habitRemark, String habit) {
        Map<String, Object> params = HttpParams.getMap();
        // Same empty-string default for each of the three values.
        params.put("is_eat_on_time", isEatOnTime == null ? "" : isEatOnTime);
        params.put("habit_remark", habitRemark == null ? "" : habitRemark);
        params.put("habit", habit == null ? "" : habit);
        return params;
    }

    //  步骤四 ：个人习惯
    public static Map<String, Object> personalDescriptions(String exerciseCondition, String personalHobby, String commonEmotion,
                                                           String commonEmotionRemark, String specialEmotion, String specialEmotionRemark, String head,
                                                           String headRemark, String neck, String neckRemark, String heart, String heartRemark,
                                                           String intestinesStomach, String intestinesStomachRemark, String belly,
                                                           String bellyRemark, String skin, String skinRemark, String isFixationTimeDefecation,
                                                           String defecation, String defecationRemark, String bodySensation, String bodySensationRemark,
                                                           String menstruation, String remark, String is_smoking, String is_drinking,
                                                           String smoking_amount, String drinking_amount) {
        Map<String, Object> params = HttpParams.getMap();
        // exercise_condition, personal_hobby, is_smoking and is_drinking are put as given,
        // possibly null. Every other value becomes "" when null.
        params.put("exercise_condition", exerciseCondition);// 运动状况
        params.put("personal_hobby", personalHobby);// 个人爱好
        params.put("common_emotion", commonEmotion == null ? "" : commonEmotion);// 常见情绪
        params.put("common_emotion_remark", commonEmotionRemark == null ? "" : commonEmotionRemark);// 常见情绪备注
        params.put("special_emotion", specialEmotion == null ? "" : specialEmotion);// 情绪变化情况
        params.put("special_emotion_remark", specialEmotionRemark == null ? "" : specialEmotionRemark);// 情绪变化备注
        params.put("head", head == null ? "" : head);// 头情况
        params.put("head_remark", headRemark == null ? "" : headRemark);// 头情况备注
        params.put("neck", neck == null ? "" : neck);// 颈情况
        params.put("neck_remark", neckRemark == null ? "" : neckRemark);// 颈情况备注
        params.put("heart", heart == null ? "" : heart);// 心情况
        params.put("heart_remark", heartRemark == null ? "" : heartRemark);// 心情况备注
        params.put("intestines_stomach", intestinesStomach == null ? "" : intestinesStomach);// 肠 胃 情况
        params.put("intestines_stomach_remark", intestinesStomachRemark == null ? "" : intestinesStomachRemark);// 肠 胃 情况备注
        params.put("belly", belly == null ? "" : belly);// 腹情况
        params.put("belly_remark", bellyRemark == null ? "" : bellyRemark);// 腹情况备注
        params.put("skin", skin == null ? "" : skin);// 皮肤情况
        params.put("skin_remark", skinRemark == null ? "" : skinRemark);// 皮肤情况备注
        params.put("is_fixation_time_defecation", isFixationTimeDefecation == null ? "" : isFixationTimeDefecation);// 是否固定时间排便
        params.put("defecation", defecation == null ? "" : defecation);// 大便情况描述
        params.put("defecation_remark", defecationRemark == null ? "" : defecationRemark);// 大便其他描述
        params.put("body_sensation", bodySensation == null ? "" : bodySensation);// 体感变化
        params.put("body_sensation_remark", bodySensationRemark == null ? "" : bodySensationRemark);// 体感其他描述
        params.put("menstruation", menstruation == null ? "" : menstruation);// 月经周期
        // The menstruation remark is sent under the plain key "remark".
        params.put("remark", remark == null ? "" : remark);// 月经备注
        params.put("is_smoking", is_smoking);// 是否吸烟
        params.put("is_drinking", is_drinking);// 是否饮酒
        params.put("smoking_amount", smoking_amount == null ? "" : smoking_amount);// 吸烟量
        params.put("drinking_amount", drinking_amount == null ? "" : drinking_amount);// 饮酒量
        return params;
    }

    //  外在特征
    public static Map<String, Object> externalCharacteristic(String tongueM, String tongueA, String tongueE, String faceM, String faceA, String faceE) {
        Map<String, Object> params = HttpParams.getMap();
        // Six image keys, each set to "" when its value is null, so the map always has six
        // entries.
        params.put("tongue_m_url", tongueM == null ? "" : tongueM);
        params.put("tongue_a_url", tongueA == null ? "" : tongueA);
        params.put("tongue_e_url", tongueE == null ? "" : tongueE);
        params.put("face_m_url", faceM == null ? "" : faceM);
        params.put("face_a_url", faceA == null ? "" : faceA);
        params.put("face_e_url", faceE == null ? "" : faceE);
        return params;
    }

    // 睡眠
    public static Map<String, Object> sleep(String sleep, String sleepTime, String getUpTime, String isSleepRegular) {
        Map<String, Object> params = HttpParams.getMap();
        // Nothing is defaulted here: a null value is put as null. The sleep argument goes under
        // sleep_info.
        params.put("sleep_info", sleep);// 睡眠情况
        params.put("sleep_time", sleepTime);// 入睡时间
        params.put("get_up_time", getUpTime);// 起床时间
        params.put("is_sleep_regular", isSleepRegular);// 睡眠是否规律
        return params;
    }

    // 评论档案
    public static Map<String, Object> comment(String content) {
        // Only content is sent; nothing in this map identifies the archive.
        Map<String, Object> params = HttpParams.getMap();
        params.put("content", content);
        return params;
    }

    // 获取某个档案的评论列表
    public static Map<String, Object> comments(String page, String perPage) {
        // The same optional page and per_page handling as archivesList: each key is left out when
        // null.
        Map<String, Object> params = HttpParams.getMap();
        if (page != null) {
            params.put("page", page);// 可选
        }
        if (perPage != null) {
            params.put("per_page", perPage);// 可选
        }
        return params;
    }

    // 建档相关推荐医生
    public static Map<String, Object> archivesMessageList(String platformUserId, String page, String perPage) {
        // Unlike archivesList and comments, page and per_page are always put, even when null.
        Map<String, Object> params = HttpParams.getMap();
        params.put("platform_user_id", platformUserId);
        params.put("page", page);
        params.put("per_page", perPage);
        return params;
    }

    // 购买档案
    public static Map<String, Object> archiveBuy(String userId, String platform_user_id, String archive_id) {
        Map<String, Object> params = HttpParams.getMap();
        // The only builder that reads stored state. A user must already be stored, because
        // getAccess_token is called directly on the result of getUser.
        User user = UserDBManager.getInstance().getUser();
        params.put("platform_user_id", platform_user_id);
        params.put("user_id", userId);
        // udid comes from Local.getUUID() at call time, not from the arguments. This and
        // access_token are the only keys in this class filled from outside state.
        params.put("udid", Local.getUUID());
        params.put("archive_id", archive_id);
        // The token comes from the stored user, not from the userId argument, so user_id and
        // access_token may refer to different accounts if the caller passes another id.
        params.put("access_token", user.getAccess_token());
        return params;
    }


}
