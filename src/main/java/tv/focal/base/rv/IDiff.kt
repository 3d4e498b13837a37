package tv.focal.base.rv

/**
 * Lets list items supply their own DiffUtil comparisons against another T.
 */
interface IDiff<T> {

  /**
   * Whether this and [other] represent the same item.
   */
  fun areItemsTheSame(other: T): Boolean


  /**
   * Whether this and [other] have the same contents.
   */
  fun areContentsTheSame(other: T): Boolean
}
