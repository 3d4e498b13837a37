/*
 * Opens the Alipay withdrawal screen through an ARouter path. ARouter injection copies the
 * "amount" extra into a field, and that value is passed to a WithdrawToAlipayFragment placed in
 * the container.
 */
package tv.focal.payment.withdraw

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField
import tv.focal.base.component.BaseActivity
import tv.focal.payment.R
import tv.focal.payment.fragment.WithdrawToAlipayFragment

@Route(path = "/payment/act/withdraw_alipay_account")
class WithdrawToAlipayActivity : BaseActivity() {

    /**
     * Set from the "amount" extra by inject, and stays 0.0f when the extra is absent.
     */
    @Autowired(name = "amount")
    @JvmField
    var amount: Float? = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_to_alipay)
        // Must run before the fragment is built below; otherwise the fragment would get 0.0f
        // instead of the amount that was passed in.
        ARouter.getInstance().inject(this)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.withdraw_to_alipay_container, WithdrawToAlipayFragment.newInstance(amount ?: 0.0f))
                    .commit()
        }
    }
}
