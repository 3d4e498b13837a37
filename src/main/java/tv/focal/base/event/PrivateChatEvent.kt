/*
 * Carries an optional chat message text, null by default.
 */
package tv.focal.base.event

data class PrivateChatEvent (var message: String? = null)
