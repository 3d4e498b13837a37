/*
 * Static gateway to the live-room backend: each public method builds its arguments, calls one
 * endpoint of the private LiveService Retrofit interface, and returns an RxJava Observable that
 * subscribes on the io scheduler and delivers on the Android main thread. Several methods read the
 * current user's token, uid or phone number from UserUtil when the method runs, so the request
 * reflects whoever is logged in at that moment, not at subscription. Receiving a coupon takes two
 * calls: getCouponsTempToken exchanges a scanned query token for a temporary token, which
 * receiveCoupons then sends.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.ChannelPlayingShop;
import tv.focal.base.domain.interact.ShopInfo;
import tv.focal.base.domain.live.ActiveInfo;
import tv.focal.base.domain.live.AppQRCode;
import tv.focal.base.domain.live.CouponCount;
import tv.focal.base.domain.live.CouponInfo;
import tv.focal.base.domain.live.CouponKey;
import tv.focal.base.domain.live.CouponTokenInfo;
import tv.focal.base.domain.live.EmceeProfile;
import tv.focal.base.domain.live.EmceeQRCode;
import tv.focal.base.domain.live.InteractInfo;
import tv.focal.base.domain.live.LiveEmcee;
import tv.focal.base.domain.live.LiveRoomDetail;
import tv.focal.base.domain.live.LiveRoomWebSocket;
import tv.focal.base.domain.live.ShopCouponInfo;
import tv.focal.base.domain.live.TVChannel;
import tv.focal.base.http.RetrofitHelper;
import tv.focal.base.util.PackageUtil;
import tv.focal.base.util.UserUtil;

public class LiveAPI {
    /**
     * Retrofit's create returns a proxy that turns each annotated LiveService method into an HTTP
     * request; it is made once at class load and reused by every method.
     */
    private static final LiveService API = RetrofitHelper.getRetrofit("https://live.api.backend.example").create(LiveService.class);

    /**
     * ids and page_size go in the POST body built by FRequest, not in the URL.
     */
    public static Observable<ApiResp<List<LiveEmcee>>> getLiveEmceesList(List<Integer> ids, int pageSize) {
        FRequest request = new FRequest()
                .put("ids", ids)
                .put("page_size", pageSize);
        // Nothing is sent until the returned Observable is subscribed; the request then runs on
        // the io scheduler and results arrive on the main thread, so onNext may update views
        // directly. Every method below follows this pattern.
        return API.getLiveEmceeList(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Retrofit URL-encodes roomId into the path, so a value containing a slash stays within the
     * one {room_id} segment.
     */
    public static Observable<ApiResp<LiveRoomDetail>> getLiveRoomDetail(String roomId) {
        return API.getLiveRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs the same roomId as getLiveRoomDetail but does not depend on its result, so the two
     * requests may be made in either order.
     */
    public static Observable<ApiResp<LiveRoomWebSocket>> getWebSocketDetail(String roomId) {
        return API.getRoomWebSocket(roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The int id is written in decimal into the path, so emceeId 42 requests /emcee/42/profile.
     */
    public static Observable<ApiResp<EmceeProfile>> getEmceesProfile(int emceeId) {
        return API.getEmceeProfile(emceeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds liveChannelId as a query parameter on the emcee path, so emceeId 7 with channel 1001
     * requests /emcee/7/qrcode?live_channel_id=1001.
     */
    public static Observable<ApiResp<EmceeQRCode>> getEmceeQrcode(int emceeId, long liveChannelId) {
        return API.getEmceeQrcode(emceeId, liveChannelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<AppQRCode>> getAppDownloadQRCode() {
        // The token is read when this method runs; if it is null, Retrofit omits the token header
        // instead of sending an empty one.
        return API.getAppDownloadQRCode(UserUtil.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Picks one of two overloads of /channels: false sends no adv_channel parameter at all, true
     * sends a fixed adv_channel value, and no other value can be chosen here.
     */
    public static Observable<ApiResp<List<TVChannel>>> getTvChannels(boolean advChannel) {
        if (!advChannel) {
            return API.getTvChannels()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return API.getTvChannels("rmrb")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Reports screen_id and channel_id with the user token header to the online-report endpoint;
     * the reply is a bare FocalResp, not an ApiResp wrapper, so it is read differently from the
     * other calls.
     */
    public static Observable<FocalResp> loop(String screenId, long channelId) {
        FRequest request = new FRequest().put("screen_id", screenId).put("channel_id", channelId);
        return API.loop(UserUtil.getInstance().getToken(), request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<Object>> getChatRoomId() {
        // The device id, not a user token, fills the path, so the result is tied to this device;
        // the content is an untyped Object the caller must interpret.
        String deviceId = PackageUtil.getDeviceId();
        return API.getChatRoomId(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<InteractInfo>> getInteractInfo(int shopId) {
        // The id fills the shop's enable_hd path and the reply is parsed as InteractInfo; this
        // shopId is an int while the other shop calls take a long.
        return API.getEnableHD(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<ChannelPlayingShop>> getChannelInteractShopByChannelId(long channelId) {
        return API.getChannelInteractShopByChannelId(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<List<CouponInfo>>> getCoupons(int couponsType, int status, int limit, int offset) {
        // The logged-in uid fills the {user_id} path while type, status, limit and offset are
        // passed unchanged as query parameters; with offset paging, the third page of 20 is limit
        // 20, offset 40.
        return API.getCoupons(UserUtil.getInstance().getUid(), couponsType, status, limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<CouponInfo>> getCouponInfoByKey(String couponKey) {
        return API.getCouponInfo(couponKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<CouponCount>> getCouponCount() {
        // Only the current uid is sent; the reply is a CouponCount object from the grouped-count
        // path, not a bare number.
        return API.getCouponCount(UserUtil.getInstance().getUid()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<CouponInfo>> couponConsume(String couponsKey) {
        // Sends the user's phone number with the coupon key; couponConsumeConfirm posts an
        // identical body to the confirm path, so the two steps differ only by endpoint, and tel is
        // read afresh at each call.
        FRequest request = new FRequest().put("tel", UserUtil.getInstance().getTel()).put("coupons_key", couponsKey);
        return API.couponConsume(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<CouponInfo>> couponConsumeConfirm(String couponsKey) {
        FRequest request = new FRequest().put("tel", UserUtil.getInstance().getTel()).put("coupons_key", couponsKey);
        return API.couponConsumeConfirm(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取直播频道包含的联盟店铺
     */
    public static Observable<ApiResp<List<ShopInfo>>> getChannelAllianceShops(long channelId, int limit, int offset) {
        return API.getAllianceShops(channelId, limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户在某个加盟店优惠券列表
     */
    public static Observable<ApiResp<List<ShopCouponInfo>>> getShopAvailableCoupons(long shopId, int couponsType, int limit, int offset) {
        // The current uid goes in the path and shopId, coupon type, limit and offset in the query,
        // narrowing the list to this user at one shop.
        return API.getCouponsOfShop(UserUtil.getInstance().getUid(), shopId, couponsType, limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 根据店铺id 获取开始活动信息
     */
    public static Observable<ApiResp<ActiveInfo>> getShopActives(long shopId) {
        // Here shopId is a query parameter, whereas the other shop endpoints put the id in the
        // path.
        return API.getShopActives(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据扫码得到的queryToken 获取用户唯一性的 临时access_token
     */
    public static Observable<ApiResp<CouponTokenInfo>> getCouponsTempToken(String queryToken) {
        // The scanned query token travels in the POST body; the returned CouponTokenInfo holds the
        // temporary token that receiveCoupons expects.
        FRequest request = new FRequest().put("query_token", queryToken);
        return API.getCouponsTempToken(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过临时token 与优惠券id 领取优惠券
     */
    public static Observable<ApiResp<CouponKey>> receiveCoupons(String tempToken, long counpsId) {
        // receive_shop_id is always 0 since the method has no parameter for it, and no user token
        // or uid is added, so the temporary token is the only user-bound value in the request.
        FRequest request = new FRequest().put("temp_access_token", tempToken)
                .put("coupons_id", counpsId)
                .put("receive_shop_id", 0);
        return API.receiveCoupons(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Each method's annotation gives the HTTP verb and path, and its return type tells the
     * converter how to parse the reply; overloads such as the two getTvChannels differ only in the
     * query parameters they add.
     */
    private interface LiveService {
        @POST("/hot/emcees")
        Observable<ApiResp<List<LiveEmcee>>> getLiveEmceeList(@Body RequestBody body);

        @GET("/room/{room_id}")
        Observable<ApiResp<LiveRoomDetail>> getLiveRoomDetail(@Path("room_id") String roomId);

        @GET("/room/{room_id}/wsurl")
        Observable<ApiResp<LiveRoomWebSocket>> getRoomWebSocket(@Path("room_id") String roomId);

        @GET("/hudong/shop/{shop_id}")
        Observable<ApiResp<ShopInfo>> getShopDetails(@Path("shop_id") long shopId);


        @GET("/hudong/shop/{shop_id}/enable_hd")
        Observable<ApiResp<InteractInfo>> getEnableHD(@Path("shop_id") int shopId);

        @GET("/emcee/{emcee_id}/profile")
        Observable<ApiResp<EmceeProfile>> getEmceeProfile(@Path("emcee_id") int emceeId);

        @GET("/emcee/{emcee_id}/qrcode")
        Observable<ApiResp<EmceeQRCode>> getEmceeQrcode(@Path("emcee_id") int emceeId, @Query("live_channel_id") long liveChannelId);

        @GET("/qrcode/app")
        Observable<ApiResp<AppQRCode>> getAppDownloadQRCode(@Header("token") String token);

        @GET("/channels")
        Observable<ApiResp<List<TVChannel>>> getTvChannels();

        @GET("/channels")
        Observable<ApiResp<List<TVChannel>>> getTvChannels(@Query("adv_channel") String advChannel);

        @POST("/hudong/report/online")
        Observable<FocalResp> loop(@Header("token") String token, @Body RequestBody request);

        @GET("/shop/tv/{device_id}")
        Observable<ApiResp<Object>> getChatRoomId(@Path("device_id") String deviceId);


        @POST("/coupons/receive")
        Observable<ApiResp<CouponKey>> receiveCoupons(@Body RequestBody body);

        /**
         * 获取直播频道包含的联盟店铺
         */
        @GET("/hudong/channel/{channel_id}/alliance")
        Observable<ApiResp<List<ShopInfo>>> getAllianceShops(@Path("channel_id") long channelId, @Query("limit") int limit, @Query("offset") int offset);

        /**
         * 获取用户在某个加盟店优惠券列表
         */
        @GET("/user/{user_id}/coupons/shop_available")
        Observable<ApiResp<List<ShopCouponInfo>>> getCouponsOfShop(@Path("user_id") long userId,
                                                                   @Query("shop_id") long shopId,
                                                                   @Query("coupons_type") int couponsType,
                                                                   @Query("limit") int limit,
                                                                   @Query("offset") int offset);

        /**
         * 获取当前直播频道的商家信息
         */
        @GET("/hudong/channels/{channel_id}/shops")
        Observable<ApiResp<ChannelPlayingShop>> getChannelInteractShopByChannelId(@Path("channel_id") long channelId);


        /**
         * 获取优惠券列表
         */
        @GET("/user/{user_id}/coupons")
        Observable<ApiResp<List<CouponInfo>>> getCoupons(@Path("user_id") long userId, @Query("coupons_type") int couponType,
                                                         @Query("status") int status,
                                                         @Query("limit") int limit, @Query("offset") int offset);

        /**
         * 获取优惠券详情
         */
        @GET("/coupons/{coupons_key}")
        Observable<ApiResp<CouponInfo>> getCouponInfo(@Path("coupons_key") String couponsKey);

        /**
         * 获取优惠券数量
         */
        @GET("/user/{user_id}/coupons/group/count")
        Observable<ApiResp<CouponCount>> getCouponCount(@Path("user_id") long userId);


        /**
         * 交易确认
         */
        @POST("/coupons/consume")
        Observable<ApiResp<CouponInfo>> couponConsume(@Body RequestBody body);

        /**
         * 交易完成
         */
        @POST("/coupons/consume/confirm")
        Observable<ApiResp<CouponInfo>> couponConsumeConfirm(@Body RequestBody body);

        /**
         * 根据店铺id 获取开始活动信息
         */
        @GET("/hudong/shop/activity")
        Observable<ApiResp<ActiveInfo>> getShopActives(@Query("shop_id") long shopId);


        @POST("/coupons/query_token")
        Observable<ApiResp<CouponTokenInfo>> getCouponsTempToken(@Body RequestBody body);

    }

}
