/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface. Retrofit generates the
 * implementation, and each method only builds a request. The returned Call is run with execute or
 * enqueue, and the converter set on the Retrofit instance maps the reply into the declared model
 * class. Many endpoints come in pairs that differ only in whether a leading token field is sent.
 * Several paths are shared by methods that send different fields or expect different result types,
 * so the method called decides both the form sent and how the reply is parsed.
 */
package com.welvito.co.stockflash.ToolUtil.Api;

import com.welvito.co.stockflash.DataModel.FetchAddFriendSuggestion;
import com.welvito.co.stockflash.DataModel.FetchAds;
import com.welvito.co.stockflash.DataModel.FetchBadgeRuleList;
import com.welvito.co.stockflash.DataModel.FetchConfig;
import com.welvito.co.stockflash.DataModel.FetchFacebookComment;
import com.welvito.co.stockflash.DataModel.FetchHomeTipsList;
import com.welvito.co.stockflash.DataModel.FetchIndexDetail;
import com.welvito.co.stockflash.DataModel.FetchMyGift;
import com.welvito.co.stockflash.DataModel.FetchMyGiftSentHistory;
import com.welvito.co.stockflash.DataModel.FetchNotificationMessage;
import com.welvito.co.stockflash.DataModel.FetchPosts;
import com.welvito.co.stockflash.DataModel.FetchStatusBanner;
import com.welvito.co.stockflash.DataModel.FetchStockCategory;
import com.welvito.co.stockflash.DataModel.FetchStockDetail;
import com.welvito.co.stockflash.DataModel.FetchStockHistory;
import com.welvito.co.stockflash.DataModel.FetchStockIndexInfo;
import com.welvito.co.stockflash.DataModel.FetchTicks;
import com.welvito.co.stockflash.DataModel.FetchUserInfoFromWeChatServer;
import com.welvito.co.stockflash.DataModel.FetchUserProfileByHash;
import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.FollowingFollower;
import com.welvito.co.stockflash.DataModel.FriendList;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.GetVerificationCode;
import com.welvito.co.stockflash.DataModel.PostCreation;
import com.welvito.co.stockflash.DataModel.ProfileEdit;
import com.welvito.co.stockflash.DataModel.ResetPassword;
import com.welvito.co.stockflash.DataModel.StockBasicInfoList;
import com.welvito.co.stockflash.DataModel.StockCodeRanking;
import com.welvito.co.stockflash.DataModel.StockCodeRecommendation;
import com.welvito.co.stockflash.DataModel.StockFollowing;
import com.welvito.co.stockflash.DataModel.StockFollowingAddRemove;
import com.welvito.co.stockflash.DataModel.StockIndexInfo;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.DataModel.StockSearchList.FetchStockDayHistory;
import com.welvito.co.stockflash.DataModel.StockSupport;
import com.welvito.co.stockflash.DataModel.TipsCreate;
import com.welvito.co.stockflash.DataModel.TrackingEvent;
import com.welvito.co.stockflash.DataModel.UploadImage;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.DataModel.UserAddRemove;
import com.welvito.co.stockflash.DataModel.UserRanking;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.DataModel.WeChat.FetchWeChatAccessToken;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface ApiService {

    @GET("/client/i18n/gp/zh.json")
    @Streaming
    Call<ResponseBody> downloadZhTranslationFile();

    /**
     * Only the file name differs from downloadZhTranslationFile, so changes to the download
     * handling apply to both.
     */
    @GET("/client/i18n/gp/cn.json")
    @Streaming
    Call<ResponseBody> downloadCnTranslationFile();

    /**
     * This method, its token overload, fetchPostDetail and fetchTipDetail all post type and id to
     * object/get. They differ only in the declared result, so the same reply shape is parsed into
     * FetchUserProfileByHash, FetchPosts or FetchUserTipList depending on which method is called.
     */
    @FormUrlEncoded
    @POST("object/get")
    Call<FetchUserProfileByHash> getProfileInfoByHash(
            @Field("type") String type,
            @Field("id") String id
    );

    /**
     * Overloads are chosen at compile time by argument count. Passing a null token here sends the
     * same form as the two-argument version, because null fields are dropped.
     */
    @FormUrlEncoded
    @POST("object/get")
    Call<FetchUserProfileByHash> getProfileInfoByHash(
            @Field("token") String token,
            @Field("type") String type,
            @Field("id") String id
    );

    /**
     * uid is a primitive int, so it is always sent; 0 goes out as "0".
     */
    @FormUrlEncoded
    @POST("user/profile")
    Call<User.Profile> getProfileInfoById(
            @Field("uid") int uid
    );

    /**
     * Same path and result as the uid-only version, with the token field placed first in the form
     * body.
     */
    @FormUrlEncoded
    @POST("user/profile")
    Call<User.Profile> getProfileInfoById(
            @Field("token") String token,
            @Field("uid") int uid
    );

    @FormUrlEncoded
    @POST("object/get")
    Call<FetchPosts> fetchPostDetail(
            @Field("token") String token,
            @Field("type") String type,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("object/get")
    Call<FetchUserTipList> fetchTipDetail(
            @Field("token") String token,
            @Field("type") String type,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("stock/get_detail")
    Call<FetchStockDetail> getStockDetailInfo(
            @Field("stock_code[]") String[] stockCode
    );

    @FormUrlEncoded
    @POST("stock/get_detail")
    Call<FetchStockDetail> getStockDetailInfo(
            @Field("token") String token,
            @Field("stock_code[]") String[] stockCode
    );

    /**
     * offset travels as text exactly as passed, so any cursor value is forwarded unchanged; a null
     * offset leaves the field out.
     */
    @FormUrlEncoded
    @POST("/user/post/list")
    Call<FetchPosts> fetchUserPostList(
            @Field("token") String token,
            @Field("uid") int uid,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/post/list")
    Call<FetchPosts> fetchUserPostList(
            @Field("uid") int uid,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/tip/list")
    Call<FetchUserTipList> fetchUserTipList(
            @Field("token") String token,
            @Field("uid") int uid,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/tip/list")
    Call<FetchUserTipList> fetchUserTipList(
            @Field("uid") int uid,
            @Field("offset") String offset
    );

    /**
     * Sends only the code field to the root path of whichever host this Retrofit instance targets.
     * The reply is parsed into FetchWeChatAccessToken.
     */
    @FormUrlEncoded
    @POST("/wechat_access_token")
    Call<FetchWeChatAccessToken> fetchAccessTokenByCodeFromWeChat(
            @Field("code") String code
    );

    /**
     * Takes access_token and openid as plain form fields and parses the reply as
     * FetchUserInfoFromWeChatServer.
     */
    @FormUrlEncoded
    @POST("/sns/userinfo")
    Call<FetchUserInfoFromWeChatServer> fetchUserInfoFromWeChat(
            @Field("access_token") String accessToken,
            @Field("openid") String openId
    );

    /**
     * acc_type is sent next to exactly one contact field. This method and sendVerifCodeWithEmail
     * parse into GetVerificationCode, while sendEmailVerificationCode and
     * sendMobileVerificationCode post to the same path but parse into GeneralResponse.
     */
    @FormUrlEncoded
    @POST("/user/get_verif_code")
    Call<GetVerificationCode> sendVerifCodeWithMobile(
            @Field("acc_type") int accType,
            @Field("mobile") String mobile
            );

    @FormUrlEncoded
    @POST("/user/get_verif_code")
    Call<GetVerificationCode> sendVerifCodeWithEmail(
            @Field("acc_type") int accType,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("/user/get_login_access_code")
    Call<GeneralResponse> getEventAccessCode(
        @Field("token") String token
    );

    @FormUrlEncoded
    @POST("/user/get_gift_redeem_access_code")
    Call<GeneralResponse> getGiftRedeemCode(
            @Field("token") String token
    );

    /**
     * All four register methods post to /user/register with an acc_type. The mobile and email
     * forms carry pwd and verif_code, and the social forms carry sn_info[...] keys, which are sent
     * literally as bracketed names.
     */
    @FormUrlEncoded
    @POST("/user/register")
    Call<UserRegister> registerWithMobile(
            @Field("acc_type") int accType,
            @Field("user_name") String userName,
            @Field("pwd") String pwd,
            @Field("mobile") String mobile,
            @Field("verif_code") String verifCode
    );

    @FormUrlEncoded
    @POST("/user/register")
    Call<UserRegister> registerWithEmail(
            @Field("acc_type") int accType,
            @Field("user_name") String userName,
            @Field("pwd") String pwd,
            @Field("email") String email,
            @Field("verif_code") String verifCode
    );

    /**
     * The sn_info[wcid] and sn_info[access_token] keys are plain field names to Retrofit; nothing
     * nests them.
     */
    @FormUrlEncoded
    @POST("/user/register")
    Call<UserRegister> registerWithWechat(
            @Field("acc_type") int accType,
            @Field("user_name") String userName,
            @Field("sn_info[wcid]") String snInfoWcid,
            @Field("sn_info[access_token]") String snInfoToken
    );

    @FormUrlEncoded
    @POST("/user/register")
    Call<UserRegister> registerWithFacebook(
            @Field("acc_type") int accType,
            @Field("user_name") String userName,
            @Field("sn_info[fbid]") String snInfoFbid,
            @Field("sn_info[access_token]") String snInfoToken
    );

    /**
     * The login methods send no acc_type. Each variant differs only in which pair of fields it
     * puts into the form.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Call<User> loginWithEmail(
            @Field("email") String email,
            @Field("pwd") String pwd
    );

    @FormUrlEncoded
    @POST("/user/login")
    Call<User> loginWithMobile(
            @Field("mobile") String mobile,
            @Field("pwd") String pwd
    );

    @FormUrlEncoded
    @POST("/user/login")
    Call<User> loginWithWechat(
            @Field("sn_info[wcid]") String snInfoWcid,
            @Field("sn_info[access_token]") String snInfoToken
    );

    @FormUrlEncoded
    @POST("/user/login")
    Call<User> loginWithFacebook(
            @Field("sn_info[fbid]") String snInfoFbid,
            @Field("sn_info[access_token]") String snInfoToken
    );

    /**
     * No leading slash, so this path resolves under the base URL path, unlike the /user/login
     * calls.
     */
    @FormUrlEncoded
    @POST("user/verify")
    Call<User> verifyWithToken(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("/user/reset_password")
    Call<ResetPassword> resetPasswordWithMobile(
            @Field("acc_type") int accType,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("/user/reset_password")
    Call<ResetPassword> resetPasswordWithEmail(
            @Field("acc_type") int accType,
            @Field("email") String email
    );

    /**
     * The email field is dropped when null, so a null email with this overload sends only the
     * message.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<GeneralResponse> sendFeedback(
            @Field("email") String email,
            @Field("message") String message
    );

    @FormUrlEncoded
    @POST("feedback")
    Call<GeneralResponse> sendFeedback(
            @Field("token") String token,
            @Field("email") String email,
            @Field("message") String message
    );

    @FormUrlEncoded
    @POST("/user/get_verif_code")
    Call<GeneralResponse> sendEmailVerificationCode(
            @Field("acc_type") int accType,
            @Field("email") String email
    );

    /**
     * A long is written in decimal, so 12345L is sent as "12345". Digits before the first non-zero
     * digit or symbols cannot be expressed through this parameter.
     */
    @FormUrlEncoded
    @POST("/user/get_verif_code")
    Call<GeneralResponse> sendMobileVerificationCode(
            @Field("acc_type") int accType,
            @Field("mobile") long mobile
    );

    /**
     * Doubles are turned into text with String.valueOf. 12.5 becomes "12.5", but 0.0001 becomes
     * "1.0E-4" and 1.0E7 becomes "1.0E7", because Java switches to exponent form below 10^-3 and
     * from 10^7 upward. direction, period and buff are always sent, since they are primitives.
     */
    @FormUrlEncoded
    @POST("/user/tip/create")
    Call<TipsCreate> userCreateTip(
        @Field("token") String token,
        @Field("stock_code") String stockCode,
        @Field("direction") int direction,
        @Field("period") int period,
        @Field("stop_gain") double stop_gain,
        @Field("stop_loss") double stop_loss,
        @Field("comment") String comment,
        @Field("buff") int buff
    );

    /**
     * tip_id is an int and is always present; stock_code is dropped if null.
     */
    @FormUrlEncoded
    @POST("/user/tip/terminate")
    Call<GeneralResponse> tipTermination(
        @Field("token") String token,
        @Field("stock_code") String stockCode,
        @Field("tip_id") int tipId
    );

    /**
     * The four form-encoded postCreate overloads differ only in whether bg_code and the repeated
     * stock_code[] pairs are present. Fields appear in the body in parameter order.
     */
    @FormUrlEncoded
    @POST("/user/post/create")
    Call<PostCreation> postCreate(
            @Field("token") String token,
            @Field("title") String title,
            @Field("content") String content,
            @Field("stock_code[]") String[] stockCode
    );

    @FormUrlEncoded
    @POST("/user/post/create")
    Call<PostCreation> postCreate(
            @Field("token") String token,
            @Field("title") String title,
            @Field("content") String content,
            @Field("bg_code") String bgCode,
            @Field("stock_code[]") String[] stockCode
    );

    @FormUrlEncoded
    @POST("/user/post/create")
    Call<PostCreation> postCreate(
            @Field("token") String token,
            @Field("title") String title,
            @Field("content") String content
    );

    @FormUrlEncoded
    @POST("/user/post/create")
    Call<PostCreation> postCreate(
            @Field("token") String token,
            @Field("title") String title,
            @Field("content") String content,
            @Field("bg_code") String bgCode
    );

    @Multipart
    @POST("user/post/create")
    Call<PostCreation> postCreate(
            @Part("token") RequestBody token,
            @Part("title") RequestBody title,
            @Part("content") RequestBody content,
            @Part List<MultipartBody.Part> files
    );

    /**
     * Each RequestBody in stockCode becomes a separate part named stock_code[], in list order,
     * before the file parts.
     */
    @Multipart
    @POST("user/post/create")
    Call<PostCreation> postCreate(
            @Part("token") RequestBody token,
            @Part("title") RequestBody title,
            @Part("content") RequestBody content,
            @Part("stock_code[]") List<RequestBody> stockCode,
            @Part List<MultipartBody.Part> files
    );

    /**
     * post_id is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("/user/post/delete")
    Call<GeneralResponse> deletePost(
        @Field("token") String token,
        @Field("post_id") int postID
    );

    /**
     * The token-less overload sends only stock_code and offset.
     */
    @FormUrlEncoded
    @POST("stock/ticks")
    Call<FetchTicks> fetchStockTick(
            @Field("stock_code") String stockCode,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("stock/ticks")
    Call<FetchTicks> fetchStockTick(
            @Field("token") String token,
            @Field("stock_code") String stockCode,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("banner")
    Call<FetchStatusBanner> getBannerList(
            @Field("lang") String lang
    );

    /**
     * Distinct method names, not overloads, select whether token is sent. Both post board_id to
     * the same path and parse into UserRanking.
     */
    @FormUrlEncoded
    @POST("user/ranking")
    Call<UserRanking> fetchUserRankingWithoutToken(
            @Field("board_id") int boardId
    );

    @FormUrlEncoded
    @POST("user/ranking")
    Call<UserRanking> fetchUserRankingWithToken(
            @Field("token") String token,
            @Field("board_id") int boardId
    );

    /**
     * The parameter is called userName but is sent as the keyword field.
     */
    @FormUrlEncoded
    @POST("user/search")
    Call<FriendList> searchUserList(
            @Field("keyword") String userName
    );

    /**
     * Each uid is sent as its own uid[] pair; {3,7} gives two pairs. removeUser uses the same form
     * shape.
     */
    @FormUrlEncoded
    @POST("user/follow/user/add")
    Call<UserAddRemove> addUser(
            @Field("token") String token,
            @Field("uid[]") int[] uid
    );

    @FormUrlEncoded
    @POST("user/follow/user/remove")
    Call<UserAddRemove> removeUser(
            @Field("token") String token,
            @Field("uid[]") int[] uid
    );

    /**
     * The first argument goes into the token field whatever the caller holds in it. page is a
     * primitive and is always sent.
     */
    @FormUrlEncoded
    @POST("user/follow/user/list_following")
    Call<FollowingFollower> fetchFollowingList(
        @Field("token") String userName,
        @Field("uid") int uid,
        @Field("page") int page
    );

    /**
     * The search variants send keyword instead of page. The WithoutToken version drops the token
     * field entirely rather than relying on null.
     */
    @FormUrlEncoded
    @POST("/user/follow/user/list_following")
    Call<FollowingFollower> searchFollowingListWithToken(
            @Field("token") String token,
            @Field("uid") int uid,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/user/follow/user/list_following")
    Call<FollowingFollower> searchFollowingListWithoutToken(
            @Field("uid") int uid,
            @Field("keyword") String keyword
    );

    /**
     * Same field shape as fetchFollowingList, with the first argument again sent as token.
     */
    @FormUrlEncoded
    @POST("user/follow/user/list_follower")
    Call<FollowingFollower> fetchFollowerList(
            @Field("token") String userName,
            @Field("uid") int uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/user/follow/user/list_follower")
    Call<FollowingFollower> searchFollowerListWithToken(
            @Field("token") String token,
            @Field("uid") int uid,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/user/follow/user/list_follower")
    Call<FollowingFollower> searchFollowerListWithoutToken(
            @Field("uid") int uid,
            @Field("keyword") String keyword
    );

    /**
     * last_update is a long, written in decimal and always sent; 0 goes out as "0".
     */
    @FormUrlEncoded
    @POST("stock/list")
    Call<StockBasicInfoList> fetchStockBasicInfoList(
            @Field("last_update") long last_update
    );

    @FormUrlEncoded
    @POST("stock/get")
    Call<StockInfo> getStockInfo(
            @Field("stock_code[]") String[] stock_code
    );

    /**
     * A GET with no parameters, so each call sends the same request.
     */
    @GET("stock/ranking")
    Call<StockCodeRanking> fetchStockCodeRanking();

    @GET("/user/suggest/stock/list")
    Call<StockCodeRecommendation> fetchStockCodeRecommendationList();

    @FormUrlEncoded
    @POST("user/home/ticks")
    Call<FetchTicks> fetchHomepageTicks(
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("user/home/ticks")
    Call<FetchTicks> fetchHomepageTicks(
            @Field("token") String token,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/home/tip")
    Call<FetchHomeTipsList> fetchHomepageTips(
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/home/tip")
    Call<FetchHomeTipsList> fetchHomepageTips(
            @Field("token") String token,
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/home/post")
    Call<FetchPosts> fetchHomepagePosts(
            @Field("offset") String offset
    );

    @FormUrlEncoded
    @POST("/user/home/post")
    Call<FetchPosts> fetchHomepagePosts(
            @Field("token") String token,
            @Field("offset") String offset
    );

    @GET("/chart/{stockCode}")
    Call<FetchStockHistory> fetchStockHistoryChartData(
            @Path("stockCode") String stockCode
    );

    @GET("/chart_day/{stockCode}")
    Call<FetchStockDayHistory> fetchStockDayHistoryChartData(
            @Path("stockCode") String stockCode
    );

    /**
     * Every user/update method sends the token plus a single field. Each call changes only the
     * field it names and parses into ProfileEdit.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileLang(
            @Field("token") String token,
            @Field("lang") String lang
    );

    /**
     * Two methods post color_scheme: this one takes a String and saveColorScheme takes an int.
     * Both reach the server as text, so index 2 and "2" give the same form.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileColorScheme(
            @Field("token") String token,
            @Field("color_scheme") String scheme
    );

    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveColorScheme(
            @Field("token") String token,
            @Field("color_scheme") int colorSchemeIndex
    );


    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileEmail(
            @Field("token") String token,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileBio(
            @Field("token") String token,
            @Field("bio") String bio
    );

    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileMobile(
            @Field("token") String token,
            @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> saveProfileComapny(
            @Field("token") String token,
            @Field("company") String company
    );

    /**
     * uid and token are both sent; token is left out only if null.
     */
    @FormUrlEncoded
    @POST("user/follow/stock/list")
    Call<StockFollowing> fetchFollowingStock(
            @Field("token") String token,
            @Field("uid") int uid
    );

    @FormUrlEncoded
    @POST("user/follow/stock/add")
    Call<StockFollowingAddRemove> addFollowingStock(
            @Field("token") String token,
            @Field("stock_code[]") String[] stockCode
    );

    @FormUrlEncoded
    @POST("user/follow/stock/remove")
    Call<StockFollowingAddRemove> removeFollowingStock(
            @Field("token") String token,
            @Field("stock_code[]") String[] stockCode
    );

    @GET("indice/list")
    Call<FetchStockIndexInfo> fetchIndexList();

    /**
     * Repeats indice_code[] once per array element, as the stock_code[] calls do.
     */
    @FormUrlEncoded
    @POST("indice/get")
    Call<StockIndexInfo> fetchIndexDetail(
            @Field("indice_code[]") String[] indice_code
    );

    /**
     * Shares user/update with the profile setters but sends old_pwd and pwd together in one form.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<ProfileEdit> updatePassword(
            @Field("token") String token,
            @Field("old_pwd") String oldPwd,
            @Field("pwd") String pwd
    );

    @FormUrlEncoded
    @POST("/user/gift/list")
    Call<FetchMyGift> fetchUserGift(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("indice/get_detail")
    Call<FetchIndexDetail> getIndexDetailInfo(
            @Field("indice_code[]") String[] codes
    );

    @FormUrlEncoded
    @POST("indice/get_detail")
    Call<FetchIndexDetail> getIndexDetailInfo(
            @Field("token") String token,
            @Field("indice_code[]") String[] codes
    );

    /**
     * The supportCode argument is sent under the field name direction.
     */
    @FormUrlEncoded
    @POST("/user/support")
    Call<StockSupport> supportStock(
            @Field("token") String token,
            @Field("stock_code") String code,
            @Field("direction") int supportCode
    );

    /**
     * The argument is sent as the url field.
     */
    @FormUrlEncoded
    @POST("fb/comment")
    Call<FetchFacebookComment> fetchFacebookComment(
            @Field("url") String facebookHash
    );

    /**
     * The image part carries its own form name and file name from the MultipartBody.Part, and the
     * token is its own text part. Multipart and user/update without a slash match the multipart
     * postCreate calls.
     */
    @Multipart
    @POST("user/update")
    Call<UploadImage> updateProfileImage(
            @Part("token") RequestBody token,
            @Part MultipartBody.Part profileImage);

    /**
     * regNotification and unRegNotification send the same two fields to add_token and remove_token
     * paths.
     */
    @FormUrlEncoded
    @POST("/user/notif/add_token")
    Call<GeneralResponse> regNotification(
        @Field("token") String token,
        @Field("notif_token") String notifToken
    );

    @FormUrlEncoded
    @POST("/user/notif/remove_token")
    Call<GeneralResponse> unRegNotification(
        @Field("token") String token,
        @Field("notif_token") String notifToken
    );

    /**
     * colorSchemeIndex is a primitive int, so the config request always carries a color_scheme
     * value.
     */
    @FormUrlEncoded
    @POST("/config")
    Call<FetchConfig> fetchSystemConfig(
        @Field("color_scheme") int colorSchemeIndex
    );

    @FormUrlEncoded
    @POST("/ad")
    Call<FetchAds> fetchAds(
        @Field("lang") String lang
    );

    @FormUrlEncoded
    @POST("/user/msg/list")
    Call<FetchNotificationMessage> fetchNotificationMessage(
        @Field("token") String token
    );

    @POST("/track")
    Call<Void> pushTrackingEvents(
            @Body List<TrackingEvent> trackingEventList
    );

    /**
     * receipt and sig are forwarded as opaque strings; the app does not parse them.
     */
    @FormUrlEncoded
    @POST("/user/purchase")
    Call<GeneralResponse> coinsPaymentValidation(
        @Field("token") String token,
        @Field("receipt") String receipt,
        @Field("sig") String sig
    );

    /**
     * uid is a String in the gift calls, unlike the int uid fields elsewhere. The token-less
     * overload posts the same path with receipt, sig and uid only.
     */
    @FormUrlEncoded
    @POST("/user/gift/send")
    Call<GeneralResponse> giftPaymentValidation(
            @Field("token") String token,
            @Field("receipt") String receipt,
            @Field("sig") String sig,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("/user/gift/send")
    Call<GeneralResponse> giftPaymentValidation(
            @Field("receipt") String receipt,
            @Field("sig") String sig,
            @Field("uid") String uid
    );

    /**
     * Sends uid and gift as text next to the token; the reply is parsed into GeneralResponse.
     */
    @FormUrlEncoded
    @POST("/user/gift/send_gift")
    Call<GeneralResponse> sendGiftByUsingCoins(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("gift") String gift
    );

    @GET("/badge/list")
    Call<FetchBadgeRuleList> fetchBadgeRuleList();

    /**
     * The form puts offset before token, following parameter order.
     */
    @FormUrlEncoded
    @POST("/user/gift/send_history")
    Call<FetchMyGiftSentHistory> fetchUserGiftSentHistory(
            @Field("offset") String offset,
            @Field("token") String token
    );

    @GET("stock/category")
    Call<FetchStockCategory> fetchStockCategory();

    @GET("/user/suggest/user/list")
    Call<FetchAddFriendSuggestion> fetchFriendSuggestionList();

    /**
     * The same path is reached by a GET with no fields and by this POST that carries a token form;
     * both parse into FetchAddFriendSuggestion.
     */
    @FormUrlEncoded
    @POST("/user/suggest/user/list")
    Call<FetchAddFriendSuggestion> fetchFriendSuggestionList(
            @Field("token") String token
    );
}
