/*
 * Shows one order's details: it reads the order id that newInstance placed in the arguments, sets
 * up the toolbar, the ad pager, the shop row and its LiveData observers, then asks the ViewModel
 * to load the order. The ViewModel belongs to the host activity, and results come back only
 * through its LiveData fields. Each observer writes one value, formatted or raw, into its view,
 * while the ad tabs are built once media counts arrive. The setup calls in onViewCreated must stay
 * ahead of the load request so every observer is registered first.
 */
package tv.focal.adv.ui.order_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.noober.background.view.BLButton

import tv.focal.adv.R
import tv.focal.adv.order_account_old.NoScrollViewPager
import tv.focal.base.component.BaseFragment
import tv.focal.base.component.CommonFragmentPagerAdapter

class OrderDetailFragment : BaseFragment() {

    /**
     * Created in setupShopRecyclerView and filled by the shopList observer, so the RecyclerView
     * setup has to run before that observer is added.
     */
    private lateinit var shopListAdapter: ShopListAdapter

    /**
     * Set in onViewCreated from the arguments, then used both for the load request and for the
     * account button.
     */
    private lateinit var orderId: String

    /**
     * viewModel
     */
    private val orderDetailViewModel by lazy {
        // Scoped to the activity, so this fragment and anything else in the same activity share
        // one instance and its data; first access needs an attached activity.
        ViewModelProviders.of(activity!!).get(OrderDetailViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Same key that newInstance writes.
            orderId = it.getString(KEY_ORDER_ID)!!
        }

        setupToolbar()
        setupAdvList()
        // Runs before addObservers so shopListAdapter is initialised before any shopList update
        // reaches it.
        setupShopRecyclerView()
        addObservers()
        setListeners()
        // Comes last so the observers above already receive the results.
        orderDetailViewModel.requestOrderInfo(activity!!, orderId)
    }

    private fun setupToolbar() {
        requireView().findViewById<View>(R.id.view_back).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.toolbar_title).setText("订单详情")
    }

    private fun setListeners() {
        requireView().findViewById<BLButton>(R.id.btn_account).setOnClickListener {
            (activity as OrderDetailActivity).showPlayDetail(orderId)
        }
    }

    private fun setupShopRecyclerView() {
        shopListAdapter = ShopListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_shop).apply {
            adapter = shopListAdapter
            // Shops scroll as one horizontal row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun setupAdvList() {
        // Rebuilds the whole pager whenever counts change. Pages and titles are added under the
        // same conditions, so the two lists stay aligned: with videoCount 3 and imageCount 0 there
        // is one video page with its title formatted with 3, and with both above zero the video
        // page comes first, then the image page.
        orderDetailViewModel.confirmMediaCount.observe(this, Observer { countInfo ->
            val mFragments = mutableListOf<Fragment>()
            if (countInfo.videoCount > 0) {
                // The video page gets argument 2 and the image page gets 1.
                mFragments.add(AdvListVpFragment.newInstance(2))
            }
            if (countInfo.imageCount > 0) {
                mFragments.add(AdvListVpFragment.newInstance(1))
            }

            val mTitles = mutableListOf<String>()
            if (countInfo.videoCount > 0) {
                mTitles.add(String.format(resources.getString(R.string.string_format_order_video), countInfo.videoCount))
            }
            if (countInfo.imageCount > 0) {
                mTitles.add(
                    String.format(
                        resources.getString(R.string.string_format_order_image),
                        countInfo.imageCount
                    )
                )
            }

            val commonPagerAdapter: CommonFragmentPagerAdapter =
                CommonFragmentPagerAdapter(childFragmentManager, mFragments, mTitles)
            val vp = requireView().findViewById<NoScrollViewPager>(R.id.vp_adv_list)
            vp.adapter = commonPagerAdapter
            // Tabs are created from the adapter's titles, one per page.
            requireView().findViewById<TabLayout>(R.id.tab_title).setupWithViewPager(vp)
        })
        requireView().findViewById<TabLayout>(R.id.tab_title).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.text
                tab?.customView
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

        })
    }

    private fun addObservers() {
        // Each observer formats its value with a string resource before showing it.
        orderDetailViewModel.shopCount.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_shop_title).text =
                String.format(this.getString(R.string.string_format_selected_shop_title), it)
        })

        orderDetailViewModel.orderTime.observe(this@OrderDetailFragment, Observer {
            requireView().findViewById<TextView>(R.id.tv_order_time).text =
                String.format(this@OrderDetailFragment.getString(R.string.string_format_order_time), it)
        })

        orderDetailViewModel.orderNumber.observe(this@OrderDetailFragment, Observer {
            requireView().findViewById<TextView>(R.id.tv_order_number).text =
                String.format(this@OrderDetailFragment.getString(R.string.string_format_order_number), it)
        })

        orderDetailViewModel.totalDollar.observe(this@OrderDetailFragment, Observer {
            // The value is shown as delivered, with no formatting.
            requireView().findViewById<TextView>(R.id.tv_dollar_value_order).text = it
        })

        orderDetailViewModel.totalMinute.observe(this@OrderDetailFragment, Observer {
            requireView().findViewById<TextView>(R.id.bottom_tips).text =
                String.format(this@OrderDetailFragment.getString(R.string.string_order_total_tips), it)
        })

        orderDetailViewModel.shopList.observe(this@OrderDetailFragment, Observer { listShop ->
            shopListAdapter.apply {
                // A mutable copy of the list is handed over, then the whole adapter is redrawn.
                setItems(listShop.toMutableList())
                notifyDataSetChanged()
            }
        })
    }

    private fun setTabText(tab: TabLayout.Tab?, text: String){
        tab?.run {
            setText(text)
        }
    }



    companion object {
        private const val KEY_ORDER_ID = "key_order_id"

        /**
         * Puts the id in the arguments Bundle, which the fragment keeps when it is recreated, so
         * onViewCreated can read it back.
         */
        fun newInstance(orderId: String): OrderDetailFragment {
            return OrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ORDER_ID, orderId)
                }
            }
        }
    }
}
