/*
 * Shows a paged list of one shop's available coupons and lets the user claim one. setupView wires
 * the adapter, scroll-to-end paging and pull-to-refresh, then starts the first load. All three
 * triggers go through updateCoupons, which moves the shared page counter, requests 20 coupons at
 * offset page * 20, and switches between the list and the empty layout. Tapping an item waits for
 * LoginModule.ensureLogin to emit, then calls receiveCoupon. receiveCoupon first fetches a
 * temporary token and then claims the coupon with that token. The shop id is read from the
 * arguments set by newInstance, and 0 is used when the argument is missing.
 */
package tv.focal.channel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.trello.rxlifecycle3.android.FragmentEvent

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponKey
import tv.focal.base.domain.live.ShopCouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.channel.R
import tv.focal.channel.adapter.ShopCouponAdapter

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger

class ShopCouponFragment : BaseFragment() {
    /**
     * Zero-based page index, so the request offset is page * 20. A refresh resets it to 0 and an
     * append increments it. An append that returns nothing or fails rolls it back, so the next
     * scroll to the end asks for the same offset again.
     */
    private var page = 0
    /**
     * Assigned in setupView before its first updateCoupons call, because the load callbacks read
     * it.
     */
    private lateinit var itemAdapter: ShopCouponAdapter

    companion object {
        const val STATUS_SHOP_COUPON = 0

        @JvmStatic
        fun newInstance(shopId: Long): ShopCouponFragment {
            val fragment = ShopCouponFragment()
            val bundle = Bundle()
            bundle.putLong("arg_shop_id", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the view already exists at this point, so the requireView calls inside
        // setupView succeed.
        setupView()
    }

    private fun setupView() {
        val listener = object : OnRecyclerViewItemClickListener<ShopCouponInfo> {
            override fun onRecyclerViewItemClick(view: View?, info: ShopCouponInfo?, position: Int) {
                LoginModule.ensureLogin(activity)
                        .subscribe {
                            // The claim starts only inside this subscribe callback, so nothing is
                            // requested until ensureLogin's observable emits.
                            receiveCoupon(info!!.id)
                        }
            }
        }
        itemAdapter = ShopCouponAdapter(listener)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .let { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(activity!!)
                    recyclerView.adapter = itemAdapter
                    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // Updated on every scroll and read once scrolling stops.
                        private var lastVisibleItemPosition = 0
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                                    .findLastVisibleItemPosition()
                        }

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            // Appends only when scrolling settles with the adapter's last item
                            // visible. For example, with 20 items and last visible position 19 ==
                            // itemCount - 1, the next page loads. The childCount check skips an
                            // empty list.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && layoutManager.childCount > 0) {
                                if (lastVisibleItemPosition == layoutManager.itemCount - 1) {
                                    updateCoupons(true)
                                }
                            }
                        }
                    })
                }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    // updateCoupons(false) also sets page to 0, so a refresh always reloads from
                    // offset 0.
                    page = 0
                    updateCoupons(false)
                }

        updateCoupons(false)
    }

    internal fun receiveCoupon(couponsId: Int) {
        // Token request key: "<shopId>.0.<couponId>.<timestamp>"
        LiveAPI.getCouponsTempToken("${(arguments?.getLong("arg_shop_id") ?: 0L).toString()}.0"
                + ".$couponsId.${System.currentTimeMillis()}")
                .flatMap {
                    // A non-zero code becomes an error, so receiveCoupons is skipped and onError
                    // logs the server's message.
                    if (it.code != 0) {
                        Observable.error(IllegalStateException(it.message))
                    } else {
                        // Claims with the coupon id from the token response, not with couponsId
                        // directly.
                        LiveAPI.receiveCoupons(it.content.accessToken, it.content.couponId)
                    }
                }
                .subscribe(object : HttpObserver<ApiResp<CouponKey>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.i(e.message ?: "")
                    }

                    override fun onNext(value: ApiResp<CouponKey>) {
                        super.onNext(value)
                        // Only code 0 shows the success toast. Other codes show nothing beyond
                        // what HttpObserver.onNext does.
                        if (value.code == 0) {
                            ToastUtils.showShort("领取成功")
                        }
                    }
                })
    }

    private fun updateCoupons(isAppend: Boolean) {
        // For example, an append from page 2 makes page 3, which requests offset 60. A refresh
        // always returns to page 0.
        page = if (isAppend) {
            page + 1
        } else {
            0
        }
        // Stop paging after 100 pages
        if (page >= 100) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                    .isRefreshing = false
            return
        }
        // Fetches 20 items per page at offset page * 20.
        LiveAPI.getShopAvailableCoupons(arguments?.getLong("arg_shop_id") ?: 0L, 0,
                20, page * 20)
                // a fragment replaced while its page loads (the shop page replaces it on each detail) no longer has a view
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : HttpObserver<ApiResp<List<ShopCouponInfo>>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The spinner turns on at subscription and is turned off in onNext or
                        // onError.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                                .isRefreshing = true
                    }

                    override fun onNext(value: ApiResp<List<ShopCouponInfo>>) {
                        super.onNext(value)
                        // A non-zero code is handled the same as no data.
                        val dataSet = if (value.code == 0) {
                            value.content
                        } else {
                            null
                        }
                        if (isAppend) {
                            itemAdapter.appendData(dataSet)
                            if (dataSet == null || dataSet.isEmpty()) {
                                // An empty append undoes the increment, so reaching the end
                                // retries the same offset instead of skipping ahead.
                                page--
                            }
                        } else {
                            // A refresh replaces the whole list. An empty or failed-code result
                            // hides the list and shows the empty layout.
                            itemAdapter.updateData(dataSet)
                            if (dataSet == null || dataSet.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout)
                                        .visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                        .visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout)
                                        .visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                        .visibility = View.VISIBLE
                            }
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                                .isRefreshing = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed append undoes its page increment.
                        if (isAppend) {
                            page--
                        }
                        // An error keeps whatever is already loaded. The list stays visible when
                        // the adapter has items, and the empty layout shows otherwise.
                        if (itemAdapter.itemCount > 0) {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout)
                                    .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.emptyCouponLayout)
                                    .visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .visibility = View.GONE
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                                .isRefreshing = false
                    }
                })
    }
}
