/*
 * Declares the account, profile, social, video, live, danmaku, prop and messaging endpoints. Every
 * method except resetAccessToken returns an RxJava Observable of BaseResp, so no request leaves
 * until it is subscribed; resetAccessToken returns a plain Call. The paths mix api/v1 and api/v2
 * prefixes, so the implementing Retrofit needs a base URL at the host root. Several paths are
 * shared by more than one method and told apart only by the HTTP verb, such as follow,
 * user/shield, video/collect, barrage_up, prop and msg.
 */
package com.garvovex.tcmlive.net.api.service;

import com.garvovex.tcmlive.net.model.AccountDetailCountBean;
import com.garvovex.tcmlive.net.model.AdvertBean;
import com.garvovex.tcmlive.net.model.AppVersionBean;
import com.garvovex.tcmlive.net.model.BalanceBean;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.CloseChannelBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.DepositBean;
import com.garvovex.tcmlive.net.model.FastRechargeBean;
import com.garvovex.tcmlive.net.model.LiveBean;
import com.garvovex.tcmlive.net.model.MessageListBean;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.model.RegisterBean;
import com.garvovex.tcmlive.net.model.SendPropBean;
import com.garvovex.tcmlive.net.model.TransactionBean;
import com.garvovex.tcmlive.net.model.UnReadBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VerifyAnchorBean;
import com.garvovex.tcmlive.net.model.VideoBuyBean;
import com.garvovex.tcmlive.net.model.VideoInfoBean;
import com.garvovex.tcmlive.project.main.model.FollowUser;
import com.garvovex.tcmlive.project.main.model.MyFollowBean;
import com.garvovex.tcmlive.project.main.model.RecommendBean;
import com.garvovex.tcmlive.project.main.model.TabloidBean;
import com.garvovex.tcmlive.project.main.model.VideoListBean;
import com.garvovex.tcmlive.project.user.model.BlacklistBean;
import com.garvovex.tcmlive.project.user.model.BuyVideoBean;
import com.garvovex.tcmlive.project.user.model.CollectBean;
import com.garvovex.tcmlive.project.user.model.ContributionBean;
import com.garvovex.tcmlive.project.user.model.ContributionInfoBean;
import com.garvovex.tcmlive.project.user.model.DetailMonthBean;
import com.garvovex.tcmlive.project.user.model.FansBean;
import com.garvovex.tcmlive.project.user.model.QueryVideoBean;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserService {

    /**
     * A bare GET with no parameters; the counts come back in AccountDetailCountBean.
     */
    @GET("api/v2/account/detail_count")
    Observable<BaseResp<AccountDetailCountBean>> accountDetailCount();

    /**
     * One of the api/v1 paths in an interface that is mostly api/v2. With a host-root base it
     * resolves to api/v1/app_version, while under TCMApiService's base the prefix would appear
     * twice.
     */
    @GET("api/v1/app_version")
    Observable<BaseResp<AppVersionBean>> appVersion();

    /**
     * Unlike register, login takes a whole map, so the caller chooses the form fields. Each entry
     * becomes one field, sent through toString, and a null key or value makes Retrofit throw when
     * it builds the request.
     */
    @FormUrlEncoded
    @POST("api/v2/login")
    Observable<BaseResp<User>> login(@FieldMap Map<String, Object> params);

    /**
     * Sends mobile and password as two form fields in the POST body, not in the URL, and Gson
     * fills RegisterBean from the payload.
     */
    @FormUrlEncoded
    @POST("api/v2/user/register")
    Observable<BaseResp<RegisterBean>> register(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Sends the same two form fields as register, to a different path. The payload is declared
     * Object, so Gson builds only generic maps, lists or primitives for it.
     */
    @FormUrlEncoded
    @POST("api/v2/user/reset_pwd")
    Observable<BaseResp<Object>> resetPassword(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Returns a Call rather than an Observable, so it bypasses the RxJava adapter. The caller runs
     * it synchronously with execute() or asynchronously with enqueue(). A Call can be executed
     * only once, and clone() gives a fresh one.
     */
    @GET("api/v2/reset/access_token")
    Call<BaseResp<User>> resetAccessToken();

    /**
     * Sends no user id and returns the same User model that login and bindMobile return.
     */
    @GET("api/v2/user/my_info")
    Observable<BaseResp<User>> myInfo();

    /**
     * A PUT with a form body in which each null argument is left out. For example, profile("a",
     * null, null, null, null) sends only nickname=a.
     */
    @FormUrlEncoded
    @PUT("api/v2/user")
    Observable<BaseResp<Object>> profile(
            @Field("nickname") String nickname,
            @Field("avatar") String avatar,
            @Field("sign") String sign,
            @Field("intro") String intro,
            @Field("gender") String gender
    );

    /**
     * A bare GET; the balance comes back in BalanceBean.
     */
    @GET("api/v2/account/balance")
    Observable<BaseResp<BalanceBean>> balance();


    /**
     * Uses the api/v1 prefix like appVersion, so it relies on the same host-root base.
     */
    @GET("api/v1/auth/advert")
    Observable<BaseResp<AdvertBean>> advert();

    /**
     * A GET, so money, pay_type and content all go into the query string as given. For example,
     * money "10" and pay_type "1" give money=10&pay_type=1, and a null content is omitted. The
     * result is parsed into DepositBean, the same model that buyCourse in TCMApiService returns.
     */
    @GET("api/v2/account/recharge")
    Observable<BaseResp<DepositBean>> deposit(
            @Query("money") String money,
            @Query("pay_type") String payType,
            @Query("content") String content
    );

    /*账单明细：时间和金额*/
    @GET("api/v2/account/detail_month")
    Observable<BaseResp<List<DetailMonthBean>>> detailMonth();

    /*账单详情*/
    @GET("api/v2/account/detail")
    Observable<BaseResp<TransactionBean>> transactions(
            @Query("type") String type,
            @Query("income_type") String incomeType,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*我关注的*/
    @GET("api/v2/follow/user")
    Observable<BaseResp<List<FollowUser>>> followUsers(
            @Query("to_find_user_id") String toFindUserId,
            @Query("type") String type
    );

    /*我关注的*/
    @GET("api/v2/follow/user")
    Observable<BaseResp<MyFollowBean>> followUsersAll(
            @Query("to_find_user_id") String toFindUserId,
            @Query("type") String type,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*我的粉丝*/
    @GET("api/v2/fans/list")
    Observable<BaseResp<FansBean>> myFansList(
            @Query("to_find_user_id") String toFindUserId,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*TA的信息*/
    @GET("api/v2/user/user_info")
    Observable<BaseResp<UserInfoBean>> userInfo(@Query("to_find_user_id") String toFindUserId);

    /*关注*/
    @FormUrlEncoded
    @POST("api/v2/follow")
    Observable<BaseResp<Object>> postFollow(@Field("to_follow_user_id") String toFollowUserId);

    /*取消关注*/
    @FormUrlEncoded
    @PUT("api/v2/follow")
    Observable<BaseResp<Object>> putFollow(@Field("to_follow_user_id") String toFollowUserId);

    /*屏蔽*/
    @FormUrlEncoded
    @POST("api/v2/user/shield")
    Observable<BaseResp<Object>> postShield(@Field("be_shield_user_id") String beShieldUserId);

    /*取消屏蔽*/
    @FormUrlEncoded
    @PUT("api/v2/user/shield")
    Observable<BaseResp<Object>> putShield(@Field("be_shield_user_ids") String beShieldUserIds);

    /*TA的频道*/
    @GET("api/v2/video/user")
    Observable<BaseResp<VideoListBean>> userVideos(
            @Query("type") String type,
            @Query("to_find_user_id") String toFindUserId,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*用户关注过的*/
    @GET("api/v2/video/follow")
    Observable<BaseResp<List<RecommendBean>>> followVideos(
            @Query("type") String type,
            @Query("video_id") String videoId,
            @Query("direction_type") String directionType,
            @Query("page_size") String page_size
    );

    /*视频*/
    @GET("api/v2/video_info")
    Observable<BaseResp<VideoInfoBean>> videoInfo(@Query("video_id") String videoId);


    /*离开聊天室*/
    @GET("api/v2/video/leave_room")
    Observable<BaseResp<Object>> leaveRoom(@Query("video_id") String videoId);

    /*图文*/
    @GET("api/v2/tabloids")
    Observable<BaseResp<List<TabloidBean>>> tabloids(
            @Query("tabloids_id") String tabloidsId,
            @Query("direction_type") String directionType,
            @Query("page_size") String page_size
    );

    /*收藏：点收藏*/
    @FormUrlEncoded
    @POST("api/v2/video/collect")
    Observable<BaseResp<Object>> postCollect(@Field("video_id") String video_id);

    /*收藏：取消收藏*/
    @FormUrlEncoded
    @PUT("api/v2/video/collect")
    Observable<BaseResp<Object>> putCollect(@Field("video_id") String video_id);

    /*收藏 : video mine*/
    @GET("api/v2/video/collect")
    Observable<BaseResp<CollectBean>> collect(
            @Query("type") String type,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*已购买 : video mine*/
    @GET("api/v2/video/buy")
    Observable<BaseResp<BuyVideoBean>> buyVideoList(
            @Query("type") String type,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*获取弹幕列表*/
    @GET("api/v2/barrages")
    Observable<BaseResp<DanmakuBean>> danmakuList(
            @Query("video_id") String video_id,
            @Query("begin_time") String begin_time,
            @Query("end_time") String end_time,
            @Query("type") String type,
            @Query("timestamp") String timestamp
    );

    /*发射弹幕*/
    @FormUrlEncoded
    @POST("api/v2/barrage")
    Observable<BaseResp<Object>> sendDanmaku(
            @Field("video_id") String video_id,
            @Field("content") String content,
            @Field("offset_second") String offset_second
    );

    /*取消点赞弹幕*/
    @FormUrlEncoded
    @PUT("api/v2/barrage_up")
    Observable<BaseResp<Object>> canceDanmaku(
            @Field("barrage_id") String barrage_id
    );

    /*点赞弹幕*/
    @FormUrlEncoded
    @POST("api/v2/barrage_up")
    Observable<BaseResp<Object>> upvoteDanmaku(
            @Field("barrage_id") String barrage_id
    );

    /*推荐视频*/
    @GET("api/v2/video/recommend")
    Observable<BaseResp<List<RecommendBean>>> recommendVideos(
            @Query("type") String type,
            @Query("video_id") String videoId,
            @Query("direction_type") String directionType,
            @Query("page_size") String page_size
    );


    /*送出道具*/
    @FormUrlEncoded
    @POST("api/v2/prop")
    Observable<BaseResp<SendPropBean>> sendProp(
            @Field("video_id") String video_id,
            @Field("prop_id") String prop_id,
            @Field("amount") String amount
    );

    /*道具列表*/
    @GET("api/v2/prop")
    Observable<BaseResp<List<PropBean>>> propList();

    /*观看视、直播费用查询*/
    @GET("api/v2/video_type")
    Observable<BaseResp<QueryVideoBean>> queryVideo(
            @Query("video_id") String video_id
    );

    /*观看视、直播费用*/
    @FormUrlEncoded
    @POST("api/v2/video/buy")
    Observable<BaseResp<VideoBuyBean>> buy(
            @Field("video_id") String video_id,
            @Field("type") String type
    );

    /*已获得道具*/
    @GET("api/v2/have/prop")
    Observable<BaseResp<List<PropBean>>> obtainProps(
            @Query("user_id_to_find") String userIdToFind,
            @Query("begin_time") String beginTime,
            @Query("end_time") String endTime
    );

    /*主播权限验证*/
    @GET("api/v2/live/verify_anchor")
    Observable<BaseResp<VerifyAnchorBean>> verifyAnchor();

    /*开播*/
    @FormUrlEncoded
    @POST("api/v2/live/open")
    Observable<BaseResp<LiveBean>> startLive(
            @Field("cover") String cover,
            @Field("intro") String intro,
            @Field("direction") String direction
    );

    /*直播间实时在线人数和总的人数*/
    @GET("api/v2/live/views")
    Observable<BaseResp<ChannelViewBean>> channelViews(@Query("video_id") String videoId);

    /*关闭直播*/
    @FormUrlEncoded
    @POST("api/v2/live/close")
    Observable<BaseResp<CloseChannelBean>> closeChannel(@Field("video_id") String videoId);

    /*主播认证*/
    @FormUrlEncoded
    @POST("api/v2/user/authentication")
    Observable<BaseResp<VerifyAnchorBean>> authentication(
            @Field("idcard_front_url") String idcardFrontUrl,
            @Field("idcard_back_url") String idcardBackUrl,
            @Field("real_name") String realName,
            @Field("idcard_number") String idcardNumber
    );

    /*绑定手机号*/
    @FormUrlEncoded
    @POST("api/v2/user/bind")
    Observable<BaseResp<User>> bindMobile(
            @Field("mobile") String mobile,
            @Field("password") String password
    );

    /*历史消息*/
    @GET("api/v2/msg")
    Observable<BaseResp<MessageListBean>> historyMessage(
            @Query("to_user_id") String toUserId,
            @Query("start_id") String startId,
            @Query("page_size") String page_size
    );

    /*消息列表*/
    @GET("api/v2/msgs")
    Observable<BaseResp<MessageListBean>> messageList(
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*未读消息*/
    @GET("api/v2/msg/un_read")
    Observable<BaseResp<UnReadBean>> unReadMessage();

    /*设置已读消息*/
    @FormUrlEncoded
    @PUT("api/v2/msg")
    Observable<BaseResp<Object>> readMessage(@Field("send_user_id") String sendUserId);

    /*发送消息*/
    @FormUrlEncoded
    @POST("api/v2/msg")
    Observable<BaseResp<Object>> sendMessage(
            @Field("to_user_id") String toUserId,
            @Field("content") String content,
            @Field("type") String type
    );

    /*获取屏蔽名单*/
    @GET("api/v2/user/shield")
    Observable<BaseResp<BlacklistBean>> blacklist(
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*贡献榜*/
    @GET("api/v2/fans/contribution")
    Observable<BaseResp<ContributionBean>> contribution(
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*贡献榜详情*/
    @GET("api/v2/fans/detail")
    Observable<BaseResp<ContributionInfoBean>> contributionInfo(
            @Query("to_find_user_id") String to_find_user_id,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    /*快捷充值金额*/
    @GET("api/v2/account/fast_tag")
    Observable<BaseResp<List<FastRechargeBean>>> fastRecharge();
}
