/*
 * Hook that inspects a value and returns one of three operator codes; the default continues.
 */
package tv.focal.base.modules

interface PreHandler<T> {
    companion object {
        const val OPERATOR_CONTINUE = 0
        const val OPERATOR_ABORT = 1
        const val OPERATOR_SCAN_AGAIN = 2
    }

    fun preHandle(t: T): Int {
        return OPERATOR_CONTINUE
    }
}
