/*
 * Injects the "arg_shop_id" intent extra into ShopDetailsActivity.shopId for ARouter, and also
 * looks up ARouter's SerializationService before assigning.
 */
package tv.focal.channel

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ShopDetailsActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as ShopDetailsActivity
		// The activity's current shopId is used as the default when the extra is absent.
		substitute.shopId = substitute.intent.getLongExtra("arg_shop_id", substitute.shopId!!)
	}

}
