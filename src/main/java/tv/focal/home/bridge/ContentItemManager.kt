/*
 * Declares the contract for an object that manages one content item: init and release bracket its
 * lifetime, and it exposes the item's views plus a separate delegate for each concern, namely
 * voice calls, messages, requests, try-it-free, playback, socket messages and channel actions.
 */
package tv.focal.home.bridge

import tv.focal.home.delegate.ChannelActionDelegate
import tv.focal.home.delegate.ContentMessageDelegate
import tv.focal.home.delegate.ContentPlayingDelegate
import tv.focal.home.delegate.ContentRequestDelegate
import tv.focal.home.delegate.ContentSocketMessageDelegate
import tv.focal.home.delegate.ContentViews
import tv.focal.home.delegate.TryItFreeDelegate
import tv.focal.home.delegate.VoiceCallDelegate

interface ContentItemManager {
    // 初始化
    fun init()

    // 释放
    fun release()

    // 获取VoiceCall Delegate
    val voiceCallDelegate: VoiceCallDelegate

    // 获取Message Delegate
    val messageDelegate: ContentMessageDelegate

    // 获取Request Delegate
    val requestDelegate: ContentRequestDelegate

    // 获取Try It Free Delegate
    val tryItFreeDelegate: TryItFreeDelegate

    // 获取Playing Delegate
    val playingDelegate: ContentPlayingDelegate

    // 获取内容View
    val contentViews: ContentViews

    // 获取Socket消息处理Delegate
    val socketMessageDelegate: ContentSocketMessageDelegate

    // 获取通道操作Delegate
    val channelActionDelegate: ChannelActionDelegate
}
