/*
 * Maps the two screen orientations to integer codes: landscape is 1 and portrait is 2.
 */
package tv.focal.adv.data

enum class AdvScreenModel(val value: Int) {
    LANDSCAPE(1),PORTRAIT(2)
}
