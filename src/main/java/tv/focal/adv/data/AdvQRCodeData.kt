/*
 * Carries a screen id plus channel and model strings, both empty unless given.
 */
package tv.focal.adv.data

data class AdvQRCodeData(val screenId : String,val advChannel: String = "",val model: String ="")
