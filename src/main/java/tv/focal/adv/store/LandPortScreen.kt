/*
 * Integer codes for landscape, portrait and square screens, read-only outside this object.
 */
package tv.focal.adv.store

object LandPortScreen {
    var LAND = 1                        // 横屏
        private set
    var PORT = 2                        // 竖屏
        private set
    var SQUARE = 3                      // 方屏
        private set
}
