/*
 * Holds an item position to refresh, which defaults to -1.
 */
package tv.focal.adv.order_account_old.datas

@Deprecated(message = "直接持有adapter引用刷新就好了，不需要这个")
data class NotifyItemChanged(var position:Int = -1)
