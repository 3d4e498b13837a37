/*
 * A plain container screen reached through its ARouter path: it sets the shared fragment-container
 * layout and the primary status bar colour, then puts a new WithdrawFragment into fl_container.
 */
package tv.focal.payment.withdraw

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.base.component.BaseActivity
import tv.focal.payment.R
import tv.focal.payment.fragment.WithdrawFragment

/**
 * Hosts the withdrawal to WeChat or Alipay, which brings its own toolbar.
 */
@Route(path = "/payment/act/withdraw_method")
class WithdrawMethodActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // A fresh WithdrawFragment replaces whatever fl_container holds on every onCreate,
        // including a fragment restored after recreation.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, WithdrawFragment.newInstance())
                .commit()
    }
}
