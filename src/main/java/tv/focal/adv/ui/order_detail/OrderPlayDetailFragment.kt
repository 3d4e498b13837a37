/*
 * Shows the delivery detail for one order: it reads the order id from the arguments, hands it to a
 * view model shared with the host activity and asks that view model to load the page. The back
 * button and a divider-separated list of play counts are set up once, and observers then bind each
 * view model stream to its view. Month values become pages of a ViewPager whose selection is
 * reported back to the view model, and the hasData flag switches between the list and an
 * empty-data message. The steps in onViewCreated must keep their order: the id is needed before
 * the request, and the list adapter must exist before the count observer runs.
 */
package tv.focal.adv.ui.order_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import tv.focal.adv.R
import tv.focal.adv.ui.order_detail.model.OrderPlayCountExt
import tv.focal.adv.ui.order_detail.model.playedText
import tv.focal.adv.ui.order_detail.model.isError
import tv.focal.base.component.BaseFragment
import tv.focal.base.component.CommonFragmentPagerAdapter
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.base.util.DeviceUtil

/**
 *   desc : 投放详情
 */
class OrderPlayDetailFragment: BaseFragment() {
  /**
   * Set only from the arguments in onViewCreated, so it is available only when the fragment was
   * built through newInstance.
   */
  private lateinit var orderId: String

  /**
   * Scoped to the host activity, so every component asking the same activity gets this instance;
   * it is created on first access and throws if the fragment is not attached.
   */
  val orderPlayDetailViewModel: OrderPlayDetailViewModel by lazy {//这里指的是拿到所在Activity的ViewModel
    ViewModelProviders.of(activity ?: throw NullPointerException()).get(OrderPlayDetailViewModel::class.java)
  }

  private lateinit var vpAdapter: CommonFragmentPagerAdapter
  private lateinit var rvAdapter: SingleRvAdapter<OrderPlayCountExt>

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_order_play_detail, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The id is read with !!, so the arguments must carry KEY_ORDER_ID; the view model gets the id
    // first, then it is kept locally for the page request.
    arguments?.run { getString(KEY_ORDER_ID)!! }?.apply {
      orderPlayDetailViewModel.setOrderId(this)
      orderId = this
    }

    orderPlayDetailViewModel.requestPageInfo(requireActivity(), orderId)

    setupToolbar()
    setupPlayDetailRecyclerView()
    addObservers()
  }

  private fun setupToolbar() {
    requireView().findViewById<View>(R.id.view_back).setOnClickListener {
      activity?.onBackPressed()
    }
  }

  private fun setupPlayDetailRecyclerView() {
    rvAdapter = object : SingleRvAdapter<OrderPlayCountExt>() {
      override fun layoutId(): Int {
        return R.layout.item_order_display
      }

      // Binds one play-count row: the screen name, the played text, and the tips label, which is
      // visible only when the entry is flagged as an error.
      override fun convert(holder: ViewHolder, data: OrderPlayCountExt, position: Int) {
        holder.setText(R.id.tv_screen_name, data.actual.screenComment)
        holder.setText(R.id.tv_play_time, data.playedText)
        holder.setVisible(R.id.tv_tips, data.isError)
        holder.setText(R.id.tv_tips, "异常")
      }
    }

    requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
      adapter = rvAdapter
      layoutManager = LinearLayoutManager(activity)
      addItemDecoration(LinearItemDecoration().apply {
        // Draws a 1dp gray divider between rows; dp2px converts the 1dp for the device density.
        setDividerColor(resources.getColor(R.color.gray_E6), DeviceUtil.dp2px(1))
      })
    }

  }


  private fun addObservers() {
    orderPlayDetailViewModel.apply {
      pageTitle.observe(this@OrderPlayDetailFragment, Observer {
        requireView().findViewById<TextView>(R.id.toolbar_title).text = it
      })

      // Each emission builds a fresh pager adapter with one OrderPlayVpFragment per month value,
      // titled by appending 月, so a value of 3 gives the tab title "3月".
      monthList.observe(this@OrderPlayDetailFragment, Observer { list ->
        val vpFragments = list.map {
          OrderPlayVpFragment.newInstance(it)
        }

        // childFragmentManager makes the page fragments children of this fragment rather than of
        // the activity.
        vpAdapter = CommonFragmentPagerAdapter(
            childFragmentManager,
            vpFragments,
            list.map { it.toString() + "月" }
        )

        requireView().findViewById<ViewPager>(R.id.vp_day).apply {
          this.adapter = vpAdapter
          addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
              position: Int,
              positionOffset: Float,
              positionOffsetPixels: Int
            ) {

            }

            // Passes the selected page index to the view model so it can react to the chosen
            // month.
            override fun onPageSelected(position: Int) {
              orderPlayDetailViewModel.onViewPageSelected(position)
            }
          })
        }
      })

      monthTitle.observe(this@OrderPlayDetailFragment, Observer {
        requireView().findViewById<TextView>(R.id.tv_day).text = it
      })

      orderPlayCountList.observe(this@OrderPlayDetailFragment, Observer {
        // Swaps in a copy of the whole list and redraws every row, with no item-level diffing.
        rvAdapter.items = it.toMutableList()
        rvAdapter.notifyDataSetChanged()
      })

      // True shows the list group and hides the empty message; false does the reverse.
      hasData.observe(this@OrderPlayDetailFragment, Observer {
        if (it) {
          requireView().findViewById<Group>(R.id.group_rv).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.tv_no_play_data).visibility = View.GONE
        } else {
          requireView().findViewById<Group>(R.id.group_rv).visibility = View.GONE
          requireView().findViewById<TextView>(R.id.tv_no_play_data).visibility = View.VISIBLE
        }
      })
    }
  }

  companion object {
    private const val KEY_ORDER_ID = "key_order_id"

    /**
     * Stores the order id in the arguments bundle, which the system keeps when it re-creates the
     * fragment.
     */
    fun newInstance(orderId: String): OrderPlayDetailFragment {
      val arg = Bundle()
      arg.putString(KEY_ORDER_ID, orderId)
      val fragment = OrderPlayDetailFragment()
      fragment.arguments = arg

      return fragment
    }
  }

}
