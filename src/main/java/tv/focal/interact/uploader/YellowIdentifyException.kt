/*
 * Exception subtype that carries only a message and adds no state or behaviour.
 */
package tv.focal.interact.uploader

class YellowIdentifyException(message: String) : Exception(message) {
}
