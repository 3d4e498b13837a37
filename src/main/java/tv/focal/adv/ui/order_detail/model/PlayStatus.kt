/*
 * Four play states; NONE is the default in DayWithPlayStatus.
 */
package tv.focal.adv.ui.order_detail.model

//播放状态
enum class PlayStatus {
    NONE, PLAYED, PLAY_ERROR, NOT_PLAY
}
