/*
 * Builds the shop info page from its arguments and a view model: the address and description go to
 * one child fragment, the shop id goes to the coupon child and to the activity fetch, and the
 * activity line is filled from observed data.
 */
package tv.focal.channel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import tv.focal.base.component.BaseFragment
import tv.focal.channel.R
import tv.focal.channel.viewmodel.ShopViewModel

/**
 * The shop's info sheet: its current activity, its address and description (ShopDataFragment) and
 * its coupons (ShopCouponFragment).
 */
class ShopInfoFragment : BaseFragment() {

    companion object {
        private const val ARG_SHOP_ID = "arg_shop_id"
        private const val ARG_SHOP_ADDRESS = "arg_shop_address"
        private const val ARG_SHOP_DESCRIPTION = "arg_shop_description"

        /**
         * The three values travel in the arguments bundle, so they survive the fragment being
         * recreated.
         */
        @JvmStatic
        fun newInstance(shopId: Long, shopAdr: String, shopDes: String): ShopInfoFragment {
            val fragment = ShopInfoFragment()
            val bundle = Bundle()
            bundle.putLong(ARG_SHOP_ID, shopId)
            bundle.putString(ARG_SHOP_ADDRESS, shopAdr)
            bundle.putString(ARG_SHOP_DESCRIPTION, shopDes)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments the id falls back to 0 and the texts fall back to empty strings.
        val shopId = arguments?.getLong(ARG_SHOP_ID) ?: 0L
        // Children are added only the first time; on recreation the child manager brings them back
        // itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.shop_data_container, ShopDataFragment.newInstance(
                    arguments?.getString(ARG_SHOP_ADDRESS) ?: "", arguments?.getString(ARG_SHOP_DESCRIPTION) ?: ""))
                .replace(R.id.shop_coupon_container, ShopCouponFragment.newInstance(shopId))
                .commit()
        }
        // The view model is scoped to this fragment, and the fetch runs on every pass through
        // here, recreation included.
        ViewModelProviders.of(this).get(ShopViewModel::class.java).also {
            it.shopActivity.observe(this, Observer { active ->
                requireView().findViewById<TextView>(R.id.text_shop_activity).apply {
                    // A null activity, or one whose title is null or empty, hides the line; a
                    // title such as "Spring sale" shows it with that text.
                    visibility = if (active?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                    text = active?.title
                }
            })
            it.fetchShopActivity(shopId)
        }
    }
}
