/*
 * Formats actual/expected play minutes as text and flags PLAY_ERROR entries.
 */
package tv.focal.adv.ui.order_detail.model

val OrderPlayCountExt.playedText
    get() = "播放：${this.actual.actualPlayTime}/${this.actual.expectedPlayTime}分钟"

val OrderPlayCountExt.isError
    get() = this.playStatus == PlayStatus.PLAY_ERROR
