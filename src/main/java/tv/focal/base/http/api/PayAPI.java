/*
 * Creates payment orders and reads channel income against the payment backend, returning
 * Observables whose network work runs on the io scheduler and whose results reach the Android main
 * thread. Several public methods share one endpoint and differ only in the body type they send or
 * the content type they declare for the reply, so the caller picks the method whose result type
 * matches what the server returns for that request.
 */
package tv.focal.base.http.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.live.LiveChannelIncome;
import tv.focal.base.domain.pay.OrderReq;
import tv.focal.base.domain.pay.OrderResp;
import tv.focal.base.domain.pay.RechargeOrderReq;
import tv.focal.base.domain.pay.WechatOrderResp;
import tv.focal.base.http.RetrofitHelper;

public class PayAPI {
    private static final PayService API = RetrofitHelper.getRetrofit("https://pay.api.backend.example").create(PayService.class);

    /**
     * Calls observeOn before subscribeOn, unlike the methods further down; with a single
     * subscribeOn the order does not change threading, so the request still runs on io and results
     * still arrive on the main thread.
     */
    public static Observable<ApiResp<OrderResp<WechatOrderResp>>> createRechargeOrderWithchat(RechargeOrderReq req) {
        return API.createRechargeOrderWithWechat(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same /orders request as the method above; only the declared result differs, with the order
     * content parsed as a plain String instead of the structured response type.
     */
    public static Observable<ApiResp<OrderResp<String>>> createRechargeOrderWithAlipay(RechargeOrderReq req) {
        return API.createRechargeOrderWithAlipay(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts an OrderReq rather than a RechargeOrderReq to the same /orders path used by the
     * recharge methods; the body type decides what the server receives.
     */
    public static Observable<ApiResp<OrderResp<WechatOrderResp>>> createOrderWithWechat(OrderReq req) {
        return API.createOrderWithWechat(req).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ApiResp<OrderResp<String>>> createOrderWithAlipay(OrderReq req) {
        return API.createOrderWithAlipay(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ApiResp<LiveChannelIncome>> getLiveChannelIncome(long channelId) {
        return API.getLiveChannelIncome(channelId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<OrderResp<WechatOrderResp>>> createYQShowOrderWithWechat(OrderReq req) {
        return API.createYQShowOrderWithWechat(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ApiResp<OrderResp<String>>> createYQShowOrderWithAlipay(OrderReq req) {
        return API.createYQShowOrderWithAlipay(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts order_id and pay_type to the same order-param path as the two YQShow methods, but
     * builds the body with FRequest and reads a bare OrderResp with no ApiResp wrapper, so callers
     * see the order fields directly.
     */
    public static Observable<OrderResp> getCustomizablePaymentInfo(String orderId, String payType) {
        FRequest request = new FRequest().put("order_id", orderId).put("pay_type", payType);
        return API.getCustomizablePaymentInfo(request.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private interface PayService {
        @POST("/orders")
        Observable<ApiResp<OrderResp<WechatOrderResp>>> createOrderWithWechat(@Body OrderReq req);

        @POST("/orders")
        Observable<ApiResp<OrderResp<String >>> createOrderWithAlipay(@Body OrderReq req);


        @POST("/yiqishow/orders/param")
        Observable<ApiResp<OrderResp<WechatOrderResp>>> createYQShowOrderWithWechat(@Body OrderReq req);

        @POST("/yiqishow/orders/param")
        Observable<ApiResp<OrderResp<String>>> createYQShowOrderWithAlipay(@Body OrderReq req);


        @POST("/orders")
        Observable<ApiResp<OrderResp<WechatOrderResp>>> createRechargeOrderWithWechat(@Body RechargeOrderReq req);

        @POST("/orders")
        Observable<ApiResp<OrderResp<String>>> createRechargeOrderWithAlipay(@Body RechargeOrderReq req);


        /**
         * 获取直播频道的收益收入
         */
        @GET("/income/channels/{channel_id}")
        Observable<ApiResp<LiveChannelIncome>> getLiveChannelIncome(@Path("channel_id") long channelId);


        @POST("/yiqishow/orders/param")
        Observable<OrderResp> getCustomizablePaymentInfo(@Body RequestBody body);

    }
}
