/*
 * Null-safe emptiness check that returns false for null or empty collections and true otherwise.
 */
@file:JvmName("CollectionExtKt")

package tv.focal.base.util

fun <E> isNotEmpty(collection: Collection<E>?): Boolean {
    return null != collection && !collection.isEmpty()
}
