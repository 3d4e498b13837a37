/*
 * Pairs an integer radius with a text description.
 */
package tv.focal.base.http.api

data class Distance(
    var radius: Int,
    var desc: String
)
