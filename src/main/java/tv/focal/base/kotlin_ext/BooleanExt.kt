/*
 * Boolean.yes/no wrap a block result in WithData or return Otherwise; otherWise unwraps, running
 * its fallback only for Otherwise.
 */
package tv.focal.base.kotlin_ext

sealed class BooleanExt<out T>

fun <T> Boolean.yes(block: () -> T) = if (this) WithData(block()) else Otherwise

fun <T> Boolean.no(block: () -> T) = if (this) Otherwise else WithData(block())

infix fun <T> BooleanExt<T>.otherWise(block: () -> T): T {
    return when (this) {
        is Otherwise -> block()
        is WithData -> this.data
    }
}
