/*
 * Copies the "user_id" long extra from the launching intent into targetUserId of the
 * PrivateConversationActivity2 passed to inject.
 */
package tv.focal.interact.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the autowired intent extras into [PrivateConversationActivity2].
 */
class `PrivateConversationActivity2$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PrivateConversationActivity2
        // When the extra is absent, the field's current value is kept as the default, which is 0
        // unless set earlier.
        substitute.targetUserId = substitute.intent.getLongExtra("user_id", substitute.targetUserId)
    }
}
