/*
 * Hosts the recharge screen. On each creation it inflates the layout, tints the status bar with
 * the primary color, and puts a new MyRechargeFragment in my_recharge_container.
 */
package tv.focal.payment.income

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.base.component.BaseActivity
import tv.focal.payment.R
import tv.focal.payment.fragment.MyRechargeFragment

@Route(path = "/payment/act/recharge")
class MyRechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_recharge)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // replace removes any fragment the container already holds, so only this newly created one
        // stays attached.
        supportFragmentManager.beginTransaction()
                .replace(R.id.my_recharge_container, MyRechargeFragment.newInstance())
                .commit()
    }

}
