/*
 * Copies the web_content_url_key intent extra into the url field of an H5ContentActivity when
 * ARouter injects it; the hard cast throws ClassCastException for any other target.
 */
package tv.focal.interact.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name to inject the @Autowired fields
class `H5ContentActivity$$ARouter$$Autowired`: ISyringe {
    private var  serializationService: SerializationService? = null


    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Only H5ContentActivity reaches this syringe, because ARouter picks it by the target's
        // class name.
        val substitute = target as H5ContentActivity
        substitute.url = substitute.getIntent().getStringExtra("web_content_url_key")
    }
}
