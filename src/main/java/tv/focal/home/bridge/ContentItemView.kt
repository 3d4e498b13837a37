/*
 * Declares the view side of a content item: the video player, charge overlay and prompt, recorded
 * and floating danmaku views, buffering indicator, test overlay, scaling image, snow effect and
 * serial image. Most views are exposed as properties next to a show method that takes a visibility
 * flag. The charge overlay can also be queried for its visibility, and its pay button is fetched
 * per ChannelPaymentInfo.
 */
package tv.focal.home.bridge

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tv.focal.base.domain.channel.ChannelPaymentInfo
import tv.focal.base.view.BaseVideoPlayer
import tv.focal.base.view.SerialImageView
import tv.focal.danmaku.RecordDanmakuView
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView

interface ContentItemView {
    // 获取视频播放控制View
    val playerView: BaseVideoPlayer

    // 显示/隐藏支付控制
    fun showChargeOverlayView(visible: Boolean)

    // 是否显示了充值控制章
    val isChargeOverlayViewVisible: Boolean

    // 获取支付浮层View
    val chargeOverlayView: View

    // 记录弹幕View
    val recordDanmakuView: RecordDanmakuView

    // 显示/隐藏 记录弹幕View
    fun showRecordDanmakuView(visible: Boolean)

    // 记录弹幕提示View
    val recordDanmakuTipView: TextView

    // 显示/隐藏 记录弹幕提示View
    fun showRecordDanmakuTipView(visible: Boolean)

    // DanmakuView
    val floatingDanmakuView: DanmakuView

    // 显示/隐藏中间动态显示区
    fun showFloatingDanmakuView(visible: Boolean)

    // 停止弹幕
    fun finishDanmaku()

    // Loading View
    val bufferingView: View

    // 显示/隐藏Loading
    fun showBufferingView(visible: Boolean)

    // 充值子视图
    val chargePromptView: View

    // 显示/隐藏充值子视图
    fun showChargePromptView(visible: Boolean)

    // 获取支付浮层确认付款控件
    fun getChargeOverlayPayButton(paymentInfo: ChannelPaymentInfo): TextView

    // 测试浮层
    val testsOverlayView: View

    // 作用于整个View的滑动图片
    val scalingImageView: ImageView

    // 重置滑动图片
    fun resetScalingImageView()

    // 显示/隐藏真正滑动图片
    fun showScalingImageView(visible: Boolean)

    // 下雪
    val snowEffectView: ImageView

    // 显示下雪
    fun showSnowEffectView(visible: Boolean)

    // 获取串行图片View
    val serialImageView: SerialImageView
}
