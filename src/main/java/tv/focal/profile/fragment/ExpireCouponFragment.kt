/*
 * Lists coupons of one status, taken from the fragment arguments, in a paged list with
 * pull-to-refresh and load-more when the last row is reached. Every load goes through
 * updateCoupons. It sets the page index (reset or advanced), requests LIMIT items at offset page *
 * LIMIT, and adds the subscription to disposables, which are cleared in onDestroyView. The
 * response either replaces or extends the adapter data and switches between the empty layout and
 * the list. The page index is shared by the refresh listener, the scroll listener and the response
 * callbacks. The callbacks roll it back when an append brings nothing or fails.
 */
package tv.focal.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R
import tv.focal.profile.adapter.ExpireCouponAdapter

class ExpireCouponFragment : BaseFragment() {

    private lateinit var itemAdapter: ExpireCouponAdapter

    /**
     * Defaults to 0 when no argument is set, and is passed both to the adapter and to each
     * request.
     */
    private var status = 0

    /**
     * Zero-based page index; the request offset is page * LIMIT.
     */
    private var page = 0

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expire_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupView()
    }

    override fun onDestroyView() {
        // Disposing pending requests here stops their callbacks, which all call requireView(),
        // from running after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    private fun setupView() {
        status = arguments?.getInt(ARG_COUPON_STATUS) ?: 0

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 0
            updateCoupons(false, status)
        }

        // Item clicks are accepted but do nothing.
        itemAdapter = ExpireCouponAdapter(status, OnRecyclerViewItemClickListener<CouponInfo> { _, _, _ -> })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity!!)
            adapter = itemAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Updated on every scroll step and read only once scrolling stops.
                private var lastVisibleItemPosition: Int = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads more only when scrolling has stopped, rows are shown and the final
                    // item is visible, e.g. with 20 items loaded, position 19 triggers page 1.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.childCount > 0 &&
                        lastVisibleItemPosition == layoutManager.itemCount - 1) {
                        updateCoupons(true, status)
                    }
                }
            })
        }

        updateCoupons(false, status)
    }

    private fun updateCoupons(append: Boolean, status: Int) {
        // A refresh restarts at page 0; an append moves on, e.g. from page 1 to page 2.
        page = if (append) page + 1 else 0

        // Paging stops after 100 pages
        if (page >= 100) {
            // No request is made here, so the spinner has to be cleared directly.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                isRefreshing = false
            }
            return
        }

        // Page 2 with LIMIT 20 asks for items 40 to 59.
        LiveAPI.getCoupons(0, status, LIMIT, page * LIMIT)
            .subscribe(object : HttpObserver<ApiResp<List<CouponInfo>>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Kept so onDestroyView can dispose it.
                    disposables.add(d)

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                        isRefreshing = true
                    }
                }

                override fun onNext(resp: ApiResp<List<CouponInfo>>) {
                    super.onNext(resp)

                    // A response with a non-zero code is handled like an empty one.
                    val res = if (resp.code == 0) resp.content else null

                    if (append) {
                        itemAdapter.appendData(res)
                        if (res.isNullOrEmpty()) {
                            // Stepping back means the next scroll to the end asks for the same
                            // page again instead of skipping it.
                            page -= 1
                        }
                    } else {
                        itemAdapter.updateData(res)
                        // On a full reload, no data shows the empty layout in place of the list.
                        if (res.isNullOrEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).apply {
                                visibility = View.VISIBLE
                            }

                            requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                                visibility = View.GONE
                            }
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).apply {
                                visibility = View.GONE
                            }

                            requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                        isRefreshing = false
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                    if (append) {
                        // A failed append rolls back the page index so it can be retried.
                        page -= 1
                    }

                    // After an error the view depends on what the adapter already holds, so items
                    // loaded before stay visible.
                    if (itemAdapter.itemCount <= 0) {
                        requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).apply {
                            visibility = View.VISIBLE
                        }

                        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                            visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).apply {
                            visibility = View.GONE
                        }

                        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                            visibility = View.VISIBLE
                        }
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                        isRefreshing = false
                    }
                }
            })
    }

    companion object {

        private const val ARG_COUPON_STATUS = "arg_coupon_status"

        /**
         * Page size for each request.
         */
        private const val LIMIT = 20

        @JvmStatic
        fun newInstance(status: Int) = ExpireCouponFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_COUPON_STATUS, status)
            }
        }
    }

}
