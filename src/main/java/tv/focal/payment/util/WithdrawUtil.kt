/*
 * Declares an empty class with no members, state or behavior.
 */
package tv.focal.payment.util

class WithdrawUtil
