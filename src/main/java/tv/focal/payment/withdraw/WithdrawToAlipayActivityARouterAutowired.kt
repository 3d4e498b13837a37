/*
 * Copies the "amount" intent extra into WithdrawToAlipayActivity.amount when ARouter injects that
 * activity. The target is cast directly, so any other object type throws ClassCastException.
 */
package tv.focal.payment.withdraw

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `WithdrawToAlipayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(o: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = o as WithdrawToAlipayActivity
        var extra = substitute.intent.extras
        if (null == extra) extra = Bundle()
        // When the key is missing, this falls back to the field's current value, 0.0f unless it
        // was changed. The empty Bundle above gives the same fallback when the intent has no
        // extras.
        substitute.amount = extra.getFloat("amount", substitute.amount!!)
    }
}
