/*
 * Exposes the live-interaction HTTP endpoints as static RxJava Observables for Java and Kotlin
 * callers. A private Retrofit interface declares each request, and two instances of it point at
 * different hosts. Each public method picks one instance, fills in query, path or request-body
 * values, and attaches schedulers. Most methods run the request on the IO scheduler and deliver
 * results on the Android main thread. The Sync variants leave threading to the subscriber, and
 * they and getShopTicketInfo unwrap the ApiResp envelope through CommonMap.
 */
package tv.focal.base.http.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FRequest
import tv.focal.base.domain.adv.ShopChannel
import tv.focal.base.domain.interact.InteractUser
import tv.focal.base.domain.interact.ShopDetail
import tv.focal.base.domain.interact.ShopItem
import tv.focal.base.domain.live.QrCodeExtend
import tv.focal.base.domain.live.ShopTicketCount
import tv.focal.base.http.RetrofitHelper
import tv.focal.base.util.UserUtil

object InteractAPI {

    private val API: InteractService
    private val TV_API: InteractService

    /**
     * Both services share the InteractService interface but use different hosts. Only
     * identifyContent and getQrCodeExtend use TV_API; every other call goes through API.
     */
    init {
        API = RetrofitHelper.getRetrofit("https://live.api.service.example").create(InteractService::class.java)
        TV_API = RetrofitHelper.getRetrofit("https://tv.api.service.example").create(InteractService::class.java)
    }

    /**
     * Keeps the raw ApiResp envelope and only subscribes on the IO scheduler, so the result
     * arrives off the main thread and UI callers must add observeOn themselves.
     */
    @JvmStatic
    fun getInteractUsers(shopId: Long, channelId: Long): Observable<ApiResp<List<InteractUser>>> {
        return API.getInteractingUsers(shopId, channelId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Applies no scheduler, so the request runs on whatever thread subscribes. CommonMap turns
     * ApiResp<List<InteractUser>> into the bare list.
     */
    @JvmStatic
    fun getInteractUsersSync(shopId: Long, channelId: Long): Observable<List<InteractUser>> {
        return API.getInteractingUsers(shopId, channelId)
                .map(CommonMap())
    }

    /**
     * Works like getInteractUsersSync but calls the online endpoint, adding chatroomId as the
     * chatroom_id query parameter.
     */
    @JvmStatic
    fun getInteractOnlineUsersSync(shopId: Long, channelId: Long, chatroomId: String): Observable<List<InteractUser>> {
        return API.getInteractingOnlineUsers(shopId, channelId, chatroomId)
                .map(CommonMap())
    }

    /**
     * The phone number becomes a path segment, so tel "123" requests /hudong/shop/tel/123. The
     * order of observeOn and subscribeOn does not matter: the request still starts on the IO
     * scheduler and results are delivered on the main thread.
     */
    @JvmStatic
    fun getInteractShopsByTel(tel: String): Observable<ApiResp<List<ShopItem>>> {
        return API.getInteractShopsByTel(tel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * bind_shop
     * params: {``device_id``: 设备ID,  ``shop_id``: 门店ID,  }
     */
    @JvmStatic
    fun bindDeviceToShop(deviceId: String, shopId: Long): Observable<ApiResp<Any>> {
        // Builds a body holding shop_id and device_id, which is posted to /hudong/tv/bind.
        val request = FRequest()
        request.put("shop_id", shopId)
        request.put("device_id", deviceId)
        return API.bindDeviceToShop(request.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    @JvmStatic
    fun getChannelInteractShopDetail(screenId: Long, shopId: Long): Observable<ApiResp<ShopDetail>> {
        // screenId is sent as the channel_id path segment, giving
        // /hudong/channels/{screenId}/shops/{shopId}.
        return API.getChannelInteractShopDetail(screenId, shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Join and quit send identical bodies (putUid plus chatroom_id) and differ only in the /join
     * or /quit path suffix.
     */
    @JvmStatic
    fun joinChannelByShopId(shopId: Long, channelId: Long, chatroomId: String): Observable<ApiResp<Any>> {
        val body = FRequest().putUid()
                .put("chatroom_id", chatroomId)
                .build()
        return API.joinChannelInteractByShopId(shopId, channelId, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    @JvmStatic
    fun quitChannelByShopId(shopId: Long, channelId: Long, chatroomId: String): Observable<ApiResp<Any>> {
        val body = FRequest().putUid()
                .put("chatroom_id", chatroomId)
                .build()
        return API.quitChannelInteractByShopId(shopId, channelId, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * interactive video identification
     */
    @JvmStatic
    fun identifyContent(userId: Int, uniqueToken: String, contentType: String, ossPath: String, roomId: String): Observable<ApiResp<Any>> {
        // ossPath is sent under the url key, and the body goes to the TV host rather than the live
        // host.
        val request = FRequest()
        request.put("user_id", userId)
        request.put("unique_token", uniqueToken)
        request.put("content_type", contentType)
        request.put("url", ossPath)
        request.put("room_id", roomId)
        return TV_API.identifyContent(request.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    @JvmStatic
    fun getShopsNearby(latitude: Double, longitude: Double): Observable<ApiResp<List<ShopChannel>>> {
        // Sends the coordinates with a fixed radius of 3000 and the current uid from UserUtil. For
        // example, lat 31.2 and lng 121.4 request
        // /discovery/shops?lat=31.2&lng=121.4&radius=3000&user_id=<uid>.
        return API.getShopsNearby(latitude, longitude, 3000, UserUtil.getInstance().uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getQrCodeExtend(contentId: String, channelId: String): Observable<ApiResp<QrCodeExtend>> {
        // contentId and channelId are already strings and pass straight through as query
        // parameters on the TV host.
        return TV_API.getQrCodeExtend(contentId, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getShopTicketInfo(contentId: Long, channelId: Long): Observable<ShopTicketCount> {
        // The numeric ids and the current uid are converted to strings for the path and query.
        // CommonMap strips the ApiResp envelope, so subscribers receive ShopTicketCount directly
        // on the main thread.
        return API.getAvailableTicket(UserUtil.getInstance().uid.toString(), contentId.toString(), channelId.toString())
                .map(CommonMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Retrofit creates the implementations in init. Every path starts with a slash, so Retrofit
     * resolves it from the host root and drops any path part of the base URL.
     */
    private interface InteractService {
        @GET("/hudong/users")
        fun getInteractingUsers(@Query("shop_id") shopId: Long, @Query("channel_id") channelId: Long): Observable<ApiResp<List<InteractUser>>>

        @GET("/hudong/users/online")
        fun getInteractingOnlineUsers(@Query("shop_id") shopId: Long, @Query("channel_id") channelId: Long,
                                      @Query("chatroom_id") chatroomId: String): Observable<ApiResp<List<InteractUser>>>

        @GET("/hudong/shop/tel/{tel}")
        fun getInteractShopsByTel(@Path("tel") tel: String): Observable<ApiResp<List<ShopItem>>>

        @POST("/hudong/tv/bind")
        fun bindDeviceToShop(@Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @GET("/hudong/channels/{channel_id}/shops/{shop_id}")
        fun getChannelInteractShopDetail(@Path("channel_id") channelId: Long, @Path("shop_id") shopId: Long): Observable<ApiResp<ShopDetail>>

        @POST("/hudong/shops/{shop_id}/channels/{channel_id}/join")
        fun joinChannelInteractByShopId(@Path("shop_id") shopId: Long, @Path("channel_id") channelId: Long,
                                        @Body body: RequestBody): Observable<ApiResp<Any>>

        @POST("/hudong/shops/{shop_id}/channels/{channel_id}/quit")
        fun quitChannelInteractByShopId(@Path("shop_id") shopId: Long, @Path("channel_id") channelId: Long,
                                        @Body body: RequestBody): Observable<ApiResp<Any>>

        @POST("/interacts/contents")
        fun identifyContent(@Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @GET("/discovery/shops")
        fun getShopsNearby(@Query("lat") lat: Double, @Query("lng") lng: Double,
                           @Query("radius") radius: Int, @Query("user_id") userId: Int): Observable<ApiResp<List<ShopChannel>>>

        @GET("/content/extend")
        fun getQrCodeExtend(@Query("content_id") contentId: String, @Query("channel_id") channelId: String): Observable<ApiResp<QrCodeExtend>>

        @GET("/user/{user_id}/content/coupons/shop_available/total")
        fun getAvailableTicket(@Path("user_id") userId: String, @Query("content_id") contentId: String, @Query("channel_id") channelId: String): Observable<ApiResp<ShopTicketCount>>
    }
}
