/*
 * Lists the two payment channels a payment parameter can name.
 */
package tv.focal.base.data

enum class PaymentMethod { ALIPAY, WECHAT_PAY }
