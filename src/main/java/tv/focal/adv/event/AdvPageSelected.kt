/*
 * Immutable event carrying a selected page index, which is zero when none is given.
 */
package tv.focal.adv.event

data class AdvPageSelected(val page: Int = 0) {
}
