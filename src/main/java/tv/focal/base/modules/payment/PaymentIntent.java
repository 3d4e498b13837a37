/*
 * Static entry points into the payment module. Screen launches build a FocalRouter route to an
 * IPaymentProvider path with its extras and navigate. The show and pay methods instead call the
 * provider instance from ModuleProviders. Every method first checks that the payment service path
 * is registered with ModuleManager and returns with no effect otherwise, so callers get no signal
 * that nothing happened.
 */
package tv.focal.base.modules.payment;

import android.app.Activity;
import android.content.Context;

import tv.focal.base.data.PaymentParam;
import tv.focal.base.modules.FocalBundle;
import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.ModuleProviders;

public class PaymentIntent {
    /**
     * Extra key shared with the withdraw detail screen, which must read the record id under this
     * exact name.
     */
    public static final String ARG_WITHDRAW_RECORD_ID = "_arg_withdraw_record_id";

    private static boolean hasModule(){
        return ModuleManager.getManager().contain(IPaymentProvider.PAYMENT_SERVICE);
    }

    /**
     * Opens the withdraw-bank route, not a separate checkout path.
     */
    public static void launchCheckoutActivity(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_BANK).navigation(context);
    }

    public static void launchRechargeMethodActivity(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_RECHARGE).navigation(context);
    }

    public static void launchWithdrawMethodActivity(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_METHOD).navigation(context);
    }

    /**
     * limitMoney is sent as a float under the key amount, the same key the completion screen gets
     * for its amount.
     */
    public static void launchWithdrawAlipayActivity(Context context,float limitMoney) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_ALIPAY).withFloat("amount",limitMoney).navigation(context);
    }

    /**
     * Takes an Activity rather than a Context, and sends phone under the key end_number.
     */
    public static void launchCheckoutCompleteActivity(Activity context, String phone,float amount) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_COMPLETE).withString("end_number",phone)
                .withFloat("amount",amount)
                .navigation(context);
    }

    public static void launchDetail(Context context, String withdrawRecordId) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_DETAIL).withString(ARG_WITHDRAW_RECORD_ID,withdrawRecordId).navigation(context);
    }

    public static void launchRecordList(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_RECORD).navigation(context);
    }

    public static void launchMyIncome(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_MY_INCOME).navigation(context);
    }

    public static void launchIncomeRecordList(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_MY_INCOME_RECORDLIST).navigation(context);
    }

    /**
     * Passes the caller's FocalBundle whole, so the detail screen's keys are whatever the caller
     * put in it.
     */
    public static void launchIncomeDetail(Context context, FocalBundle bundle) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IPaymentProvider.APP_WITHDRAW_MY_INCOME_DETAIL).withBundle(bundle).navigation(context);
    }

    /**
     * The module check runs before getPaymentProvider, so the provider is looked up only when the
     * payment service path is registered.
     */
    public static void showPaymentPolicies(Context context) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getPaymentProvider().showPaymentPolicies(context);
    }

    public static void showPaymentUnsuccessful(Context context) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getPaymentProvider().showPaymentUnsuccessful(context);
    }


    public static void showPaymentMethods(Context context,int amountLimit) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getPaymentProvider().showPaymentMethods(context,amountLimit);
    }

    /**
     * param is handed to the provider as it is, and the provider's payChannel decides how the
     * payment is made.
     */
    public static void payChannel(Context context, PaymentParam param) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getPaymentProvider().payChannel(context, param);
    }

}
