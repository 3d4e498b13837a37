/*
 * Shows the signed-in user's name and phone number and a paged list of their shops, loaded through
 * a ShopViewModel that is shared with the host activity. Results the view model publishes replace
 * the list rows, while scrolling to the end calls queryMore, which fetches the next 20 shops
 * directly and appends them. The page index is kept both here and in viewModel.page, and every
 * change to it is copied across so the two stay equal. Add, delete and remark events from the
 * subjects, pull-to-refresh and onStart all reload the current page.
 */
package tv.focal.adv.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import tv.focal.adv.R
import tv.focal.adv.activity.AdvBenefitActivity
import tv.focal.adv.adapter.ShopInfoAdapter
import tv.focal.adv.subject.AddScreenVideoSubject
import tv.focal.adv.subject.DeleteScreenVideoSubject
import tv.focal.adv.subject.ModifyRemarksSubject
import tv.focal.adv.viewmodel.ShopViewModel
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.UserUtil

class ScreenOwnerFragment : BaseFragment() {

    companion object {

        /**
         * Holds the single instance that getInstance hands out, so every call after the first
         * returns the same fragment object.
         */
        private var sInstance: ScreenOwnerFragment? = null

        val TAG: String = ScreenOwnerFragment::class.java.canonicalName!!

        fun getInstance() = (sInstance ?: ScreenOwnerFragment().also { sInstance = it })

    }

    private lateinit var viewModel: ShopViewModel

    /**
     * Zero-based page index; page n covers shops n*20 to n*20+19.
     */
    private var page = 0

    private lateinit var shopInfoAdapter: ShopInfoAdapter

    private lateinit var disposable: CompositeDisposable

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_screen_owner, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(
            R.color.adv_base_light_color
        )

        // Scoped to the activity, so the view model and its page survive this view being destroyed
        // and rebuilt, and other fragments of the same activity get the same object.
        viewModel = ViewModelProviders.of(requireActivity())[ShopViewModel::class.java]
        viewModel.requestShopList(page)

        // A null or empty nickname is shown as an empty string rather than as the text "null"; the
        // phone number below follows the same rule.
        requireView().findViewById<TextView>(R.id.textShopOwnerName).text =
            if (UserUtil.getInstance().nickName.isNullOrEmpty()) "" else {
                UserUtil.getInstance().nickName
            }
        requireView().findViewById<TextView>(R.id.textShopOwnerTel).text =
            if (UserUtil.getInstance().tel.isNullOrEmpty()) "" else {
                UserUtil.getInstance().tel
            }

        requireView().findViewById<LinearLayout>(R.id.viewCheckoutIncome).setOnClickListener {
            startActivity(Intent(activity, AdvBenefitActivity::class.java))
        }

        // The adapter is handed to the view model as well, so both this fragment and the view
        // model may change its rows.
        shopInfoAdapter = ShopInfoAdapter(activity as FragmentActivity).also { adapter ->
            viewModel.bindShopListAdapter(adapter)
        }
        requireView().findViewById<RecyclerView>(R.id.shopRecyclerView).apply {
            setHasFixedSize(true)
            this.adapter = shopInfoAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Updated on every scroll so the idle check below can tell whether the last row
                // was on screen.
                private var lastVisibleItemPosition = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads more only when scrolling has stopped, the list has rows and the last
                    // row is visible; for example with 20 rows and row 19 visible, queryMore moves
                    // from page 0 to page 1.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.childCount > 0 && lastVisibleItemPosition == layoutManager.itemCount - 1) {
                        //到底
                        queryMore(silentLoad = true)
                    }
                }

            })
        }

        // A new container is created each time the view is built because onDestroyView disposes
        // the previous one, and a disposed container cannot take new subscriptions.
        disposable = CompositeDisposable()
        disposable
            .add(ModifyRemarksSubject.asObservable().subscribe(Consumer {
                ToastUtils.showShort(requireActivity().getString(if (it) R.string.hint_edit_remarks_success else R.string.hint_edit_remarks_fail))
                if (it) {
                    viewModel.requestShopList(page)
                }
            }))
        disposable
            .add(DeleteScreenVideoSubject.asObservable().subscribe(Consumer {
                ToastUtils.showShort(requireActivity().getString(if (it) R.string.hint_delete_success else R.string.hint_delete_screen_video_fail))
                if (it) {
                    viewModel.requestShopList(page)
                }
            }))
        disposable
            .add(AddScreenVideoSubject.asObservable().subscribe(Consumer {
                ToastUtils.showShort(requireActivity().getString(if (it) R.string.hint_add_screen_video_success else R.string.hint_add_screen_video_fail))
                if (it) {
                    viewModel.requestShopList(page)
                }
            }))

        // Observed with the view lifecycle as owner, so this stays registered until the view is
        // destroyed. A null or empty list keeps the rows already shown but still stops the
        // spinner.
        viewModel.shopList.observe(viewLifecycleOwner, Observer { shopList ->
            if (!shopList.isNullOrEmpty()) {
                shopInfoAdapter.updateData(shopList)
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                false
        })

        // Reloads using the view model's page rather than the local field; the two only match
        // because every change to page is copied across.
        viewModel.screenVideoIdList.observe(viewLifecycleOwner, Observer {
            //更新我的店铺
            viewModel.requestShopList(viewModel.page)
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh returns to the first page and keeps the view model in step.
                    page = 0
                    viewModel.page = page
                    viewModel.requestShopList(page)
                }
            })
    }

    override fun onStart() {
        super.onStart()
        //刷新数据
        viewModel.requestShopList(page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
    }

    /**
     * silentLoad true advances one page and appends the result; false resets to page 0 and
     * replaces all rows.
     */
    private fun queryMore(silentLoad: Boolean) {

        page = if (silentLoad) {
            page.plus(1)
        } else 0
        viewModel.page = page
        // Caps paging at pages 0 to 99; on reaching page 100 it only stops the spinner and sends
        // no request, while page stays at 100.
        if (page >= 100) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }

        //请求更多数据
        AdvAPI.getShopList(UserUtil.getInstance().uid.toLong(), 0, 20, page * 20)
            .subscribe(object : HttpObserver<ApiResp<List<ShopInfo>>>() {
                override fun onNext(resp: ApiResp<List<ShopInfo>>) {
                    super.onNext(resp)
                    val shopList = resp.content
                    if (silentLoad) {
                        if (shopList.isNullOrEmpty()) {
                            // no more data, step back to the last loaded page
                            page -= 1
                            viewModel.page = page
                            return
                        }
                        // Appends to the rows already shown, unlike the view model path, which
                        // replaces them.
                        shopInfoAdapter.appendData(shopList)
                    } else {
                        shopInfoAdapter.updateData(shopList)
                    }
                    // Uses view?. because the response can arrive after the view is destroyed,
                    // when requireView would throw.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                        false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The empty view is shown only when no rows were ever loaded; a failed later
                    // page keeps the current rows on screen.
                    if (shopInfoAdapter.itemCount == 0) {
                        view?.findViewById<LinearLayout>(R.id.viewEmpty)?.visibility =
                            View.VISIBLE
                    }
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                        false
                    // After a failure page steps back to the last loaded page, so the next scroll
                    // to the end asks for the failed page again.
                    page = if (silentLoad) page - 1 else 0
                    viewModel.page = page
                }

                override fun onComplete() {
                    super.onComplete()
                    // Stops the spinner again for streams that complete without calling onNext.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                        false
                }
            })

    }


}
