/*
 * Carries a single flag saying whether the audience is shown.
 */
package tv.focal.base.event

data class AudienceShownEvent(var shown: Boolean)
