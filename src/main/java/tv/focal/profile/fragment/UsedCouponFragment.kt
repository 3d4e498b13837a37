/*
 * Shows a paged list of coupons for one status, read from the fragment arguments and fetched
 * through LiveAPI. setupView wires pull-to-refresh and a scroll-to-end listener to updateCoupons.
 * That method turns the shared page counter into an offset, then either replaces or appends the
 * adapter's data and switches between the list and the empty layout. The page counter is reset on
 * refresh, advanced on append and stepped back when an append brings nothing. Each request's
 * subscription is kept in disposables and dropped in onDestroyView.
 */
package tv.focal.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_used_coupon.*

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R
import tv.focal.profile.adapter.UsedCouponAdapter

class UsedCouponFragment : BaseFragment() {

    companion object {
        /**
         * Key under which newInstance stores the status and setupView reads it back.
         */
        private const val ARG_COUPON_STATUS = "arg_coupon_status"
        /**
         * Page size, and also the multiplier that turns a page number into a request offset.
         */
        private const val LIMIT = 20

        @JvmStatic
        fun newInstance(status: Int): UsedCouponFragment {
            val fragment = UsedCouponFragment()
            val args = Bundle()
            args.putInt(ARG_COUPON_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var itemAdapter: UsedCouponAdapter
    private var page: Int = 0
    private var status: Int = 0
    /**
     * Holds each request's subscription so onDestroyView can dispose them all at once.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        // Disposing pending requests here keeps their callbacks from touching refreshLayout and
        // the list views after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_used_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupView()
    }

    private fun setupView() {

        // Falls back to status 0 when the fragment was created without arguments.
        this.status = arguments?.getInt(ARG_COUPON_STATUS) ?: 0

        refreshLayout.setOnRefreshListener {
            page = 0
            updateCoupons(false, status)
        }

        itemAdapter =
            UsedCouponAdapter(status, OnRecyclerViewItemClickListener { view, info, position ->
            })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = itemAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Updated on every scroll so the idle check below compares against the latest last
            // visible row.
            var lastVisibleItemPosition = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = manager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // On an empty list findLastVisibleItemPosition gives -1 and itemCount - 1 is also
                // -1, so the childCount check keeps that case from counting as reaching the end.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && manager.childCount > 0 && lastVisibleItemPosition == manager.itemCount - 1
                ) {
                    updateCoupons(true, status)
                }
            }
        })

        // First load when the view is set up, starting from page 0.
        updateCoupons(false, status)
    }

    private fun updateCoupons(append: Boolean, status: Int) {
        // A refresh always restarts at page 0, while an append moves one page on.
        page = if (append) page + 1 else 0

        // Stop paging after 100 pages
        if (page >= 100) {
            refreshLayout.isRefreshing = false
            return
        }

        // The fourth argument is the offset: with LIMIT 20, page 2 asks for rows starting at 40.
        LiveAPI.getCoupons(0, status, LIMIT, page * LIMIT)
            .subscribe(object : HttpObserver<ApiResp<List<CouponInfo>>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.add(d)
                    // The spinner is shown on subscribe for both refresh and paging, and both
                    // onNext and onError hide it again.
                    refreshLayout.isRefreshing = true
                }

                override fun onNext(resp: ApiResp<List<CouponInfo>>) {
                    super.onNext(resp)

                    // A non-zero response code is handled the same way as a response with no data.
                    val coupons = if (resp.code == 0) {
                        resp.content ?: null
                    } else null


                    if (append) {
                        itemAdapter.appendData(coupons)
                        // Nothing more was loaded, so step back to the previous page
                        if (coupons == null || coupons.isEmpty()) {
                            page -= 1
                        }
                    } else {
                        // On refresh the whole list is replaced, and the empty layout is shown
                        // when nothing came back.
                        itemAdapter.updateData(coupons)

                        if (coupons != null && coupons.isNotEmpty()) {
                            emptyCouponLayout.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        } else {
                            emptyCouponLayout.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                    }

                    refreshLayout.isRefreshing = false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                    // Nothing was loaded, so step back to the previous page
                    if (append) {
                        page -= 1
                    }

                    // Visibility follows what the adapter already holds, so earlier pages stay on
                    // screen after a failed load.
                    if (itemAdapter.itemCount > 0) {
                        emptyCouponLayout.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        emptyCouponLayout.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }

                    refreshLayout.isRefreshing = false
                }
            })
    }
}
