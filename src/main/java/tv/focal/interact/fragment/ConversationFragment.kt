package tv.focal.interact.fragment

import com.avos.avoscloud.im.v2.AVIMMessage

fun filterOutUnwantedMessages(messages: List<AVIMMessage>) =
    messages.filterNot { isUnWant(it) }

/**
 * Drops messages whose sender is listed in CLIENTS_TO_FILTER_OUT.
 */
fun isUnWant(message: AVIMMessage) = ConversationFragment.CLIENTS_TO_FILTER_OUT.contains(message.from)
