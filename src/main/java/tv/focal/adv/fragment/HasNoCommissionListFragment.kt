/*
 * Lists Recommender entries for the current user in a swipe-to-refresh list, and shows an empty
 * view when there are none. The first page and every pull-to-refresh go through NoMoneyViewModel,
 * and its LiveData result replaces the adapter's data. Scrolling to the bottom instead calls
 * RecommendAPI directly through loadMore and appends the next page. Both paths share the page
 * counter, which refresh resets to 0, and both fill the same adapter.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.disposables.Disposable

import tv.focal.adv.R
import tv.focal.adv.adapter.WithoutCommissionAdapter
import tv.focal.adv.viewmodel.NoMoneyViewModel
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.Recommender
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.util.UserUtil

class HasNoCommissionListFragment : BaseFragment() {

    /**
     * Zero-based page index; each request asks for offset page * LIMIT, so page 2 starts at item
     * 40.
     */
    private var page = 0

    var mAdapter: WithoutCommissionAdapter? = null

    companion object {
        fun newInstance(): HasNoCommissionListFragment {
            return HasNoCommissionListFragment()
        }

        /**
         * Page size, used both as the request limit and as the step between offsets.
         */
        private const val LIMIT = 20
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_has_no_commission_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setColorSchemeResources(R.color.adv_base_light_color)
        }

        val model = ViewModelProviders.of(this).get(NoMoneyViewModel::class.java)
        model.requestRecommenderList(activity, page * LIMIT, LIMIT)
        model.getRecommenderList().observe(this, Observer<List<Recommender>> { list ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                // Clears the spinner started by pull-to-refresh once the view model delivers a
                // result.
                if (isRefreshing) {
                    isRefreshing = false
                }
            }
            // A null or empty result hides the list and shows the empty view, but the adapter
            // keeps whatever data it already held.
            if (null == list || list.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            } else {
                mAdapter?.updateData(list)
                requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            }
        })

        // The adapter is assigned after the observer is registered, but LiveData only delivers
        // once the fragment is started, which comes after this method, so the safe call above
        // finds the adapter in place.
        mAdapter = WithoutCommissionAdapter()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Kept current on every scroll so that onScrollStateChanged can check it when
                // scrolling stops.
                private var lastVisibleItemPosition = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads more only when scrolling has settled on the last row, e.g. with 20
                    // items and row 19 visible, page 1 at offset 20 is requested; childCount > 0
                    // skips a list with nothing laid out.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.childCount > 0) {
                        val itemCount = layoutManager.itemCount
                        if (lastVisibleItemPosition == itemCount - 1) {
                            loadMore(true)
                        }
                    }
                }
            })
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Resetting the page means the next scroll to the bottom asks for page 1 again
                    // after the refreshed first page.
                    page = 0
                    model.requestRecommenderList(null, page * LIMIT, LIMIT)
                }

            })
        }
    }

    private fun loadMore(append: Boolean) {
        page = if (append) page + 1 else 0
        // Stops at page 100, so the last offset served is 99 * 20 = 1980; page stays at or above
        // the cap, so every later append also stops until a refresh resets it.
        if (page >= 100) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }

        // Captured because page can move on before this response arrives.
        val requestedPage = page
        val user = UserUtil.getInstance()
        RecommendAPI.getMyRecommenderListNoCommission(user.uid, page * LIMIT, LIMIT)
                .subscribe(object : HttpObserver<ApiResp<List<Recommender>>>(activity) {
                    // Shows the spinner while the request is running.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                            isRefreshing = true
                        }
                    }

                    override fun onNext(resp: ApiResp<List<Recommender>>) {
                        super.onNext(resp)
                        val list = resp.getContent()
                        // An append adds the page after the rows already shown; otherwise the list
                        // is replaced.
                        if (append) {
                            mAdapter?.appendData(list)
                        } else {
                            mAdapter?.updateData(list)
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                            isRefreshing = false
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed page is asked for again on the next scroll to the bottom.
                        if (append && page == requestedPage) page = requestedPage - 1
                        // The empty view appears only when nothing has loaded at all; rows that
                        // were already loaded stay visible.
                        if (mAdapter!!.itemCount == 0) {
                            requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                            isRefreshing = false
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                            isRefreshing = false
                        }
                    }
                })
    }
}
