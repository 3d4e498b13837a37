/*
 * Marker event type with no fields, identified only by its class.
 */
package tv.focal.interact.event

class ScrollToBottomEvent
