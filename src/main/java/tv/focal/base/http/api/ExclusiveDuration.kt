/*
 * Pairs a screen id with a Long display duration.
 */
package tv.focal.base.http.api

data class ExclusiveDuration(
    var screen_id: String,
    var display_duration: Long
)
