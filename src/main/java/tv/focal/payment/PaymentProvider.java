/*
 * Implements the routed payment provider that other modules call through IPaymentProvider. Two of
 * its methods each show one dialog, first removing any dialog already shown under the same tag.
 * showPaymentMethods checks that the user is logged in, then fetches that user's payment info for
 * the channel and only then opens the method picker. Paying is handed to PaymentUtil, and init
 * does nothing. The Context argument is cast to Activity, or to RxAppCompatActivity for
 * showPaymentMethods, so any other context type throws ClassCastException.
 */
package tv.focal.payment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle3.android.ActivityEvent;

import tv.focal.base.component.RxAppCompatActivity;
import tv.focal.base.data.PaymentParam;
import tv.focal.base.domain.channel.ChannelUserPaymentInfo;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.modules.payment.IPaymentProvider;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.payment.fragment.PaymentMethodDialogFragment;
import tv.focal.payment.fragment.PaymentPoliciesDialogFragment;
import tv.focal.payment.fragment.PaymentUnsuccessfulDialogFragment;
import tv.focal.payment.util.PaymentUtil;

@Route(path = "/payment/provider")
public class PaymentProvider implements IPaymentProvider {
    @Override
    public void showPaymentPolicies(Context context) {
        // The cast means callers must pass an Activity context; an application or service context
        // fails here.
        Activity activity = (Activity) context;
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment dialogFragment = activity.getFragmentManager().findFragmentByTag(PaymentPoliciesDialogFragment.TAG);
        // Removing the old dialog in the same transaction that shows the new one keeps at most one
        // fragment with this tag, and addToBackStack lets Back undo the whole transaction.
        if (dialogFragment != null) {
            transaction.remove(dialogFragment);
        }
        transaction.addToBackStack(null);
        PaymentPoliciesDialogFragment.getInstance().show(transaction, PaymentPoliciesDialogFragment.TAG);
    }

    @Override
    public void showPaymentUnsuccessful(Context context) {
        Activity activity = (Activity) context;
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment dialogFragment = activity.getFragmentManager().findFragmentByTag(PaymentUnsuccessfulDialogFragment.TAG);
        if (dialogFragment != null) {
            transaction.remove(dialogFragment);
        }
        transaction.addToBackStack(null);
        PaymentUnsuccessfulDialogFragment.getInstance().show(transaction, PaymentUnsuccessfulDialogFragment.TAG);
    }

    @Override
    public void showPaymentMethods(Context context, final int channelId) {
        RxAppCompatActivity activity = (RxAppCompatActivity) context;
        // ensureLogin emits the logged-in user, whose id feeds the payment-info request; both
        // streams are bound until DESTROY, so no dialog is shown on a destroyed activity.
        LoginModule.ensureLogin(activity)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(domain ->
                                ChannelsAPI.getChannelUserPaymentInfo(channelId, domain.getId())
                                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(resp -> {
                                                    ChannelUserPaymentInfo paymentInfo = resp.getContent();
                                                    // The picker opens only for an unpaid regular user;
                                                    // for anyone else the call ends silently.
                                                    if (paymentInfo.isUnpaidRegularUser()) {
                                                        PaymentMethodDialogFragment.newInstance(paymentInfo.getChannelPaymentInfo())
                                                                .show(activity.getFragmentManager(), PaymentMethodDialogFragment.TAG);
                                                    }
                                                }
                                                , (e) -> Logger.e(e.getMessage())));
    }

    @Override
    public void payChannel(Context context, PaymentParam param) {
        PaymentUtil.payChannel(context, param);
    }

    @Override
    public void init(Context context) {

    }
}
