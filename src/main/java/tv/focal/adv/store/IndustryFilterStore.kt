/*
 * Holds one global filter code, which reset returns to 1.
 */
package tv.focal.adv.store

object IndustryFilterStore {
    var filterType = 1

    fun reset() {
        filterType = 1
    }
}
