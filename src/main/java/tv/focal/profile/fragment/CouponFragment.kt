/*
 * Lists coupons of one status in a paged RecyclerView, with pull-to-refresh and loading more when
 * the end of the list is reached. newInstance stores the status in the arguments. setupView reads
 * it, builds the adapter whose taps open the two coupon dialogs, wires the scroll and refresh
 * listeners, and loads the first page. Every load goes through updateCoupons. It keeps page,
 * requests LIMIT items at offset page * LIMIT, replaces or appends adapter data, toggles the empty
 * layout and the refresh spinner, and rolls page back when a load-more yields nothing or fails.
 * Subscriptions are held in disposables and cleared with the view.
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

import com.orhanobut.logger.Logger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R
import tv.focal.profile.adapter.CouponAdapter

/**
 * 展示优惠券
 *
 */
class CouponFragment : BaseFragment() {
    companion object {
        private const val ARG_COUPON_STATUS = "arg_coupon_status"
        /**
         * Page size used for every request.
         */
        private const val LIMIT = 20

        @JvmStatic
        fun newInstance(status: Int): CouponFragment {
            val fragment = CouponFragment()
            val args = Bundle()
            args.putInt(ARG_COUPON_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var itemAdapter: CouponAdapter
    /**
     * Zero-based index of the last page requested; updateCoupons advances it for load-more and
     * resets it to 0 for a full reload.
     */
    private var page = 0
    /**
     * Coupon status taken from the arguments, passed both to the adapter and to every request.
     */
    private var status = 0
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        // Clearing disposes pending requests, so their callbacks, which all call requireView(), do
        // not run after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView(){
        // The status defaults to 0 when no status argument was given.
        status = arguments?.getInt(ARG_COUPON_STATUS)?: 0
        itemAdapter = CouponAdapter(
            status,
            object : CouponAdapter.OnItemInstructionClickListener {
            override fun onInstructionItemClick(couponInfo: CouponInfo, position: Int) {
                // Instruction taps open the instruction dialog, and other item taps open the QR
                // dialog; both are keyed by couponsKey.
                CouponInstructionDialogFragment.show(requireActivity(), couponInfo.couponsKey)
                Logger.i("CouponInstructionDialogFragment")
            }
        }, object : OnRecyclerViewItemClickListener<CouponInfo> {
            override fun onRecyclerViewItemClick(view: View, item: CouponInfo, position: Int) {
                CouponDialogFragment.show(requireActivity(), item.couponsKey)
                Logger.i("CouponDialogFragment")
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(activity!!)
            it.adapter = itemAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This is updated on every scroll, so the idle check below knows whether the last
                // item was reached.
                private var lastVisibleItemPosition = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.childCount > 0) {
                        // Load-more fires only when scrolling has stopped, the list has children
                        // and the last visible position is the final item. For example, 20 items
                        // with position 19 visible after the first load requests page 1.
                        if (lastVisibleItemPosition == layoutManager.itemCount - 1) {
                            updateCoupons(true, status)
                        }
                    }
                }
            })
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {layout ->
                layout.setOnRefreshListener {
                    // A pull-to-refresh reloads from page 0 and replaces the list.
                    page = 0
                    updateCoupons(false, status)
                }
            }
        }
        // Initial load of the first page when the view is set up.
        updateCoupons(false, status)
    }

    private fun updateCoupons(append:Boolean, status: Int) {
        // Load-more advances the page before the request; a full reload starts again at 0.
        page = if(append) page + 1 else 0
        // Requests stop once page reaches 100, that is offset 2000, and the spinner is turned off
        // instead.
        if (page >= 100) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {
                it.isRefreshing = false
            }
            return
        }

        // The last two arguments are the page size and the item offset, so page 2 asks for 20
        // items starting at 40.
        LiveAPI.getCoupons(0, status, LIMIT, page * LIMIT)
            .subscribe(object : HttpObserver<ApiResp<List<CouponInfo>>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registering the subscription lets onDestroyView cancel it. The spinner is
                    // shown for both reloads and load-more.
                    disposables.add(d)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {
                        it.isRefreshing = true
                    }
                }

                override fun onNext(resp: ApiResp<List<CouponInfo>>) {
                    super.onNext(resp)
                    // Only a response with code 0 counts as data; any other code is treated like
                    // an empty result.
                    val data = if(resp.code == 0) resp.content else null

                    if (append) {
                        itemAdapter.appendData(data)
                        if (data == null || data.isEmpty()) {
                            // An empty or missing page rolls page back, so the next scroll to the
                            // end asks for the same offset again instead of skipping ahead.
                            page--
                        }
                    } else {
                        // A full reload replaces the adapter contents, and it shows the empty
                        // layout instead of the list when nothing came back.
                        itemAdapter.updateData(data)

                        if (data != null && data.isNotEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).also {
                                it.visibility = View.GONE
                            }
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
                                it.visibility = View.VISIBLE
                            }
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).also {
                                it.visibility = View.VISIBLE
                            }
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
                                it.visibility = View.GONE
                            }
                        }
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {
                        it.isRefreshing = false
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed load-more rolls page back like an empty one. The list stays visible
                    // if the adapter already holds items, so a failed refresh does not hide
                    // earlier data.
                    if (append) page--

                    if (itemAdapter.itemCount > 0) {
                        requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).also{
                            it.visibility = View.GONE
                        }
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout).also{
                            it.visibility = View.VISIBLE
                        }
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
                            it.visibility = View.GONE
                        }
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {
                        it.isRefreshing = false
                    }
                }
            })
    }
}
