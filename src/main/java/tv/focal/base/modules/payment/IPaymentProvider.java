/*
 * Contract for the payment module: route paths for recharge and withdrawal screens, a request
 * code, and four methods the module's provider implements to show payment methods, policies or
 * failure, or to pay through a channel. PaymentIntent reaches these methods through
 * ModuleProviders after checking the service path.
 */
package tv.focal.base.modules.payment;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.focal.base.data.PaymentParam;

public interface IPaymentProvider extends IProvider {
    String PAYMENT_SERVICE = "/payment/provider";

    String APP_RECHARGE = "/payment/act/recharge";

    String APP_WITHDRAW_BANK = "/payment/act/withdraw_bank";
    String APP_WITHDRAW_METHOD = "/payment/act/withdraw_method";
    String APP_WITHDRAW_ALIPAY = "/payment/act/withdraw_alipay_account";
    String APP_WITHDRAW_COMPLETE = "/payment/act/withdraw_complete";
    String APP_WITHDRAW_DETAIL = "/payment/act/withdraw_detail";
    String APP_WITHDRAW_RECORD = "/payment/act/withdraw_record";
    String APP_WITHDRAW_MY_INCOME = "/payment/act/withdraw_my_income";
    String APP_WITHDRAW_MY_INCOME_DETAIL = "/payment/act/withdraw_my_income_detail";
    String APP_WITHDRAW_MY_INCOME_RECORDLIST = "/payment/act/withdraw_my_income_recordlist";

    int PAY_REQUEST_CODE_COMPLETE = 40001;

    /**
     * amountLimit is an int, unlike the float amounts PaymentIntent sends to withdrawal screens.
     */
    void showPaymentMethods(Context context,int amountLimit);

    void payChannel(Context context, PaymentParam param);

    void showPaymentPolicies(Context context);

    void showPaymentUnsuccessful(Context context);

}
