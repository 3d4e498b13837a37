/*
 * Shows the current user's list of recommendation results that have earned commission, in pages of
 * LIMIT items. The first page comes through OwnMoneyViewModel's LiveData, whose observer replaces
 * the whole adapter contents and switches between the list and the empty view. Later pages are
 * fetched directly from RecommendAPI when the list comes to rest on its last item, and are
 * appended to the same adapter. Both paths share the page counter and mAdapter, which
 * onActivityCreated must set up before any scroll load can run.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_has_commission_list.*

import tv.focal.adv.R
import tv.focal.adv.adapter.OwnCommissionAdapter
import tv.focal.adv.viewmodel.OwnMoneyViewModel
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.SuccessfulRecommendResult
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.util.UserUtil

class HasCommissionListFragment : BaseFragment() {
    /**
     * Zero-based page index; the request offset is page * LIMIT, so page 2 asks from offset 40.
     */
    private var page = 0
    /**
     * Created in onActivityCreated; every callback below dereferences it with !!, so they rely on
     * that having run first.
     */
    private var mAdapter: OwnCommissionAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_has_commission_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The empty view is visible until the first observed result says there is data.
        viewEmpty.visibility = View.VISIBLE
        textEmptyTitle.text = getString(R.string.hint_empty_own_commission_list)

        swipeRefresh.setColorSchemeResources(R.color.adv_base_light_color)

        mAdapter = OwnCommissionAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        // Load the next page once the list is scrolled to its last item and comes to rest
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Refreshed on each scroll callback so the idle check below compares against the
            // latest visible position.
            private var lastVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager;
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val manager = recyclerView.layoutManager as LinearLayoutManager
                // With 20 loaded items, resting with position 19 visible triggers a load of the
                // next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        manager.childCount > 0 &&
                        this.lastVisibleItemPosition == manager.itemCount - 1) {
                    loadMore(true)
                }
            }
        })

        val viewModel = ViewModelProviders.of(this).get(OwnMoneyViewModel::class.java)
        viewModel.requestRecommenderList(page * LIMIT, LIMIT, activity)
        // Each emission replaces the adapter data rather than appending; a null or empty list
        // clears the adapter and shows the empty view.
        viewModel.getRecommenderList().observe(this, Observer { successfulRecommendResults ->
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
            }

            if (successfulRecommendResults != null && successfulRecommendResults.isNotEmpty()) {
                mAdapter!!.updateData(successfulRecommendResults)

                viewEmpty.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            } else {
                mAdapter!!.updateData(ArrayList())

                viewEmpty.visibility = View.VISIBLE
                textEmptyTitle.text = getString(R.string.hint_empty_own_commission_list)
                recyclerView.visibility = View.GONE
            }
        })

        swipeRefresh.setOnRefreshListener {
            // Resetting the counter makes the next scroll load request page 1, offset 20, again.
            page = 0
            viewModel.requestRecommenderList(page * LIMIT, LIMIT, activity)
        }
    }

    private fun loadMore(append: Boolean) {
        // Only called with true here, so each call advances by one page.
        page = if (append) page + 1 else 0

        // Paging stops after 100 pages
        if (page >= 100) {
            swipeRefresh.isRefreshing = false
            return
        }

        val userUtil = UserUtil.getInstance()
        // Captured so onError can tell whether another load has moved page since this request
        // began.
        val requestedPage = page
        RecommendAPI.getMyRecommenderListOwnCommission(userUtil.uid, page * LIMIT, LIMIT).subscribe(object : HttpObserver<ApiResp<List<SuccessfulRecommendResult>>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                swipeRefresh.isRefreshing = true
            }

            override fun onNext(resp: ApiResp<List<SuccessfulRecommendResult>>) {
                super.onNext(resp)
                val moneyFlow = resp.content
                // Appended pages extend the list; a non-append load would replace it like the
                // observer does.
                if (append) {
                    mAdapter!!.appendData(moneyFlow)
                } else {
                    mAdapter!!.updateData(moneyFlow)
                }

                swipeRefresh.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)

                // Step back so the failed page is requested again on the next scroll load.
                if (append && page == requestedPage) {
                    page = requestedPage - 1
                }

                // The empty view is shown only when nothing at all is loaded; the list's
                // visibility is left unchanged.
                if (mAdapter!!.itemCount == 0) {
                    viewEmpty.visibility = View.VISIBLE
                }

                swipeRefresh.isRefreshing = false
            }

            override fun onComplete() {
                super.onComplete()
                swipeRefresh.isRefreshing = false
            }
        })
    }

    companion object {
        /**
         * Page size, and also the step between request offsets.
         */
        private const val LIMIT = 20

        fun newInstance(): HasCommissionListFragment {
            return HasCommissionListFragment()
        }
    }
}
