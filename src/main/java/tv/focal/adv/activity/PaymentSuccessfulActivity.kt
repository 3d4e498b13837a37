/*
 * Shows the confirmation screen after a payment, with a white status bar and, on API 23 and later,
 * dark status bar icons. Both buttons lead back to the adv screen. OK routes there through ARouter
 * with CLEAR_TOP and finishes this activity. Check Orders first stores an AdvOrderResult in the
 * shared AdvDataStore and then starts AdvActivity. Back runs the default handling and then routes
 * to the same path without extra flags.
 */
package tv.focal.adv.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import tv.focal.adv.R
import tv.focal.adv.data.AdvOrderResult
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.component.BaseActivity

class PaymentSuccessfulActivity : BaseActivity() {

    companion object {
        private val TAG = PaymentSuccessfulActivity::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_successful)

        // TODO: Use ContextCompat
        setStatusBarColor(resources.getColor(R.color.white))
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M); it darkens the icons so
        // they stay visible on the white color set above.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val btnOk: Button = findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            // With CLEAR_TOP, an adv activity already in the task is brought forward and any
            // activities above it are removed.
            ARouter.getInstance()
                .build("/adv/act/adv")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
            finish()
        }

        val btnCheckOrders: Button = findViewById(R.id.btnCheckOrders)
        btnCheckOrders.setOnClickListener {
            val intent = Intent(this, AdvActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The result is stored before startActivity, so it is already set when AdvActivity
            // starts. AdvDataStore.orderType must hold a value here, otherwise !! throws a
            // NullPointerException.
            AdvDataStore.orderResult.value = AdvOrderResult(true, AdvDataStore.orderType.value!!)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // In the default Activity behaviour, super.onBackPressed finishes this screen before the
        // route below is opened.
        super.onBackPressed()
        ARouter.getInstance()
            .build("/adv/act/adv")
            .navigation()
        finish()
    }
}
