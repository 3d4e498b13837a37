/*
 * ARouter.inject runs this to copy the launching intent's "type" int extra into
 * InviteCodeActivity.type, keeping the field's current value as the default.
 */
package tv.focal.home

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InviteCodeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InviteCodeActivity

        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
