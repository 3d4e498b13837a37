/*
 * Hosts the order detail flow in one container. start passes the order id through the intent, and
 * onCreate places OrderDetailFragment for it. showPlayDetail stacks OrderPlayDetailFragment on
 * top.
 */
package tv.focal.adv.ui.order_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import tv.focal.adv.R
import tv.focal.base.component.BaseActivity

class OrderDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_ORDER_ID = "key_order_id"

        fun start(context: Context, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra(KEY_ORDER_ID, orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // The fragment is added only on a fresh launch. After recreation the fragment manager
        // restores it, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, OrderDetailFragment.newInstance(intent.getStringExtra(KEY_ORDER_ID)))
                .commit()
        }
    }

    fun showPlayDetail(orderId: String) {
        // add keeps the detail fragment underneath rather than replacing it. addToBackStack lets
        // Back pop the play detail and reveal it again.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, OrderPlayDetailFragment.newInstance(orderId))
            .addToBackStack(null)
            .commit()
    }
}
