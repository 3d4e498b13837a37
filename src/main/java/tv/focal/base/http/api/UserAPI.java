/*
 * Wraps the user service's HTTP endpoints as static methods that return RxJava Observables. These
 * cover profiles, follow relations, phone codes, login and registration, TV and screen login,
 * identity audit and withdrawal accounts. Most methods build a body with FRequest (a few pass path
 * or query values directly), call the matching method on a Retrofit proxy of the private
 * ApiInterface, subscribe on the io scheduler and deliver on the Android main thread. Two shared
 * proxies carry every call: API for most, and API_LONG_POLLING only for the two wait endpoints.
 * The body is assembled when the method is called, but the request goes out only when a caller
 * subscribes.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.PureType;
import tv.focal.base.domain.adv.IdCardInfo;
import tv.focal.base.domain.adv.IdCardOcrResult;
import tv.focal.base.domain.user.FollowedState;
import tv.focal.base.domain.user.LoginResp;
import tv.focal.base.domain.user.MyFans;
import tv.focal.base.domain.user.PhoneNumber;
import tv.focal.base.domain.user.RegisterResp;
import tv.focal.base.domain.user.TvLoginByQRCodeResp;
import tv.focal.base.domain.user.TvLoginResp;
import tv.focal.base.domain.user.TvQRCode;
import tv.focal.base.domain.user.UserAuditInfo;
import tv.focal.base.domain.user.UserDeviceInfo;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.domain.user.UserOfFollow;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.domain.user.UserRegisterStatus;
import tv.focal.base.domain.user.WithdrawCheck;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.PackageUtil;

/**
 * Holds no instance state; every member is static, so the class is used only through its static
 * methods and constants.
 */
public class UserAPI {

    private interface ApiInterface {

        /**
         * Declared with a raw FocalResp, so callers get only the envelope and no typed payload.
         */
        @POST("user/device/bind_user")
        Observable<FocalResp> bindUser(@Body RequestBody requestBody);

        /**
         * The request identifies the device only; getChannelNumberByDeviceId puts nothing but
         * device_id in the body.
         */
        @POST("/user/device/info")
        Observable<FocalResp<UserDeviceInfo>> getChannelNumberByDeviceId(@Body RequestBody requestBody);

        @POST("/user/profile")
        Observable<FocalResp<UserProfile>> userProfile(@Body RequestBody requestBody);

        /**
         * Shares its path with registerModifyMyProfile; the two differ only in the extra uid
         * header that the other one sends.
         */
        @POST("/user/profile/modify")
        Observable<FocalResp<UserDomain>> modifyMyProfile(@Body RequestBody requestBody);

        //注册时修改用户信息，uid 通过请求头传递
        @POST("/user/profile/modify")
        Observable<FocalResp<UserDomain>> registerModifyMyProfile(@Body RequestBody requestBody, @Header("uid") long uid);

        /**
         * 获取用户个人信息
         */
        @GET("/users/{id}/profile")
        Observable<ApiResp<UserProfile>> getUserProfile(@Path("id") long userId);

        //提交关注
        @POST("/relation/follow")
        Observable<FocalResp<PureType>> follow(@Body RequestBody requestBody);

        //提交取关
        @POST("/relation/unfollow")
        Observable<FocalResp<PureType>> unfollow(@Body RequestBody requestBody);

        //获取关注列表
        @POST("/relation/followee")
        Observable<FocalResp<UserOfFollow>> getFollowingList(@Body RequestBody requestBody);

        //获取粉丝列表
        @POST("/relation/follower")
        Observable<FocalResp<MyFans>> getFansList(@Body RequestBody requestBody);

        //绑定设备与用户
        @POST("/user/device/bind")
        Observable<FocalResp> bindDevice(@Body RequestBody requestBody);

        //获取验证码
        @POST("/user/auth_code")
        Observable<ApiResp> getPhoneAuthCode(@Body RequestBody requestBody);

        //获取语音验证码
        @POST("/user/voice/auth_code")
        Observable<ApiResp> getVoiceAuthCode(@Body RequestBody requestBody);

        /**
         * Reply has no typed payload, so success can be read only from the ApiResp envelope.
         */
        @POST("/user/auth_code/verify")
        Observable<ApiResp> verifyPhoneAuthCode(@Body RequestBody requestBody);

        @POST("/user/is_mobile_phone_registered")
        Observable<FocalResp<UserRegisterStatus>> isRegister(@Body RequestBody requestBody);

        @POST("/user/login")
        Observable<FocalResp<LoginResp>> login(@Body RequestBody requestBody);

        /**
         * Same path as loginByIdentifyingCode, but parsed as LoginResp instead of RegisterResp;
         * the two Java methods read one endpoint into different types.
         */
        @POST("/login/tel")
        Observable<ApiResp<LoginResp>> loginWithCode(@Body RequestBody requestBody);

        @POST("/users/register")
        Observable<ApiResp<RegisterResp>> register(@Body RequestBody requestBody);

        @POST("/login/tel")
        Observable<ApiResp<RegisterResp>> loginByIdentifyingCode(@Body RequestBody requestBody);

        /**
         * logout sends only what putToken() adds.
         */
        @POST("/user/logout")
        Observable<FocalResp> logout(@Body RequestBody requestBody);

        @POST("/user/oauth_login")
        Observable<FocalResp<UserDomain>> oauthLogin(@Body RequestBody requestBody);

        @POST("user/audit/apply")
        Observable<FocalResp<PureType>> applyUserAudit(@Body RequestBody requestBody);

        /**
         * Takes no parameters, so the request carries neither body nor query.
         */
        @GET("/user/audit/info")
        Observable<FocalResp<UserAuditInfo>> getUserAuditInfo();

        @GET("user/audit/apply")
        Observable<FocalResp<PureType>> getUserAuditInfo2(@Body RequestBody requestBody);

        //获取用户实名信息
        @GET("users/audit/idcard_info")
        Observable<ApiResp<IdCardInfo>> getUserAuditIdCardInfo(@Query("status") int status);

        /**
         * loginTvApp, loginTvAppByQRCode and loginHDTV all post just device_id and all expect a
         * TvLoginByQRCodeResp payload.
         */
        @POST("/login/live/tv")
        Observable<ApiResp<TvLoginByQRCodeResp>> loginTvApp(@Body RequestBody requestBody);

        //手机登录电视盒子上获取扫码二维码
        @POST("/login/live/tv2")
        Observable<ApiResp<TvLoginByQRCodeResp>> loginTvAppByQRCode(@Body RequestBody requestBody);

        //电视盒子获取登录二维码
        @GET("/login/live/qrcode")
        Observable<ApiResp<TvQRCode>> getTvQRCode(@Query("device_id") String deviceId);

        @POST("/user/profile/password/reset")
        Observable<FocalResp> resetPassword(@Body RequestBody requestBody);

        @POST("/user/profile/password/modify")
        Observable<ApiResp> changeLoginPassword(@Body RequestBody requestBody);

        @POST("/user/profile/tel/bind")
        Observable<ApiResp> bindPhoneNumber(@Body RequestBody requestBody);

        @POST("/user/profile/tel/modify")
        Observable<ApiResp> changePhoneNumber(@Body RequestBody requestBody);

        // 手机端用登录码登录大屏
        @POST("/login/live/authorize/tel")
        Observable<ApiResp> loginTvAppWithLoginCode(@Body RequestBody requestBody);

        //长轮询等待广告屏登录结果
        @GET("/login/ad/tv/wait")
        Observable<ApiResp<TvLoginByQRCodeResp>> loginAdvTvApp(@Query("screen_id") String screenId);

        //长轮询等待登录码授权结果
        @GET("/login/live/authorize/wait")
        Observable<ApiResp<TvLoginByQRCodeResp>> authorizeLoginCode(@Query("login_code") String loginCode);

        /**
         * The user id travels as the who query parameter, not in a body.
         */
        @GET("/relation/status/follow")
        Observable<ApiResp<FollowedState>> checkUserFollowed(@Query("who") long userId);

        /**
         * A POST whose only input is the path variable; no body is sent.
         */
        @POST("/users/{uid}/profile/tel")
        Observable<ApiResp<PhoneNumber>> getUserBindPhoneNumber(@Path("uid") long userId);

        /**
         * Payload is typed as Object, so callers must inspect whatever the converter produced.
         */
        @GET("/login/hudong/{device_id}/qrcode")
        Observable<ApiResp<Object>> getHDLoginQRCode(@Path("device_id") String deviceId);

        @POST("/users/audit/idcert")
        Observable<ApiResp> verifyIdCardInfo(@Body RequestBody requestBody);

        /**
         * The request carries an image value and a face value; see ocrIdCard.
         */
        @POST("/users/audit/ocr")
        Observable<ApiResp<IdCardOcrResult>> ocrIdCard(@Body RequestBody requestBody);

        @POST("/login/ad/tv")
        Observable<ApiResp<TvLoginResp>> loginAdTv(@Body RequestBody requestBody);

        @POST("/login/hudong/tv")
        Observable<ApiResp<TvLoginByQRCodeResp>> loginHDTV(@Body RequestBody requestBody);

        /**
         * oneKeyLogin is the only caller and sends a fixed source, the device id and an access
         * token.
         */
        @POST("/login/tel/onekeylogin")
        Observable<ApiResp<LoginResp>> oneKeyLogin(@Body RequestBody requestBody);

        @POST("/user/oauth/check/register")
        Observable<ApiResp<WithdrawCheck>> checkWithdrawOauth(@Body RequestBody requestBody);

        /**
         * PUT and the following POST share the /user/oauth path; updateWithdrawOauth uses PUT and
         * addWithdrawOauth uses POST, and both send a caller-built FRequest unchanged.
         */
        @PUT("/user/oauth")
        Observable<ApiResp<Object>> updateWithdrawOauth(@Body RequestBody requestBody);

        @POST("/user/oauth")
        Observable<ApiResp<Object>> addWithdrawOauth(@Body RequestBody requestBody);
    }

    /**
     * Default proxy used by every wrapper except authorizeLoginCode and loginAdvTvApp. It is
     * created once when the class loads, so RetrofitHelper must be usable before UserAPI is first
     * referenced.
     */
    private static final ApiInterface API = RetrofitHelper.getRetrofit("https://user.api.sample-host.example").create(ApiInterface.class);

    /**
     * A second proxy for the same host, built by RetrofitHelper's long-polling factory with the
     * two long arguments shown. Only authorizeLoginCode and loginAdvTvApp use it, so any new
     * wait-style endpoint has to be called through this field rather than API to get the same
     * client.
     */
    private static final ApiInterface API_LONG_POLLING = RetrofitHelper.getRetrofitForLongPolling("https://user.api.sample-host.example", 20000L, 600000L).create(ApiInterface.class);

    /**
     * The body pairs the device id read from PackageUtil at call time with whatever putUid() adds.
     */
    public static Observable<FocalResp> bindUser() {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId())
                .putUid();
        // The same subscribeOn/observeOn pair closes every wrapper. The call runs on the io
        // scheduler and onNext/onError arrive on the main thread, so subscribers may update views
        // directly. Removing observeOn would move those callbacks onto an io thread.
        return API.bindUser(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No user field is sent; the device id alone selects the record.
     */
    public static Observable<FocalResp<UserDeviceInfo>> getChannelNumberByDeviceId() {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId());
        return API.getChannelNumberByDeviceId(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * query_user_id comes in as an int, so this method accepts only ids in the int range, unlike
     * the long ids used elsewhere in this class.
     */
    public static Observable<FocalResp<UserProfile>> userProfile(int queryUserId) {
        FRequest request = new FRequest()
                .putUid()
                .put("query_user_id", queryUserId);
        return API.userProfile(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only sex, avatar, nickname, birthday and introduction are read from userDomain; the identity
     * fields come from putUid() and putToken(), not from userDomain's own id or token.
     */
    public static Observable<FocalResp<UserDomain>> modifyMyProfile(UserDomain userDomain) {
        FRequest request = new FRequest()
                .putUid()
                .putToken()
                .put("sex", userDomain.getSex())
                .put("avatar", userDomain.getAvatar())
                .put("nickname", userDomain.getNickName())
                .put("birthday", userDomain.getBirthday())
                .put("introduction", userDomain.getIntroduction());
        return API.modifyMyProfile(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //注册时修改用户信息，用户 id 和 token 取自传入的 userDomain
    public static Observable<FocalResp<UserDomain>> registerModifyMyProfile(UserDomain userDomain) {
        // The id from userDomain.getId() is sent twice: as user_id in this body and as the uid
        // header in the call below. Any change to one should keep the two in step.
        FRequest request = new FRequest()
                .put("user_id", userDomain.getId())
                .put("token", userDomain.getToken())
                .put("sex", userDomain.getSex())
                .put("avatar", userDomain.getAvatar())
                .put("nickname", userDomain.getNickName())
                .put("birthday", userDomain.getBirthday())
                .put("introduction", userDomain.getIntroduction());
        return API.registerModifyMyProfile(request.build(), userDomain.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the whole envelope, so the caller must check its status before using the profile.
     */
    public static Observable<ApiResp<UserProfile>> getUserProfile(long userId) {
        return API.getUserProfile(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same request as getUserProfile, but CommonMap reduces ApiResp<UserProfile> to
     * UserProfile. Because map comes after observeOn, that step runs on the main thread.
     */
    public static Observable<UserProfile> getUserProfile2(long userId) {
        return API.getUserProfile(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommonMap<>());
    }

    /**
     * follow and unfollow build identical bodies and differ only in the endpoint they post to.
     */
    public static Observable<FocalResp<PureType>> follow(long followee) {
        FRequest request = new FRequest()
                .putUid()
                .put("followee",followee);
        return API.follow(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<PureType>> unfollow(long followee) {
        FRequest request = new FRequest()
                .putUid()
                .put("followee", followee);
        return API.unfollow(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Offset is page * pageSize with page counted from zero: page 0 gives offset 0, and page 2
     * with pageSize 20 gives 40. pageSize feeds only that product; the limit comes from putLimit()
     * with no argument. The product is int arithmetic.
     */
    public static Observable<FocalResp<UserOfFollow>> getFollowingList(int page, int pageSize) {
        FRequest request = new FRequest()
                .putOffset(page * pageSize)
                .putLimit()
                .putToken();
        return API.getFollowingList(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Paged the same way as getFollowingList: offset page * pageSize, then putLimit() and
     * putToken().
     */
    public static Observable<FocalResp<MyFans>> getFansList(int page, int pageSize) {
        FRequest request = new FRequest()
                .putOffset(page * pageSize)
                .putLimit()
                .putToken();
        return API.getFansList(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The channel number comes from the caller, while the device id is read from PackageUtil when
     * this method runs.
     */
    public static Observable<FocalResp> bindDevice(String channelNumber) {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId())
                .put("channel_number", channelNumber);
        return API.bindDevice(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Values intended for the type argument of getPhoneAuthCode and getVoiceAuthCode. That
     * parameter is a plain String, so nothing forces callers to pass one of these three.
     */
    public static final String AUTH_CODE_TYPE_REGISTER = "register";
    public static final String AUTH_CODE_TYPE_AUTHENTICATION = "authentication";
    public static final String AUTH_CODE_TYPE_PROFILE = "profile";

    public static Observable<ApiResp> getPhoneAuthCode(String tel, String type){
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("type", type);
        // Only the text-code request adds this fixed adv_channel value; getVoiceAuthCode sends tel
        // and type alone.
        request.put("adv_channel", "wanzi_yiqixiu");
        return API.getPhoneAuthCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp> getVoiceAuthCode(String tel, String type){
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("type", type);
        return API.getVoiceAuthCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * authCode is an int, so a code typed with leading zeros loses them; an entered 0421 is sent
     * as 421.
     */
    public static Observable<ApiResp> verifyPhoneAuthCode(String tel, int authCode){
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("auth_code", authCode);
        return API.verifyPhoneAuthCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller supplies the provider-specific fields, and putUid() and putToken() are chained
     * onto that same FRequest just before build().
     */
    public static Observable<FocalResp<UserDomain>> oauthLogin(FRequest request) {
        return API.oauthLogin(request.putUid().putToken().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp<UserRegisterStatus>> isRegister(String tel) {
        FRequest request = new FRequest()
                .put("tel", tel);
        return API.isRegister(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * login, loginWithCode and register each add the device id, putType() and the same fixed
     * source value. login and register send a password and loginWithCode sends an auth code, and
     * each posts to its own endpoint.
     */
    public static Observable<FocalResp<LoginResp>> login(String tel, String password) {
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("password", password)
                .putDeviceId()
                .putType()
                .put("source", "yiqishow");
        return API.login(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<ApiResp<LoginResp>> loginWithCode(String tel, int authCode) {
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("auth_code", authCode)
                .putDeviceId()
                .putType()
                .put("source", "yiqishow");
        return API.loginWithCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Built exactly like login's body, but posted to the register endpoint and parsed as
     * RegisterResp.
     */
    public static Observable<ApiResp<RegisterResp>> register(String tel, String password) {
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("password", password)
                .putDeviceId()
                .putType()
                .put("source", "yiqishow");
        return API.register(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FocalResp> logout() {
        FRequest request = new FRequest()
                .putToken();
        return API.logout(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends no body and no query; the server decides whose audit info to return.
     */
    public static Observable<FocalResp<UserAuditInfo>> getUserAuditInfo() {
        return API.getUserAuditInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Six fields are copied from userAuditInfo, including its own user_id, and then putUid() and
     * putToken() are appended.
     */
    public static Observable<FocalResp<PureType>> applyUserAudit(UserAuditInfo userAuditInfo) {
        FRequest request = new FRequest()
                .put("tel", userAuditInfo.getTel())
                .put("user_id", userAuditInfo.getUserId())
                .put("name", userAuditInfo.getName())
                .put("holding_id", userAuditInfo.getHoldingId())
                .put("id_number", userAuditInfo.getIdNumber())
                .put("id_type", userAuditInfo.getIdType())
                .putUid()
                .putToken();
        return API.applyUserAudit(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The status query is always 2 here; callers cannot request another status through this
     * method.
     */
    public static Observable<ApiResp<IdCardInfo>> getUserAuditIdCardInfo() {
        return API.getUserAuditIdCardInfo(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<TvLoginByQRCodeResp>> loginTvApp() {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId());
        return API.loginTvApp(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same body as loginTvApp; only the endpoint, /login/live/tv2, differs.
     */
    public static Observable<ApiResp<TvLoginByQRCodeResp>> loginTvAppByQRCode() {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId());
        return API.loginTvAppByQRCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The device id comes from the caller here, whereas loginTvApp reads it from PackageUtil.
     */
    public static Observable<ApiResp<TvQRCode>> getTvQRCode(String deviceId) {
        return API.getTvQRCode(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No putUid() or putToken() is added; tel and auth_code are the only identifying fields in the
     * body.
     */
    public static Observable<FocalResp> resetPassword(String tel, int authCode, String password) {
        FRequest request = new FRequest()
                .put("auth_code", authCode)
                .put("tel", tel)
                .put("password", password);
        return API.resetPassword(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends both the old and the new password alongside putUid() and putToken().
     */
    public static Observable<ApiResp> changeLoginPassword(String oldPassword, String password){
        FRequest request = new FRequest()
                .putUid()
                .putToken()
                .put("old_password", oldPassword)
                .put("password", password);
        return API.changeLoginPassword(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs all three values (tel, password and auth code) plus putUid() and putToken().
     */
    public static Observable<ApiResp> bindPhoneNumber(String tel, String password, int authCode){
        FRequest request = new FRequest()
                .putUid()
                .putToken()
                .put("auth_code", authCode)
                .put("tel", tel)
                .put("password", password);
        return API.bindPhoneNumber(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like bindPhoneNumber but without a password, and posted to the modify endpoint.
     */
    public static Observable<ApiResp> changePhoneNumber(String tel, int authCode){
        FRequest request = new FRequest()
                .putUid()
                .putToken()
                .put("tel", tel)
                .put("auth_code", authCode);
        return API.changePhoneNumber(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 手机端用登录码登录大屏
    public static Observable<ApiResp> loginTvAppWithLoginCode(String tel, int authCode, String loginCode) {
        // The same login_code string is what authorizeLoginCode takes when it waits over the
        // long-polling proxy.
        FRequest request = new FRequest()
                .put("tel", tel)
                .put("auth_code", authCode)
                .put("login_code", loginCode);
        return API.loginTvAppWithLoginCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses API_LONG_POLLING instead of API. Disposing the subscription cancels the underlying
     * Retrofit call, which stops the wait.
     */
    public static Observable<ApiResp<TvLoginByQRCodeResp>> authorizeLoginCode(String loginCode) {
        return API_LONG_POLLING.authorizeLoginCode(loginCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also routed through API_LONG_POLLING, keyed by screen_id rather than login_code.
     */
    @Deprecated
    public static Observable<ApiResp<TvLoginByQRCodeResp>> loginAdvTvApp(String screenId) {
        return API_LONG_POLLING.loginAdvTvApp(screenId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<FollowedState>> checkUserFollowed(long userId) {
        return API.checkUserFollowed(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the uid path variable, with no body.
     */
    public static Observable<ApiResp<PhoneNumber>> getUserBindPhoneNumber(long uid) {
        return API.getUserBindPhoneNumber(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every value comes from the caller, including source, which most other login methods fix.
     * oneKeyLoginToken is sent under the auth_code key.
     */
    public static Observable<ApiResp<RegisterResp>> loginByIdentifyingCode(String outPlatform, String deviceId, String tel, String oneKeyLoginToken) {
        FRequest request = new FRequest()
                .put("source", outPlatform)
                .put("device_id", deviceId)
                .put("tel", tel)
                .put("auth_code", oneKeyLoginToken);
        return API.loginByIdentifyingCode(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The name and ID number go out as fullname and idcard_number; the reply has no typed payload.
     */
    public static Observable<ApiResp> verifyIdCardInfo(String name, String idCard) {
        FRequest request = new FRequest()
                .put("fullname", name)
                .put("idcard_number", idCard);
        return API.verifyIdCardInfo(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The image value is sent as image and the int type as face, and the parsed result comes back
     * as IdCardOcrResult.
     */
    public static Observable<ApiResp<IdCardOcrResult>> ocrIdCard(String imgUrl, int type) {
        FRequest request = new FRequest()
                .put("image", imgUrl)
                .put("face", type);
        return API.ocrIdCard(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both the device id and the channel come from the caller, unlike loginHDTV, which reads the
     * device id from PackageUtil.
     */
    public static Observable<ApiResp<TvLoginResp>> loginAdTv(String deviceId, String channel) {
        FRequest request = new FRequest()
                .put("device_id", deviceId)
                .put("adv_channel", channel);
        return API.loginAdTv(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<TvLoginByQRCodeResp>> loginHDTV() {
        FRequest request = new FRequest()
                .put("device_id", PackageUtil.getDeviceId());
        return API.loginHDTV(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The device id is read when this method runs and placed in the URL path, not in a body.
     */
    public static Observable<ApiResp<Object>> getHDLoginQRCode() {
        String deviceId = PackageUtil.getDeviceId();
        return API.getHDLoginQRCode(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a fixed source value, the PackageUtil device id and the caller's access token.
     */
    public static Observable<ApiResp<LoginResp>> oneKeyLogin(String accessToken) {
        FRequest request = new FRequest()
                .put("source", "wanzi")
                .put("device_id", PackageUtil.getDeviceId())
                .put("access_token", accessToken);
        return API.oneKeyLogin(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The client name goes out as the platform field, and the reply is parsed as WithdrawCheck.
     */
    public static Observable<ApiResp<WithdrawCheck>> checkWithdrawOauth(String clientName) {
        FRequest request = new FRequest()
                .put("platform", clientName);
        return API.checkWithdrawOauth(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller builds the whole request; nothing is added here before build().
     */
    public static Observable<ApiResp<Object>> updateWithdrawOauth(FRequest frequest) {
        return API.updateWithdrawOauth(frequest.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same kind of caller-built request as updateWithdrawOauth, but as a POST to the
     * same path.
     */
    public static Observable<ApiResp<Object>> addWithdrawOauth(FRequest frequest) {
        return API.addWithdrawOauth(frequest.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
