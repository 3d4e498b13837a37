/*
 * Carries the block result for the branch whose condition matched.
 */
package tv.focal.base.kotlin_ext

class WithData<T>(val data: T): BooleanExt<T>()
