/*
 * Integer codes for continue and cancel, read-only outside this object.
 */
package tv.focal.adv.store

object ConfirmType {
    var CONTINUE = 1                            // 继续
        private set
    var CANCEL = 2                              // 取消
        private set
}
