/*
 * Singleton for the branch not taken; Nothing lets it fit any BooleanExt.
 */
package tv.focal.base.kotlin_ext

object Otherwise : BooleanExt<Nothing>()
