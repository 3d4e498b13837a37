/*
 * Opens a one-to-one chat with the user given by targetUserId and publishes both the conversation
 * and its display name. joinConversation first fetches the target's profile and then opens the
 * chat client. It then creates a conversation whose members are the target and the current user,
 * named after the target's nickname. targetUserId must be set before joinConversation is called.
 */
package tv.focal.interact.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.avos.avoscloud.AVCallback
import com.avos.avoscloud.AVException
import com.avos.avoscloud.im.v2.AVIMConversation
import tv.focal.base.component.BaseViewModel
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.http.api.UserAPI
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils
import tv.focal.base.thirdparty.leancloud.createConversation
import tv.focal.base.thirdparty.leancloud.openLeanCloud
import tv.focal.base.util.UserUtil
import tv.focal.base.util.debugToast

class PrivateChatViewModel(app: Application) : BaseViewModel(app) {

    var targetUserId: Long = 0L

    val conversation: MutableLiveData<AVIMConversation> by lazy {
        MutableLiveData<AVIMConversation>()
    }

    val targetName: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun joinConversation() {

        UserAPI.getUserProfile2(targetUserId)
            .flatMap { userInfo: UserProfile ->
                openLeanCloud().flatMap {
                    // Member ids are passed as strings, and the nickname from the fetched profile
                    // becomes the conversation name.
                    it.createConversation(listOf(targetUserId.toString(), UserUtil.getInstance().uid.toString()), userInfo.nickname)
                }
            }.doOnNext {
                LCIMConversationItemCache.getInstance().insertConversation(it.conversationId)
                // The name is resolved through a callback, so targetName may update before or
                // after conversation does. A lookup error only shows a toast and leaves targetName
                // unchanged.
                LCIMConversationUtils.getConversationName(
                    it,
                    object : AVCallback<String>() {
                        override fun internalDone0(name: String, e: AVException?) {
                            if (e != null) {
                                debugToast(e.message)
                            } else {
                                targetName.value = name
                            }
                        }
                    }
                )
            }
            .subscribe({
                // Set only after the conversation id is cached and the name lookup has started.
                conversation.value = it
            }, {
                debugToast(it.message)
            })
    }

    fun quitConversation() {
    }
}
