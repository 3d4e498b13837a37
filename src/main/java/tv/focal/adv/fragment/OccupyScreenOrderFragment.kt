/*
 * Lists screen orders with pull-to-refresh and load-more paging. The first page comes through the
 * activity-scoped ScreenOrderViewModel, whose LiveData replaces the adapter contents. Scrolling to
 * the last row calls queryOrders, which requests AdvAPI directly and appends the results. Both
 * paths share the page counter and the SwipeRefreshLayout spinner, and onResume reloads from the
 * first page each time the fragment resumes.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_occupy_screen_order.*
import tv.focal.adv.R
import tv.focal.adv.adapter.ScreenOrderAdapter
import tv.focal.adv.viewmodel.ScreenOrderViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.pay.ScreenOrder
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.UserUtil

class OccupyScreenOrderFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProvider, so the same instance and its order list are
     * shared with anything else that requests it from that activity.
     */
    private lateinit var viewModel: ScreenOrderViewModel

    /**
     * Zero-based page index. Each request uses offset page * LIMIT, so page 3 asks for rows 60 to
     * 79.
     */
    private var page = 0
    private var orderAdapter: ScreenOrderAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_occupy_screen_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ScreenOrderViewModel::class.java)

        swipeRefresh.setColorSchemeResources(R.color.adv_base_light_color)
        orderAdapter = ScreenOrderAdapter(activity!!)
        textEmptyTitle.text = getString(R.string.hint_empty_occupied_order_list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = orderAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Recorded on every scroll so that the idle check below uses the position where
                // scrolling stopped.
                lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layout = recyclerView.layoutManager as LinearLayoutManager
                // Acts only after scrolling settles and rows are laid out, so an empty list never
                // triggers load-more. Reaching the last adapter position fetches the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layout.childCount > 0) {
                    // 判断是否到底部
                    if (lastVisibleItemPosition == layout.itemCount - 1) {
                        queryOrders(true)
                    }
                }
            }
        })
        // A null or empty list clears the adapter and shows the empty view. In both cases the
        // spinner stops, because refreshes through the view model end in this observer.
        viewModel.getScreenOrderList().observe(this, Observer<List<ScreenOrder>> { t ->
            if (t != null && t.isNotEmpty()) {
                orderAdapter!!.updateData(t)
                viewEmpty.visibility = View.GONE
            } else {
                orderAdapter!!.updateData(ArrayList())
                viewEmpty.visibility = View.VISIBLE
            }
            swipeRefresh.isRefreshing = false
        })
        swipeRefresh.setOnRefreshListener {
            page = 0
            viewModel.requestScreenOrderList(null, LIMIT, page * LIMIT)
        }
    }

    /**
     * Each resume restarts at the first page, and the observer's updateData then replaces any rows
     * that load-more had appended.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        viewModel.requestScreenOrderList(null, LIMIT, page * LIMIT)
    }

    private fun queryOrders(append: Boolean) {
        if (append) {
            // The page advances before the request and steps back on an error or an empty
            // result, so the next load-more asks for the same page again.
            page++
        } else {
            page = 0
        }
        // With LIMIT at 20, the last allowed page, 99, starts at offset 1980.
        if (page >= 100) {
            // 最多加载100页
            swipeRefresh.isRefreshing = false
            return
        }
        val userInfo = UserUtil.getInstance()
        AdvAPI.getExclusiveAdvOrders(userInfo.uid, LIMIT, page * LIMIT)
                .subscribe(object : HttpObserver<ApiResp<List<ScreenOrder>>>(activity) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The spinner turns on when the request is subscribed and off in onNext or
                        // onError.
                        swipeRefresh.isRefreshing = true
                    }

                    override fun onNext(resp: ApiResp<List<ScreenOrder>>) {
                        super.onNext(resp)
                        val list = resp.content
                        // append is the argument captured from queryOrders, so a load-more adds
                        // rows and a non-append call replaces them.
                        if (append) {
                            orderAdapter!!.appendData(list)
                        } else {
                            orderAdapter!!.updateData(list)
                        }
                        swipeRefresh.isRefreshing = false

                        // An empty page has already been passed to the adapter above; here it only
                        // triggers the no-more-orders toast and the page step-back.
                        if (list.isEmpty()) {
                            if (append) page--
                            ToastUtils.showShort(getString(R.string.hint_no_more_order))
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (append) page--
                        if (orderAdapter!!.itemCount == 0) {
                            viewEmpty.visibility = View.VISIBLE
                        }
                        swipeRefresh.isRefreshing = false
                    }
                })
    }

    companion object {
        /**
         * Page size shared by the view-model refresh and the load-more request.
         */
        private const val LIMIT = 20
    }
}
