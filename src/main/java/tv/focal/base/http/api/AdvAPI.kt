/*
 * Wraps an advertising-screen HTTP backend as RxJava Observables. The private Retrofit interface
 * declares each endpoint, and the public methods of the AdvAPI singleton build query arguments or
 * an FRequest JSON body, call that interface and attach threading. Most wrappers subscribe on the
 * IO scheduler and observe on the Android main thread, so the request runs off the UI thread and
 * results arrive where views can be touched. Some wrappers unwrap ApiResp with map, some turn
 * non-zero response codes into errors, and the welcome-video readers fall back to an empty list on
 * any error. Several calls take this device's id from PackageUtil or the user's token from
 * UserUtil, read when the wrapper is called. Retrofit Observables are cold, so no request is sent
 * until subscription, and each subscription sends it again.
 */
package tv.focal.base.http.api

import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import tv.focal.base.AppConsts
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FRequest
import tv.focal.base.domain.adv.AdvExclusiveOrderPrice
import tv.focal.base.domain.adv.AdvOrderPrice
import tv.focal.base.domain.adv.BenefitMonth
import tv.focal.base.domain.adv.CBD
import tv.focal.base.domain.adv.City
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.adv.IndustryType
import tv.focal.base.domain.adv.OrderPlayCount
import tv.focal.base.domain.adv.PlayingAdv
import tv.focal.base.domain.adv.ScreenBenefit
import tv.focal.base.domain.adv.ScreenInfo
import tv.focal.base.domain.adv.ScreenLayout
import tv.focal.base.domain.adv.Shop
import tv.focal.base.domain.adv.ShopContent
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.domain.live.AppQRCode
import tv.focal.base.domain.pay.AdvExclusiveOrderResult
import tv.focal.base.domain.pay.AdvOrder
import tv.focal.base.domain.pay.AdvRegularOrderResult
import tv.focal.base.domain.pay.ExclusiveAdvOrderRequest
import tv.focal.base.domain.pay.OrderDetail
import tv.focal.base.domain.pay.RegularAdvOrderConfirmResult
import tv.focal.base.domain.pay.RegularAdvOrderReqest
import tv.focal.base.domain.pay.ScreenOrder
import tv.focal.base.domain.upload.ContentId
import tv.focal.base.http.RetrofitHelper
import tv.focal.base.util.PackageUtil
import tv.focal.base.util.UserUtil

/**
 * A Kotlin object, so its single instance is created on first access. Only the methods marked
 * JvmStatic can be called from Java as static methods; Java callers reach the rest through
 * AdvAPI.INSTANCE.
 */
object AdvAPI {

    /**
     * Built once when the object initializes and shared by every wrapper. Endpoint paths in
     * ApiInterface start with a slash, which Retrofit resolves against the host root of this base
     * URL.
     */
    private val API = RetrofitHelper.getRetrofit("https://api.adscreen.example").create(ApiInterface::class.java)

    @JvmStatic
    fun getYQSChannels(): Observable<ApiResp<ChannelIds>> {
        // subscribeOn moves the HTTP call onto the IO pool, and observeOn then delivers onNext and
        // onError on the main thread; most wrappers below repeat this pair.
        return API.getYQSChannels().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getFreeAdvs(shopId: Long, orientation: Int, startTime: Long): Observable<ApiResp<List<PlayingAdv>>> {
        // Sends this device's own id as screen_id, so it only fetches content for the screen the
        // app runs on; startTime is passed through unchanged as start_time.
        return API.getFreeAdvs(PackageUtil.getDeviceId(), shopId, orientation, startTime)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getAppDownloadQRCode(): Observable<ApiResp<AppQRCode>> {
        // The token is read from the user singleton when this method is called, not at
        // subscription, so an Observable built before a login keeps the old token.
        return API.getAppDownloadQRCode(UserUtil.getInstance().token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getPlayingAdvs(shopId: Long, orientation: Int, startTime: Long): Observable<ApiResp<List<PlayingAdv>>> {
        // Sends the same query parameters as getFreeAdvs; only the endpoint path differs.
        return API.getPlayingAdvs(PackageUtil.getDeviceId(), shopId, orientation, startTime)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getPlayingExclusiveAdv(deviceId: String): Observable<ApiResp<List<PlayingAdv>>> {
        // Unlike getPlayingAdvs, the screen id comes from the caller rather than from this device.
        return API.getPlayingExclusiveAdv(deviceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun reportAdvPlayingCompletion(playId: Long, type: Int): Observable<ApiResp<Any>> {

        // FRequest collects the key-value pairs, and build() turns them into the RequestBody
        // posted to the report endpoint.
        val request = FRequest()
        request.put("play_id", playId)
        request.put("type", type)

        return API.reportAdvPlayingCompletion(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun recordAdvPlayingStatus(playId: Long, orientation: Int, seek: Long): Observable<ApiResp<Any>> {

        val request = FRequest()
        request.put("screen_id", PackageUtil.getDeviceId())
        request.put("orientation", orientation)
        // The playId argument is sent as content_id, next to this device's id as screen_id.
        request.put("content_id", playId)
        request.put("seek", seek)

        // No subscribeOn or observeOn is added here, unlike the other wrappers, so the caller's
        // own subscription decides which threads run the call and receive the result.
        return API.recordAdvPlayingStatus(request.build())
    }

    @JvmStatic
    fun getDistance(): Observable<ApiResp<List<Distance>>> {
        return API.queryDistance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getShopType(): Observable<ApiResp<List<IndustryType>>> {
        return API.queryShopType().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getShopNearby(limit: Int, radius: Int, lng: Double, lat: Double, type: String, orientation: Int,
                      isTodayAvailable: Boolean?, exceptIndustryType: String): Observable<ApiResp<ShopContent>> {
        // Retrofit leaves out a query parameter whose value is null, so passing null for
        // isTodayAvailable drops is_today_available from the URL. The type argument is sent as
        // industry_type.
        return API.queryShopNearby(limit, radius, lng, lat, type, orientation, isTodayAvailable,
                exceptIndustryType,UserUtil.getInstance().token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun queryCBDShop(limit: Int, offset: Int, district: String,
                     type: String): Observable<ApiResp<ShopContent>> {
        // district and type become the district and industry_type query parameters, and the user
        // token goes in a header, as in getShopNearby.
        return API.queryCBDShop(limit, offset, district, type, UserUtil.getInstance().token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getUploadedCustomAdvVideos(type: Int, limit: Int = 20, offset: Int = 0): Observable<ApiResp<List<CustomAdvMedia>>> {
        // The wrapper takes type first and the interface takes it last. With the defaults,
        // getUploadedCustomAdvVideos(1) asks for limit 20, offset 0 and resource_type 1.
        return API.getUploadedCustomAdvVideos(limit, offset, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun uploadCustomAdvVideo(adUrl: String, adDuration: Long, width: Int, height: Int,
                             name: String): Observable<ApiResp<ContentId>> {

        // Sends the same fields as uploadCustomAdvImage plus ad_duration, and both parse the
        // response as a ContentId.
        val request = FRequest()
        with(request) {
            put("ad_url", adUrl)
            put("ad_duration", adDuration)
            put("width", width)
            put("height", height)
            put("name", name)
        }

        return API.uploadCustomAdvVideo(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun uploadCustomAdvImage(adUrl: String, width: Int, height: Int,
                             name: String): Observable<ApiResp<ContentId>> {

        val request = FRequest()
        with(request) {
            put("ad_url", adUrl)
            put("width", width)
            put("height", height)
            put("name", name)
        }

        return API.uploadCustomAdvImage(request.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // 获取投放订单列表
    fun getAdvOrderList(uid: Int, limit: Int, offset: Int): Observable<ApiResp<List<AdvOrder>>> {
        // uid fills the user_id path segment, and limit and offset page the list.
        return API.getAdvOrderList(uid, limit, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // 获取订单详情
    fun getAdvOrder(orderId: String, limit: Int, offset: Int): Observable<OrderDetail> {
        // map runs after observeOn, so the unwrap happens on the main thread. It keeps only
        // content and drops the response code and message. RxJava 2 rejects null values, so a
        // missing content reaches the subscriber as a NullPointerException error.
        return API.getAdvOrder(orderId, limit, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.content }
    }

    fun getOrderPlayCountInfo(orderId: String, day: String): Observable<List<OrderPlayCount>> {
        // Both stat readers call the same endpoint with order_id and day unchanged. This one sends
        // order_type 1, and getExclusiveOrderPlayCountInfo sends 2.
        return API.getOrderPlayCountInfo(orderId, day, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.content }
    }

    //获取独占订单统计数据
    fun getExclusiveOrderPlayCountInfo(orderId: String, day: String): Observable<List<OrderPlayCount>> {
        return API.getOrderPlayCountInfo(orderId, day, 2).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { it.content }
    }

    fun getShopDetail(shopId: String): Observable<Shop> {
        // Unwraps ApiResp the same way as getAdvOrder, so subscribers see only the Shop and never
        // the response code.
        return API.getShopDetailWidhId(shopId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.content }
    }

    //获取屏幕独占广告订单列表
    fun getExclusiveAdvOrders(uid: Int, limit: Int, offset: Int):Observable<ApiResp<List<ScreenOrder>>>{
        // Takes the same paging arguments as getAdvOrderList but reads the user's baping order
        // path.
        return API.getScreenAdvOrderList(uid, limit, offset).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    // 创建定时 广告 订单
    fun createRegularAdvOrder(regularAdvOrderReqest: RegularAdvOrderReqest,
                              involvedIndustryTypes: List<Int>): Observable<ApiResp<AdvRegularOrderResult>> {
        // Only orientation, content_id and schedules are read from the request object. The
        // industry types come from the separate list argument.
        val request = FRequest()
        request.put("industry_type", involvedIndustryTypes)
        request.put("orientation", regularAdvOrderReqest.orientation)
        // The cast checks at runtime only that content_id is a LinkedHashSet, because the Long
        // element type is erased. Any other collection type throws ClassCastException here, before
        // the request body is built.
        request.put("content_id", regularAdvOrderReqest.content_id as LinkedHashSet<Long>)
        request.put("schedule", regularAdvOrderReqest.schedules)

        return API.createAdvOrder(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //查询可用日程
    fun getAvailableSchedule(orientation:Int, shopIds: Array<Long>,  hour:Int,  day:String):Observable<ApiResp<Minute>>{
        // The lookup is posted as a JSON body rather than as query parameters. The shop id array
        // goes under shop_id, and the reply is parsed as a Minute.
        val request = FRequest()
        request.put("orientation", orientation)
        request.put("shop_id", shopIds)
        request.put("hour", hour)
        request.put("day", day)
        return API.getAvailableSchedule(request.build()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    //创建屏幕独占订单
    fun createExclusiveAdvOrder(exclusiveAdvOrderReq:ExclusiveAdvOrderRequest):Observable<ApiResp<AdvExclusiveOrderResult>>{
        val request = FRequest()
        with(request){
            put("screen_id", exclusiveAdvOrderReq.screen_id)
            // Same runtime cast as in createRegularAdvOrder: content_id must really be a
            // LinkedHashSet, or ClassCastException is thrown before anything is sent.
            put("content_id", exclusiveAdvOrderReq.content_id as LinkedHashSet<Long>)
            // display_duration is multiplied by 1000 before it is sent, so 30 becomes 30000.
            // getAdvExclusiveOrderPrices sends the same field without scaling.
            put("display_duration", exclusiveAdvOrderReq.display_duration*1000)
        }

        return API.createExclusiveAdvOrder(request.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    }


    fun cancelExclusiveAdvOrder(exclusiveOrderId:String):Observable<ApiResp<Any>>{
        val request = FRequest()
        // Only the order id is posted, and the reply is untyped.
        request.put("order_id",exclusiveOrderId)
        return API.cancelExclusiveAdvOrder(request.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // 确认定时 广告 订单
    fun confirmRegularAdvOrder(advOrderId: String, option: Int): Observable<ApiResp<RegularAdvOrderConfirmResult>> {
        val request = FRequest()
        // The order id goes under yiqishow_order_id, and option is sent unchanged as op.
        request.put("yiqishow_order_id", advOrderId)
        request.put("op", option)

        return API.performRegularAdvOrderConfirm(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //绑定屏幕到店铺
    fun bindScreenToShop(screenId:String, advChannel:String, model:String, shopId: Long):Observable<ApiResp<Any>>{
        // The shop id goes into the URL path, while the screen's device id, channel and model go
        // into the JSON body.
        val request = FRequest()
        with(request){
            put("device_id", screenId)
            put("adv_channel", advChannel)
            put("model",model)
        }

        return API.bindScreenToShop(shopId, request.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    //修改屏幕备注信息
    fun modifyScreenRemarks(screenId:String, remark:String):Observable<ApiResp<Any>>{
        // The screen id fills the path segment, and the remark is posted under the key comment.
        val request = FRequest()
        request.put("comment",remark)
        return API.modifyScreenRemarks(screenId, request.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The uid default is evaluated on each call that omits it, so it follows whichever user is
     * signed in at that moment. type is sent as industry_type and defaults to 0.
     */
    fun getShopList(uid: Long = UserUtil.getInstance().uid.toLong(), type: Int = 0, limit: Int = 20,
                    offset: Int = 0): Observable<ApiResp<List<ShopInfo>>> {

        return API.getShopList(uid, type, limit, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }



    fun getWelcomeVideo(shopId: Long): Observable<List<CustomAdvMedia>> {
        // Device type 0 sends from=mobile, and any other device type sends an empty from value.
        val from = if(AppConsts.sDeviceType != 0) "" else "mobile"
        // onErrorResumeNext replaces any error, from the network or from CommonMap, with one empty
        // list. Subscribers therefore never get onError and cannot tell a failure apart from a
        // shop with no videos.
        return API.getWelcomeVideo(shopId, from).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(CommonMap())
                .onErrorResumeNext(Observable.just(emptyList()))
    }

    fun getUploadedWelcomeVideo(): Observable<List<CustomAdvMedia>> {
        // The interface defaults supply limit 20, offset 0 and resource_type 2. Errors are
        // swallowed into an empty list, as in getWelcomeVideo.
        return API.getUploadedWelcomeVideoList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map(CommonMap())
            .onErrorResumeNext(Observable.just(emptyList()))

    }

    fun uploadWelcomeVideo(advMedia: CustomAdvMedia): Observable<Any> {
        val request = FRequest()
        with(request) {
            put("name", advMedia.name)
            put("width", advMedia.width)
            put("height", advMedia.height)
            put("ad_duration", advMedia.duration)
            put("ad_url", advMedia.url)
            // resource_type is fixed at 2, the same value the uploaded-list query sends by
            // default.
            put("resource_type", 2)
        }

        return API.uploadWelcomeVideo(request.build()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map{
                // A non-zero code becomes an error that carries the server message. A zero code
                // emits a plain Any, so callers learn only whether the upload succeeded.
                if(it.code != 0) {
                    throw Throwable(it.message)
                }
                Any()
            }
    }


    fun setWelcomeVideo(shopId: Long, contentIds: List<Long>): Observable<Any> {

        val request = FRequest()
        with(request) {
            put("shop_id", shopId)
            // The whole contentIds list is posted under content_id for the given shop.
            put("content_id", contentIds)
        }


        return API.setWelcomeVideo(request.build()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map{
                // Same code check as uploadWelcomeVideo: a non-zero code becomes onError with the
                // server message.
                if(it.code != 0) {
                    throw Throwable(it.message)
                }
                Any()
            }
    }

    fun getScreenInfo(shopId: Long, keywords: String = "", model: Int = 0, limit: Int = 10,
                      offset: Int = 0): Observable<ApiResp<List<ScreenInfo>>> {
        // shopId fills the path segment. keywords default to empty and model to 0, and ten screens
        // are fetched per page unless limit says otherwise.
        return API.getScreenInfo(shopId, keywords, model, limit, offset)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun addScreenLeisureVideos(videoIds: List<Long>, screenId: String? = ""): Observable<ApiResp<Any>> {
        val request = FRequest()
        with(request) {
            put("content_id",videoIds)
            // screenId may be null or left at its empty-string default, and it is handed to
            // FRequest as given.
            put("screen_id",screenId)
        }
        return API.addScreenLeisureVideos(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteScreenLeisureVideo(contentId: Long, screenId: String): Observable<ApiResp<Any>> {
        // Sends one content id per call, while addScreenLeisureVideos sends a list; the two post
        // to different endpoints.
        val request = FRequest()
        with(request) {
            put("content_id",contentId)
            put("screen_id",screenId)
        }
        return API.deleteScreenLeisureVideo(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getScreenDetail(shopId: String): Observable<ApiResp<ScreenInfo>> {
        // The argument fills the screen_id path segment, whatever its parameter name suggests.
        return API.getScreenDetail(shopId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getScreenBenefit(dateOfYearMonth: String): Observable<ApiResp<ScreenBenefit>> {
        // dateOfYearMonth is placed unchanged into the date path segment.
        return API.getScreenBenefits(dateOfYearMonth)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getScreenBenefitMonths(): Observable<ApiResp<BenefitMonth>> {
        return API.getScreenBenefitMonths()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getBenefitBroadcasts(): Observable<ApiResp<List<String>>> {
        // Returns plain strings; no unwrap or code check is applied.
        return API.getBenefitBroadcasts()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    //获取定时订单价格
    fun getAdvOrderPrices(durations: ArrayList<PriceDuration>): Observable<ApiResp<AdvOrderPrice>> {
        val request = FRequest()
        // The durations list is posted as it is, under the key shops.
        request.put("shops", durations)

        return API.getAdvOrderPrices(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }



    //获取独占订单价格
    fun getAdvExclusiveOrderPrices(durations: ExclusiveDuration): Observable<ApiResp<AdvExclusiveOrderPrice>> {
        val request = FRequest()
        with(request) {
            put("screen_id", durations.screen_id)
            // screen_id and display_duration are copied from the argument without any conversion.
            put("display_duration", durations.display_duration)
        }

        return API.getAdvExclusiveOrderPrices(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun getAppDownLoadUrl(): Observable<ApiResp<JsonObject>> {
        // The reply stays a raw Gson JsonObject, so field lookup is left to the caller.
        return API.getAppDownLoadUrl().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getScreenLayoutList(): Observable<ApiResp<List<ScreenLayout>>> {
        return API.getScreenLayoutList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getScreenLayout(model: String): Observable<ApiResp<ScreenLayout>> {
        // Asks for the layout of this device, identified by its device id, for the given model
        // string.
        return API.getScreenLayout(PackageUtil.getDeviceId(), model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun putScreenLayout(layoutId: Int): Observable<ApiResp<JsonObject>> {
        val request = FRequest()
        request.put("layout", layoutId)
        // Writes the chosen layout id for this device with a PUT, and the reply stays an untyped
        // JsonObject.
        request.put("screen_id", PackageUtil.getDeviceId())
        return API.putScreenLayout(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun reportOnline(): Observable<ApiResp<JsonObject>> {

        val request = FRequest()
        // Sends only this device's id. Each subscription posts a new report.
        request.put("screen_id", PackageUtil.getDeviceId())
        return API.reportOnline(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCityList(limit: Int, offset: Int): Observable<ApiResp<List<City>>> {
        // Plain paging by limit and offset, with no filter.
        return API.getCityList(limit, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCBDList(limit: Int, offset: Int, city: String): Observable<ApiResp<List<CBD>>> {
        return API.getCBDList(limit, offset, city).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getAdmList(limit: Int, offset: Int, city: String): Observable<ApiResp<List<CBD>>> {
        // Sends the same path and parameters as getCBDList, so both wrappers issue identical
        // requests.
        return API.getAdmList(limit, offset, city).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun powerOnOff(onTime: Long, offTime: Long): Observable<ApiResp<JsonObject>> {
        val request = FRequest()
        // onTime and offTime are sent as start_time and end_time for this device, in a PUT to the
        // turnoff path.
        request.put("screen_id", PackageUtil.getDeviceId())
        request.put("start_time", onTime)
        request.put("end_time", offTime)

        return API.powerOnOff(request.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Retrofit turns each declaration into an HTTP call. The annotation gives the method and path,
     * Path values fill placeholders, Query values become URL parameters, Header adds the token,
     * and Body sends a prebuilt RequestBody. Being private, it can be reached only through the
     * wrappers above.
     */
    private interface ApiInterface {

        @GET("/channels/yiqishow")
        fun getYQSChannels():Observable<ApiResp<ChannelIds>>

        @GET("/play/idle")
        fun getFreeAdvs(@Query("screen_id")screenId: String,
                        @Query("shop_id")shopId: Long,
                        @Query("orientation")orientation: Int,
                        @Query("start_time")startTime: Long): Observable<ApiResp<List<PlayingAdv>>>

        @GET("/qrcode/share")
        fun getAppDownloadQRCode(@Header("token")token: String):Observable<ApiResp<AppQRCode>>

        @GET("/play/next")
        fun getPlayingAdvs(@Query("screen_id")screenId: String,
                           @Query("shop_id")shopId: Long,
                           @Query("orientation")orientation: Int,
                           @Query("start_time")startTime: Long): Observable<ApiResp<List<PlayingAdv>>>

        @GET("/play/baping/next")
        fun getPlayingExclusiveAdv(@Query("screen_id")screenId: String): Observable<ApiResp<List<PlayingAdv>>>



        @POST("/play/report")
        fun reportAdvPlayingCompletion(@Body request: RequestBody): Observable<ApiResp<Any>>

        @GET("/shop/industry_type")
        fun queryShopType(): Observable<ApiResp<List<IndustryType>>>

        @GET("/shop/search")
        fun queryShopNearby(@Query("limit")limit: Int,@Query("radius")radius: Int,@Query("lng") lng: Double,
                            @Query("lat")lat: Double,
                            @Query("industry_type")type: String,@Query("orientation")orientation: Int,
                            @Query("is_today_available")isTodayAvailable: Boolean?,
                            @Query("except_industry_type")exceptIndustryType: String,
                            @Header("token")token: String): Observable<ApiResp<ShopContent>>

        @GET("/shop/radius")
        fun queryDistance(): Observable<ApiResp<List<Distance>>>

        @GET("/shop/search/district")
        fun queryCBDShop(@Query("limit")limit: Int, @Query("offset")offset: Int,
                         @Query("district")district: String,
                         @Query("industry_type")type: String,
                         @Header("token")token: String): Observable<ApiResp<ShopContent>>

        @GET("/content/user/recent_upload")
        fun getUploadedCustomAdvVideos(@Query("limit")limit: Int, @Query("offset")offset: Int,
                                       @Query("resource_type")type: Int)
                : Observable<ApiResp<List<CustomAdvMedia>>>

        @POST("/play/idle/record")
        fun recordAdvPlayingStatus(@Body requestBody: RequestBody): Observable<ApiResp<Any>>



        @POST("/content/custom_adv/user/contribute")
        fun uploadCustomAdvVideo(@Body request : RequestBody): Observable<ApiResp<ContentId>>

        @POST("/content/image/user/contribute")
        fun uploadCustomAdvImage(@Body request : RequestBody): Observable<ApiResp<ContentId>>

        @GET("/users/{user_id}/orders")
        fun getAdvOrderList(@Path("user_id")uid: Int,
                            @Query("limit")limit: Int, @Query("offset")offset: Int)
                : Observable<ApiResp<List<AdvOrder>>>


        @GET("/orders/{order_id}")
        fun getAdvOrder(@Path("order_id")orderId: String,
                        @Query("limit")limit: Int, @Query("offset")offset: Int)
                : Observable<ApiResp<OrderDetail>>

        @GET("/stat/order")
        fun getOrderPlayCountInfo(@Query("order_id")orderId: String,
                                  @Query("day")day: String,
                                  @Query("order_type") orderType: Int)
                : Observable<ApiResp<List<OrderPlayCount>>>


        @GET("/shop/{shop_id}")
        fun getShopDetailWidhId(@Path("shop_id")shopId: String):Observable<ApiResp<Shop>>



        @GET("/users/{user_id}/orders/baping")
        fun getScreenAdvOrderList(@Path("user_id")uid: Int,
                                  @Query("limit")limit: Int, @Query("offset")offset: Int)
            : Observable<ApiResp<List<ScreenOrder>>>

        //创建屏幕定时广告订单
        @POST("/orders")
        fun createAdvOrder(@Body requestBody: RequestBody): Observable<ApiResp<AdvRegularOrderResult>>

        //查询可用日程
        @POST("/shop/schedule")
        fun getAvailableSchedule(@Body requestBody: RequestBody): Observable<ApiResp<Minute>>

        //创建屏幕独占订单
        @POST("/orders/baping")
        fun createExclusiveAdvOrder(@Body requestBody: RequestBody): Observable<ApiResp<AdvExclusiveOrderResult>>

        @POST("/orders/baping/cancel")
        fun cancelExclusiveAdvOrder(@Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @POST("/orders/confirm")
        fun performRegularAdvOrderConfirm(@Body requestBody: RequestBody)
            : Observable<ApiResp<RegularAdvOrderConfirmResult>>

        //绑定屏幕到店铺
        @POST("/shop/{shop_id}/screen/bind")
        fun bindScreenToShop(@Path("shop_id")shopId: Long, @Body request: RequestBody): Observable<ApiResp<Any>>

        //修改屏幕备注信息
        @POST("/screen/{screen_id}")
        fun modifyScreenRemarks(@Path("screen_id")screenId: String, @Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @GET("/users/{user_id}/shop")
        fun getShopList(@Path("user_id")uid: Long, @Query("industry_type")type: Int,
                        @Query("limit")limit: Int,
                        @Query("offset")offset: Int): Observable<ApiResp<List<ShopInfo>>>

        @GET("/content/screenowner/greeting")
        fun getWelcomeVideo(@Query("shop_id")shopId: Long, @Query("from")from: String): Observable<ApiResp<List<CustomAdvMedia>>>

        /**
         * The Kotlin default arguments on this method supply limit, offset and resource_type when
         * getUploadedWelcomeVideo calls it without arguments.
         */
        @GET("/content/screenowner/greeting/upload")
        fun getUploadedWelcomeVideoList(@Query("limit") limit:Int = 20,
                                        @Query("offset") offset:Int = 0,
                                        @Query("resource_type")resourceType:Int = 2):Observable<ApiResp<List<CustomAdvMedia>>>

        @POST("/content/screenowner/greeting/upload")
        fun uploadWelcomeVideo(@Body request:RequestBody):Observable<ApiResp<Any>>

        @POST("/content/screenowner/greeting")
        fun setWelcomeVideo(@Body request:RequestBody): Observable<ApiResp<Any>>

        @GET("/shop/{shop_id}/screen")
        fun getScreenInfo(@Path("shop_id")shopId: Long, @Query("keywords")keywords:String, @Query("model")model: Int,
                          @Query("limit")limit: Int, @Query("offset")offset: Int) : Observable<ApiResp<List<ScreenInfo>>>


        @POST("/content/screenowner/idle_setting")
        fun addScreenLeisureVideos(@Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @POST("/content/screenowner/delete")
        fun deleteScreenLeisureVideo(@Body requestBody: RequestBody): Observable<ApiResp<Any>>

        @GET("/screen/{screen_id}")
        fun getScreenDetail(@Path("screen_id")screenId: String): Observable<ApiResp<ScreenInfo>>

        @GET("/benefit/screens/months/{date}")
        fun getScreenBenefits(@Path("date")date: String) : Observable<ApiResp<ScreenBenefit>>

        @GET("/benefit/screens")
        fun getScreenBenefitMonths(): Observable<ApiResp<BenefitMonth>>

        @GET("/benefit/broadcasts")
        fun getBenefitBroadcasts(): Observable<ApiResp<List<String>>>

        //获取定时订单价格
        @POST("/orders/price")
        fun getAdvOrderPrices(@Body requestBody: RequestBody): Observable<ApiResp<AdvOrderPrice>>

        //获取独占订单价格
        @POST("/orders/price/baping")
        fun getAdvExclusiveOrderPrices(@Body requestBody: RequestBody): Observable<ApiResp<AdvExclusiveOrderPrice>>

        @GET("/qrcode")
        fun getAppDownLoadUrl(): Observable<ApiResp<JsonObject>>

        @GET("/screen/layouts")
        fun getScreenLayoutList(): Observable<ApiResp<List<ScreenLayout>>>

        @GET("/screen/layout")
        fun getScreenLayout(@Query("screen_id")screenId: String, @Query("model") model: String): Observable<ApiResp<ScreenLayout>>


        @PUT("/screen/layout")
        fun putScreenLayout(@Body request: RequestBody): Observable<ApiResp<JsonObject>>

        @POST("/screen/report/online")
        fun reportOnline(@Body requestBody: RequestBody): Observable<ApiResp<JsonObject>>

        @GET("/city/list")
        fun getCityList(@Query("limit") limit: Int, @Query("offset")offset: Int): Observable<ApiResp<List<City>>>

        @GET("/district/list")
        fun getCBDList(@Query("limit") limit: Int, @Query("offset")offset: Int,
                        @Query("city") city: String): Observable<ApiResp<List<CBD>>>

        @GET("/district/list")
        fun getAdmList(@Query("limit") limit: Int, @Query("offset")offset: Int,
                         @Query("city") city: String): Observable<ApiResp<List<CBD>>>


        @PUT("/screen/turnoff")
        fun powerOnOff(@Body requestBody: RequestBody): Observable<ApiResp<JsonObject>>
    }

}
