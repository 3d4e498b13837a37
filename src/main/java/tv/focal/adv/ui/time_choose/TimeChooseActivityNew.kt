/*
 * Hosts two TimeChooseFragment screens for the shop list passed in through start: a normal one
 * added on first creation and an only-today one shown on request. After recreation, the fragments
 * are found by tag because the fragment manager restores them itself.
 */
package tv.focal.adv.ui.time_choose

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import tv.focal.adv.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.adv.Shop

@Route(path = "/adv/time_chooser")
class TimeChooseActivityNew : BaseActivity() {

    companion object {
        private const val KEY_SHOP_LIST = "key_shop_list"
        private const val TAG_FRAGMENT_NORMAL = "tag_fragment_normal"
        private const val TAG_FRAGMENT_ONLY_TODAY = "tag_fragment_only_today"

        fun start(context: Context, shopList: ArrayList<Shop>) {
            val intent = Intent(context, TimeChooseActivityNew::class.java)
            intent.putParcelableArrayListExtra(KEY_SHOP_LIST, shopList)
            context.startActivity(intent)
        }
    }

    private lateinit var shopList: ArrayList<Shop>
    private lateinit var normalFragment: TimeChooseFragment
    private var onlyTodayFragment: TimeChooseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_time_choose_new)
        setStatusBarColor(resources.getColor(R.color.black_20))
        // The list is required: opening the activity without the extra set by start throws here.
        shopList = intent.extras?.getParcelableArrayList(KEY_SHOP_LIST)!!

        // The fragment is only added on a fresh start. After recreation the manager has already
        // restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            normalFragment = TimeChooseFragment.newInstance(false, shopList)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_container, normalFragment, TAG_FRAGMENT_NORMAL)
                    .commit()
        } else {
            normalFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_NORMAL) as TimeChooseFragment
            onlyTodayFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_ONLY_TODAY) as TimeChooseFragment?
        }
    }

    internal fun showOnlyToday() {
        if (onlyTodayFragment == null) {
            onlyTodayFragment = TimeChooseFragment.newInstance(true, shopList)
        }
        // The normal fragment is hidden rather than removed, and the transaction goes on the back
        // stack. Pressing back therefore removes the only-today fragment and shows the normal one
        // again.
        supportFragmentManager.beginTransaction()
                .hide(normalFragment)
                .add(R.id.fl_container, onlyTodayFragment!!, TAG_FRAGMENT_ONLY_TODAY)
                .addToBackStack(null)
                .commit()
    }
}
