/*
 * Holds a name and an ID number as an immutable value.
 */
package tv.focal.adv.viewmodel

data class IdCardInfo(val name: String, val idNumber: String)
