package tv.focal.viewmodel

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMRecalledMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage
import tv.focal.base.thirdparty.leancloud.filterConversation
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils
import tv.focal.model.MessageCenterModel

internal class ConversationListBuilder(private val model: MessageCenterViewModel, private val list: MutableList<MessageCenterModel>) {
  suspend fun build() {
    val cache = LCIMConversationItemCache.getInstance().sortedConversationList
    // Entries are appended after the system item in the cache's sorted order.
    cache.forEach { id ->
      val conversation = LCChatKit.getInstance().client.getConversation(id)
      model.syncConversationTime(conversation)
      val name = model.getConversationNameSync(conversation)
      // Conversations rejected by filterConversation are dropped entirely.
      if (filterConversation(conversation, name)) {
        val icon = model.getPeerIconSync(conversation)
        // A peer id that is missing or not a number becomes 0.
        val peerId = try {
          LCIMConversationUtils.getConversationPeerId(conversation).toLong()
        } catch (e: Exception) {
          0L
        }
        val lastMsg = model.getConversationLastMsgSync(conversation)
        // Only these message types get a preview; any other type shows a fixed placeholder.
        val lastMsgText = when (lastMsg) {
          is AVIMRecalledMessage -> {
            // A null sender is treated as the other party, using the conversation name.
            if (lastMsg.from != null && lastMsg.from == LCChatKit.getInstance().currentUserId) {
              "你撤回了一条消息"
            } else {
              "${name}撤回了一条消息"
            }
          }
          is AVIMTextMessage -> lastMsg.text
          is AVIMAudioMessage -> "[语音]"
          is AVIMVideoMessage -> "[视频]"
          is AVIMImageMessage -> "[图片]"
          else -> "未知类型"
        }
        val lastMsgTime = conversation.lastMessageAt?.recentTime()
        list.add(MessageCenterModel(false, name, lastMsgText, conversation.unreadMessagesCount, time = lastMsgTime, iconUrl = icon, conversationId = id, userId = peerId))
      }
    }
  }
}
