/*
 * Fills InteractConversationActivity's shop_id, channel_id and chatroom_id fields from the
 * launching intent's extras when ARouter injects that activity.
 */
package tv.focal.interact.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name to inject the @Autowired fields
class `InteractConversationActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService: SerializationService? = null


    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as InteractConversationActivity
        // The field's current value is the default, so a missing extra leaves shopId and channelId
        // at their initial 0L.
        substitute.shopId = substitute.intent.getLongExtra( "shop_id", substitute.shopId)
        substitute.channelId = substitute.intent.getLongExtra( "channel_id", substitute.channelId)
        // chatRoomId is overwritten only when the extra is present; otherwise it keeps "".
        substitute.intent.getStringExtra( "chatroom_id")?.let { substitute.chatRoomId = it }

    }

}
