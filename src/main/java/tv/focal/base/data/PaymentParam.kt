/*
 * Pairs a payment method with channel payment info and a listener that is nullable and held only
 * weakly.
 */
package tv.focal.base.data

import java.lang.ref.WeakReference

import tv.focal.base.domain.channel.ChannelPaymentInfo

class PaymentParam(
    val paymentMethod: PaymentMethod,
    val paymentInfo: ChannelPaymentInfo,
    listener: PayReqSentListener?
) {
    private val mPayReqSentListenerRef: WeakReference<PayReqSentListener?> = WeakReference(listener)
    /**
     * Null when no listener was given or it has been collected.
     */
    val payReqSentListener: PayReqSentListener?
        get() = mPayReqSentListenerRef.get()

}
