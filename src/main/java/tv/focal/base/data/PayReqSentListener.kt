/*
 * Callback for the moment a payment request has been sent.
 */
package tv.focal.base.data

interface PayReqSentListener {
    fun onPayReqSent()
}
