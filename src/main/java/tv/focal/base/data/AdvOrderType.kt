/*
 * Maps advertisement order kinds to integer codes, with DEFAULT carrying -1.
 */
package tv.focal.base.data

enum class AdvOrderType(val type: Int) {
    DEFAULT(-1),
    REGULAR(0),
    EXCLUSIVE(1),
    WELCOME(2)
}
