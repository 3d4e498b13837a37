package tv.focal.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import tv.focal.R
import tv.focal.base.domain.push.CountOfMessagesNotRead
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.http.api.CommonMap
import tv.focal.base.http.api.PushAPI
import tv.focal.base.util.await
import tv.focal.model.MessageCenterModel

internal class RequestConversationList2Task(private val model: MessageCenterViewModel) {
  suspend fun run() {
    // Set and cleared outside the IO block, so the flag spans the whole refresh.
    model.isRefreshing.value = true
    withContext(Dispatchers.IO) {
      val list = mutableListOf<MessageCenterModel>()
      val unReadCount = PushAPI.getCountOfMessagesNotReadSync().map(CommonMap(CountOfMessagesNotRead())).map(unReadCountMapper).await(0)
      // A count of 0 or below skips the system messages request.
      val firstMessage = if (unReadCount <= 0) {
        "暂时没有你的消息"
      } else {
        PushAPI.getSystemMessagesSync(15, 0).map(CommonMap(emptyList<SystemMessage>())).map(firstMessageMapper).await("暂时没有你的消息")
      }
      list.add(MessageCenterModel(true, "系统消息", firstMessage, unReadCount, R.drawable.ic_system_message))
      // On the 10 s timeout, conversations added so far stay in the list and are still posted.
      withTimeoutOrNull(1000 * 10) {
        ConversationListBuilder(model, list).build()
      }
      model.rvList.postValue(list)
    }
    model.isRefreshing.value = false
  }
}
