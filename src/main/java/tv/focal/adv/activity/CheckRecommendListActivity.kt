/*
 * Shows the signed-in user's recommended screen owners as a paged list with a total income, plus a
 * scrolling broadcast message and buttons for home, back and withdrawal. The first page and
 * pull-to-refresh go through CheckRecommendViewModel, whose recommenderList observer fills the
 * adapter, toggles the empty view and recomputes the total. Later pages come straight from
 * RecommendAPI in loadMore, which appends to the same adapter. The shared page counter sets each
 * request's offset as page * LIMIT, and the SwipeRefreshLayout spinner is switched on and off by
 * both paths.
 */
package tv.focal.adv.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_check_recommend_list.*

import tv.focal.adv.R
import tv.focal.adv.adapter.CheckRecommendAdapter
import tv.focal.adv.viewmodel.CheckRecommendViewModel
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.RecommendScreenOwnerState
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.SimpleObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.UserUtil

@Route(path = "/adv/checklist")
class CheckRecommendListActivity : BaseActivity() {

    /**
     * Created in onCreate before any request is made, which is why onError can dereference it with
     * !!.
     */
    private var mAdapter: CheckRecommendAdapter? = null
    /**
     * Index of the last page asked for: zero after a refresh, raised by loadMore and moved back by
     * one when an append fails.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_recommend_list)
        setStatusBarColor(resources.getColor(R.color.white))
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. It draws dark status icons so
        // they stay visible on the white bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        swipeRefresh.setColorSchemeResources(R.color.adv_base_light_color)
        updateScrollingMessage()
        mAdapter = CheckRecommendAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Kept from onScrolled because onScrollStateChanged only learns the new state, not
            // which rows are visible.
            private var lastVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page only once scrolling stops on the final row. For example,
                // with 20 items it needs the last visible position to be 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.childCount > 0
                        && lastVisibleItemPosition == layoutManager.itemCount - 1) {
                    loadMore(true)
                }
            }
        })
        swipeRefresh.setOnRefreshListener {
            // A refresh restarts at offset 0. The reply arrives through the recommenderList
            // observer, which also stops the spinner.
            page = 0
            val vm = ViewModelProviders.of(this).get(CheckRecommendViewModel::class.java)
            vm.requestRecommenderList(null, page * LIMIT, LIMIT)
        }
        imageNavigateHome.setOnClickListener {
            HomeIntent.launchHome(this)
        }

        imageNavigateBack.setOnClickListener { finish() }

        val vm = ViewModelProviders.of(this).get(CheckRecommendViewModel::class.java)
        vm.requestRecommenderList(null, page * LIMIT, LIMIT)
        // Every emission replaces the whole adapter content. A null or empty list hides the list
        // and shows the empty view instead.
        vm.recommenderList.observe(this, Observer { recommendalList ->
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
            }
            if (recommendalList == null || recommendalList.isEmpty()) {
                mAdapter?.updateData(ArrayList())
                viewEmpty.visibility = View.VISIBLE
                swipeRefresh.visibility = View.GONE
            } else {
                mAdapter?.updateData(recommendalList)
                viewEmpty.visibility = View.GONE
                swipeRefresh.visibility = View.VISIBLE
                // The total is computed only from the list the view model delivered, so rows
                // appended later by loadMore are not counted.
                calculateTotalMoney(recommendalList)
            }
        })
    }

    private fun calculateTotalMoney(recommendalList: List<RecommendScreenOwnerState>) {
        // The sum is built on an io thread and delivered to the main thread, because the result is
        // written into a TextView.
        Observable.create<Int> { emitter ->
            var sum = 0
            recommendalList.forEach { state -> sum += state.income }
            emitter.onNext(sum)
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SimpleObserver<Int>() {
                    override fun onNext(sum: Int) {
                        // The summed income is divided by 100 and shown with two decimals. For
                        // example, 12345 becomes "123.45" followed by the yuan string.
                        textTotalIncome.text = String.format("%.2f", sum / 100f) + getString(R.string.yuan)
                        mDisposable.dispose()
                    }
                })

    }

    @Suppress("UNUSED_PARAMETER")
    fun withdrawCash(view: View) {
        ARouter.getInstance()
                .build("/payment/act/withdraw_my_income")
                .navigation()
    }

    /**
     * api update scrolling message
     */
    private fun updateScrollingMessage() {
        // A TextView's marquee scrolls only while the view is selected. The saved message is shown
        // at once, before the network answers.
        textScrollingMessage.isSelected = true
        textScrollingMessage.text = PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())
        AdvAPI.getBenefitBroadcasts()
                .compose(bindToLifecycle())
                .filter { resp -> resp.code == 0 && !resp.content.isEmpty() }
                .subscribe(object : HttpObserver<ApiResp<List<String>>>() {
                    override fun onNext(resp: ApiResp<List<String>>) {
                        super.onNext(resp)
                        // All broadcast lines are joined with tabs into one scrolling string.
                        textScrollingMessage.text = TextUtils.join("\t", resp.content)
                    }
                })
    }

    private fun loadMore(append: Boolean) {
        // With append false the counter resets to 0, so the first page is fetched and replaces the
        // list.
        page = if (append) page + 1 else 0
        // Captured so onError can tell whether a newer call has already moved page.
        val requestedPage = page
        // Paging stops at page 100. With LIMIT 20, the last offset ever requested is 99 * 20 =
        // 1980.
        if (page >= 100) {
            swipeRefresh.isRefreshing = false
            return
        }
        val uid = UserUtil.getInstance().uid
        RecommendAPI
                .getMyRecommendScreenMasterList(uid, page * LIMIT, LIMIT)
                .compose(bindToLifecycle())
                .subscribe(object : HttpObserver<ApiResp<List<RecommendScreenOwnerState>>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The spinner shows from the moment the request starts. Each of onNext,
                        // onError and onComplete clears it again.
                        swipeRefresh.isRefreshing = true
                    }

                    override fun onNext(resp: ApiResp<List<RecommendScreenOwnerState>>) {
                        super.onNext(resp)
                        val snList = resp.content
                        if (append) {
                            mAdapter?.appendData(snList)
                        } else {
                            mAdapter?.updateData(snList)
                        }
                        swipeRefresh.isRefreshing = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed next page is asked for again on the next scroll to the end.
                        if (append && page == requestedPage) {
                            page = requestedPage - 1
                        }
                        // The empty view appears only when nothing at all is loaded. A failure
                        // after earlier pages leaves those rows visible.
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

        var TAG: String? = CheckRecommendListActivity::class.java.canonicalName
        /**
         * Page size. Page 3 maps to offset 60.
         */
        private const val LIMIT = 20
    }

}
