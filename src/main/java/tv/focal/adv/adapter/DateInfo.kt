/*
 * Pairs a year with a month as an immutable value with data-class equality.
 */
package tv.focal.adv.adapter

data class DateInfo(val year: Int, val month: Int)
