/*
 * Prefix put before property names to form preference keys.
 */
package tv.focal.base.kotlin_ext

const val KEY_PREFIX = "key_pref_"
