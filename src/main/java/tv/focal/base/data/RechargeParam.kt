/*
 * Pairs a payment method with recharge payment info and a listener that is nullable and held only
 * weakly.
 */
package tv.focal.base.data

import java.lang.ref.WeakReference

import tv.focal.base.domain.pay.RechargePaymentInfo

class RechargeParam(
    val paymentMethod: PaymentMethod,
    val paymentInfo: RechargePaymentInfo,
    listener: PayReqSentListener?
) {
    /**
     * Because the reference is weak, this parameter does not keep the listener alive, so the
     * caller has to keep its own strong reference.
     */
    private val mPayReqSentListenerRef: WeakReference<PayReqSentListener?> = WeakReference(listener)
    val payReqSentListener: PayReqSentListener?
        get() = mPayReqSentListenerRef.get()

}
