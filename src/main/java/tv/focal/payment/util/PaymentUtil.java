/*
 * Starts an in-app payment through WeChat Pay or Alipay for three kinds of purchase: a channel
 * product, a recharge, and an order already known by id. Each public entry unpacks its parameter
 * object and picks a route by payment method. Each route first asks the server, via PayAPI, to
 * create an order and return payment parameters, then passes them to the payment SDK. WeChat
 * routes call the listener only when the SDK accepts the request. Alipay routes wait for the
 * Alipay result, always call the listener, and post the result on AppPayRespSubject. Failures in
 * the server call or the SDK step are only printed, so callers get no callback.
 */
package tv.focal.payment.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tv.focal.base.data.AdvPaymentParam;
import tv.focal.base.data.PayReqSentListener;
import tv.focal.base.data.PaymentMethod;
import tv.focal.base.data.PaymentParam;
import tv.focal.base.data.RechargeParam;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.base.domain.pay.AlipayResult;
import tv.focal.base.domain.pay.AppPayResp;
import tv.focal.base.domain.pay.OrderReq;
import tv.focal.base.domain.pay.RechargeOrderReq;
import tv.focal.base.domain.pay.RechargePaymentInfo;
import tv.focal.base.domain.pay.WechatOrderResp;
import tv.focal.base.http.api.PayAPI;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.AppPayRespSubject;

public class PaymentUtil {
    private final String TAG = PaymentUtil.class.getCanonicalName();

    /**
     * Picks the route from the payment method. A null method, or any value other than WECHAT_PAY
     * or ALIPAY, falls through and nothing happens. param itself must not be null.
     */
    public static void payChannel(Context context, PaymentParam param){

        PaymentMethod paymentMethod = param.getPaymentMethod();
        ChannelPaymentInfo paymentInfo = param.getPaymentInfo();
        PayReqSentListener payReqSentListener = param.getPayReqSentListener();

        if (paymentMethod == PaymentMethod.WECHAT_PAY){

            payChannelWithWechatPay(context, paymentInfo, payReqSentListener);

        }else if (paymentMethod == PaymentMethod.ALIPAY){

            payChannelWithAlipay(context, paymentInfo, payReqSentListener);
        }
    }

    /**
     * Same dispatch as payChannel, but for recharge info, which carries its own payment type,
     * product id and price.
     */
    public static void payRecharge(Context context, RechargeParam param){

        PaymentMethod paymentMethod = param.getPaymentMethod();
        RechargePaymentInfo paymentInfo = param.getPaymentInfo();
        PayReqSentListener payReqSentListener = param.getPayReqSentListener();

        if (paymentMethod == PaymentMethod.WECHAT_PAY){

            payRechargeWithWechatPay(context, paymentInfo, payReqSentListener);

        }else if (paymentMethod == PaymentMethod.ALIPAY){

            payRechargeWithAlipay(context, paymentInfo, payReqSentListener);
        }
    }

    /**
     * Pays an order the server already holds, identified by payOrderId, instead of creating one
     * from product info.
     */
    public static void payAdvOrder(Context context, AdvPaymentParam param){

        PaymentMethod paymentMethod = param.getPaymentMethod();
        String payOrderId = param.getPayOrderId();
        PayReqSentListener payReqSentListener = param.getPayReqSentListener();

        if (paymentMethod == PaymentMethod.WECHAT_PAY){

            payAdvOrderWithWechatPay(context, payOrderId, payReqSentListener);

        }else if (paymentMethod == PaymentMethod.ALIPAY){

            payAdvOrderWithAlipay(context, payOrderId, payReqSentListener);
        }
    }

    /**
     * The IWXAPI handle is created and registered before the server call so that the subscriber
     * can send the PayReq through it. Registration repeats on every call.
     */
    @SuppressLint("CheckResult")
    private static void payAdvOrderWithWechatPay(@NonNull Context context, @NonNull String orderId, PayReqSentListener listener){

        String appId = "YOUR_WECHAT_APP_ID";

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);

        // This route sets the type through setPayType, while the channel routes use setType.
        OrderReq req = new OrderReq();
        req.setPayType("weixin");
        req.setOrderId(orderId);

        PayAPI.createYQShowOrderWithWechat(req)
                .subscribe(resp -> {

                    WechatOrderResp payParam = resp.getContent().getPayParam();

                    // Every field is copied unchanged from the server's signed parameters into the
                    // SDK request.
                    PayReq payReq = new PayReq();
                    payReq.appId = payParam.getAppId();
                    payReq.partnerId = payParam.getPartnerId();
                    payReq.prepayId = payParam.getPrepayId();
                    payReq.packageValue = payParam.getPackageValue();
                    payReq.nonceStr = payParam.getNonceStr();
                    payReq.timeStamp = payParam.getTimeStamp();
                    payReq.sign = payParam.getSign();

                    // sendReq returns false if the request could not be handed to WeChat. The
                    // listener is then skipped and no other signal is raised.
                    boolean isReqSent = iwxapi.sendReq(payReq);

                    if (isReqSent && listener != null)
                        listener.onPayReqSent();

                }, Throwable::printStackTrace);
    }

    /**
     * context must be an Activity because it is cast for PayTask. Any other Context throws inside
     * map, and the error reaches only printStackTrace.
     */
    @SuppressLint("CheckResult")
    private static void payAdvOrderWithAlipay(@NonNull Context context, @NonNull String orderId, PayReqSentListener listener){

        OrderReq req = new OrderReq();
        req.setPayType("alipay");
        req.setOrderId(orderId);

        // The first observeOn moves map onto RxJava's single shared worker, so the waiting payV2
        // call stays off the main thread. The second observeOn delivers the result back on the
        // main thread for the listener and the post.
        PayAPI.createYQShowOrderWithAlipay(req)
                .observeOn(Schedulers.single())
                .map(resp -> {
                    String payParam = resp.getContent().getPayParam();
                    PayTask task = new PayTask((Activity) context);
                    // payV2 returns Alipay's result map. true asks Alipay to show its loading
                    // indicator.
                    return task.payV2(payParam, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    Logger.i("Alipay result: " + result.toString());

                    // No result status is checked, so the listener fires for success, failure or
                    // cancel alike. The outcome itself is posted below, tagged ALIPAY.
                    if (listener != null){
                        listener.onPayReqSent();
                    }

                    AppPayRespSubject.getInstance().post(
                            new AppPayResp(PaymentMethod.ALIPAY, new AlipayResult(result))
                    );

                }, Throwable::printStackTrace);
    }

    /**
     * Same WeChat flow as payAdvOrderWithWechatPay, except that the server creates the order from
     * a product id plus the current channel.
     */
    @SuppressLint("CheckResult")
    private static void payChannelWithWechatPay(@NonNull Context context, @NonNull ChannelPaymentInfo info, PayReqSentListener listener){

        String appId = "YOUR_WECHAT_APP_ID";

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);

        // The current channel may be null. For example, a channel with id 42 sends
        // {channel_id=42}, and no channel sends {channel_id=0}.
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();

        Map<String, Object> args = new HashMap<>();

        args.put("channel_id", channel!=null ? channel.getId() : 0L);

        OrderReq req = new OrderReq();
        req.setType("weixin");
        req.setProductId(info.getProductId());
        req.setArgs(args);

        PayAPI.createOrderWithWechat(req)
                .subscribe(resp -> {

                    WechatOrderResp payParam = resp.getContent().getPayParam();

                    PayReq payReq = new PayReq();
                    payReq.appId = payParam.getAppId();
                    payReq.partnerId = payParam.getPartnerId();
                    payReq.prepayId = payParam.getPrepayId();
                    payReq.packageValue = payParam.getPackageValue();
                    payReq.nonceStr = payParam.getNonceStr();
                    payReq.timeStamp = payParam.getTimeStamp();
                    payReq.sign = payParam.getSign();

                    boolean isReqSent = iwxapi.sendReq(payReq);

                    if (isReqSent && listener != null)
                        listener.onPayReqSent();

                }, Throwable::printStackTrace);
    }

    /**
     * Same Alipay flow as payAdvOrderWithAlipay. The order is built from the product id and the
     * current channel id, which is 0 when no channel is set.
     */
    @SuppressLint("CheckResult")
    private static void payChannelWithAlipay(@NonNull Context context, @NonNull ChannelPaymentInfo info, PayReqSentListener listener){

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();

        Map<String, Object> args = new HashMap<>();

        args.put("channel_id", channel!=null ? channel.getId() : 0L);

        OrderReq req = new OrderReq();
        req.setType("alipay");
        req.setProductId(info.getProductId());
        req.setArgs(args);

        PayAPI.createOrderWithAlipay(req)
                .observeOn(Schedulers.single())
                .map(resp -> {
                    String payParam = resp.getContent().getPayParam();
                    PayTask task = new PayTask((Activity) context);
                    return task.payV2(payParam, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    Logger.i("Alipay result: " + result.toString());

                    if (listener != null){
                        listener.onPayReqSent();
                    }

                    AppPayRespSubject.getInstance().post(
                            new AppPayResp(PaymentMethod.ALIPAY, new AlipayResult(result))
                    );

                }, Throwable::printStackTrace);
    }

    /**
     * Recharge orders take the type and product id from the info, not from a fixed string. The
     * price goes in args, so a price of 600 sends {price=600}.
     */
    @SuppressLint("CheckResult")
    private static void payRechargeWithWechatPay(@NonNull Context context, @NonNull RechargePaymentInfo info, PayReqSentListener listener){

        String appId = "YOUR_WECHAT_APP_ID";

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);

        Map<String, Object> args = new HashMap<>();

        args.put("price", info.getPrice());

        RechargeOrderReq req = new RechargeOrderReq();
        req.setType(info.getPayment_type());
        req.setProductId(info.getProduct_id());
        req.setArgs(args);

        PayAPI.createRechargeOrderWithchat(req)
                .subscribe(resp -> {

                    WechatOrderResp payParam = resp.getContent().getPayParam();

                    PayReq payReq = new PayReq();
                    payReq.appId = payParam.getAppId();
                    payReq.partnerId = payParam.getPartnerId();
                    payReq.prepayId = payParam.getPrepayId();
                    payReq.packageValue = payParam.getPackageValue();
                    payReq.nonceStr = payParam.getNonceStr();
                    payReq.timeStamp = payParam.getTimeStamp();
                    payReq.sign = payParam.getSign();

                    boolean isReqSent = iwxapi.sendReq(payReq);

                    if (isReqSent && listener != null)
                        listener.onPayReqSent();

                }, Throwable::printStackTrace);
    }

    /**
     * Builds the same recharge request as the WeChat variant, then follows the Alipay threading
     * and result handling used by the other Alipay routes.
     */
    @SuppressLint("CheckResult")
    private static void payRechargeWithAlipay(@NonNull Context context, @NonNull RechargePaymentInfo info, PayReqSentListener listener){

        Map<String, Object> args = new HashMap<>();

        args.put("price", info.getPrice());

        RechargeOrderReq req = new RechargeOrderReq();
        req.setType(info.getPayment_type());
        req.setProductId(info.getProduct_id());
        req.setArgs(args);

        PayAPI.createRechargeOrderWithAlipay(req)
                .observeOn(Schedulers.single())
                .map(resp -> {
                    String payParam = resp.getContent().getPayParam();
                    PayTask task = new PayTask((Activity) context);
                    return task.payV2(payParam, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    Logger.i("Alipay result: " + result.toString());

                    if (listener != null){
                        listener.onPayReqSent();
                    }

                    AppPayRespSubject.getInstance().post(
                            new AppPayResp(PaymentMethod.ALIPAY, new AlipayResult(result))
                    );

                }, Throwable::printStackTrace);
    }
}
