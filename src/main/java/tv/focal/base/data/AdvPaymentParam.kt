/*
 * Bundles a payment method and an optional pay order id with a listener that is held only weakly.
 */
package tv.focal.base.data

import java.lang.ref.WeakReference

class AdvPaymentParam(val paymentMethod: PaymentMethod, val payOrderId: String?, listener: PayReqSentListener) {

    private val payReqSentListenerRef = WeakReference(listener)
    /**
     * Returns null once the listener has been garbage collected.
     */
    val payReqSentListener: PayReqSentListener?
        get() = payReqSentListenerRef.get()
}
