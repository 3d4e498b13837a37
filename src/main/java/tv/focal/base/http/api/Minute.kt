/*
 * Holds a single mutable minute count, with data-class value equality.
 */
package tv.focal.base.http.api

data class Minute(var minute: Long)
