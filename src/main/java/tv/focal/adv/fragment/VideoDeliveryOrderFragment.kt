/*
 * Shows the signed-in user's ad delivery orders as a paged list in a swipe-to-refresh
 * RecyclerView, with an empty-state view when there are none. Rows arrive by two paths: the view
 * model's LiveData, fed by pull-to-refresh and onResume, replaces all adapter data, while
 * queryOrders calls AdvAPI directly when scrolling reaches the end and appends a page. Both paths
 * share the page counter, which sets the request offset. onActivityCreated sets up the view model,
 * adapter and listeners, so it must run before onResume issues its request.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import tv.focal.adv.R
import tv.focal.adv.adapter.OrderAdapter
import tv.focal.adv.ui.order_detail.OrderDetailActivity
import tv.focal.adv.viewmodel.VideoDeliveryOrderViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.pay.AdvOrder
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.UserUtil

/**
 * 视频投放订单
 */
class VideoDeliveryOrderFragment : Fragment() {

    companion object {
        /**
         * Page size for every request; the offset is page * LIMIT, so page 2 starts at row 40.
         */
        private const val LIMIT = 20
    }

    /**
     * Index of the last page loaded, starting at 0. Refresh resets it, scrolling to the end
     * advances it, and an empty or failed append moves it back. onResume uses it to reload (page +
     * 1) * LIMIT rows, so page 2 reloads 60 rows.
     */
    private var page = 0
    private lateinit var viewModel: VideoDeliveryOrderViewModel
    private var orderAdapter: OrderAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_delivery_order, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(VideoDeliveryOrderViewModel::class.java)

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeResources(R.color.adv_base_light_color)

        orderAdapter = OrderAdapter(activity!!)
        // A tapped row opens the order detail screen for that order's yiqishow_order_id.
        orderAdapter!!.onItemClickListener = { _, _, data ->
            OrderDetailActivity.start(activity!!, data.yiqishow_order_id)
        }
        view!!.findViewById<TextView>(R.id.textEmptyTitle).text =
            getString(R.string.hint_empty_other_order_list)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = orderAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Updated on every scroll and read once scrolling stops, so the end-of-list check
                // uses the last settled position.
                private var lastVisibleItemPosition: Int = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    //获取最后一个可见的item position
                    lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads the next page only when scrolling has stopped, the list shows at least
                    // one child and the last adapter item is visible; with 20 rows that is
                    // position 19.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.childCount > 0
                        && lastVisibleItemPosition == layoutManager.itemCount - 1
                    ) {
                        queryOrders(true)
                    }
                }
            })

            val decoration = LinearItemDecoration()
            decoration.setDividerColor(
                resources.getColor(R.color.transparent),
                DeviceUtil.dp2px(10)
            )
            addItemDecoration(decoration)
        }

        //更新数据
        viewModel.getOrderList().observe(this, Observer { list ->
            orderAdapter?.updateData(list ?: ArrayList())
            // A null list reaches the adapter as an empty list, and the empty view shows for null
            // or empty. Every LiveData result also stops the refresh spinner.
            view!!.findViewById<LinearLayout>(R.id.viewEmpty).visibility =
                if (list?.isNotEmpty() == true) View.GONE else View.VISIBLE
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        })
        // Pull-to-refresh returns to the first page and asks the view model for rows 0 to LIMIT.
        // The result comes back through the observer above, not through queryOrders.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            page = 0
            viewModel.requestOrderList(null, LIMIT, page * LIMIT)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads every page loaded so far on each resume. The observer then replaces the
        // adapter data with those pages.
        viewModel.requestOrderList(null, (page + 1) * LIMIT, 0)
    }

    private fun queryOrders(isAppend: Boolean) {
        page = if (isAppend) page + 1 else 0
        // Once the page index reaches 100, no request is made and only the spinner is cleared.
        if (page >= 100) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }
        // Asks for LIMIT orders starting at row page * LIMIT.
        AdvAPI.getAdvOrderList(UserUtil.getInstance().uid, LIMIT, page * LIMIT)
            .subscribe(object : HttpObserver<ApiResp<List<AdvOrder>>>(activity) {
                override fun onNext(resp: ApiResp<List<AdvOrder>>) {
                    super.onNext(resp)
                    val orderList = resp.content
                    // An append adds the page after the current rows; otherwise the page replaces
                    // them.
                    if (isAppend) orderAdapter!!.appendData(orderList)
                    else orderAdapter!!.updateData(orderList)
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    // An empty page means no more orders. The page index is moved back so it is
                    // not advanced past it.
                    if (orderList.isEmpty()) {
                        if (isAppend) page--
                        ToastUtils.showShort(getString(R.string.hint_no_more_order))
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The spinner starts when the request is subscribed, and onNext, onError and
                    // onComplete each turn it off.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed append steps the page back, so the next scroll to the end asks for
                    // the same page again.
                    if (isAppend) page--
                    if (orderAdapter!!.itemCount == 0) {
                        // The empty view appears only when the adapter has no rows; rows that are
                        // already shown stay visible after an error.
                        view!!.findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
                    }
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }

                override fun onComplete() {
                    super.onComplete()
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
            })
    }
}
