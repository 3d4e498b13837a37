/*
 * Integer-coded events between overlays; sendEvent's param defaults to null.
 */
package tv.focal.home.overlay

interface IOverlayEvent {
    fun sendEvent(code: Int, param: Any? = null)
    fun onEvent(code: Int, param: Any?)
}
