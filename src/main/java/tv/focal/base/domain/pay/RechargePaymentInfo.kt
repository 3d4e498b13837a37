/*
 * Carries a recharge's payment type, its argument, price and product id.
 */
package tv.focal.base.domain.pay

data class RechargePaymentInfo(var payment_type: String, var payment_type_arg: String, var price: Float,  var product_id: String)
