/*
 * Holds the state behind a paged list of shops with their screens, along with each shop's welcome
 * videos and the welcome-tab selection of each screen. requestShopList loads a page and re-fetches
 * screens, in order, for shops that loadMoreScreenWithShopId has expanded. Welcome videos are
 * cached per shop id, and setWelcomeList saves, re-fetches and then redraws the shop's row.
 * bindShopListAdapter must run before any path that notifies the lateinit adapter.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import tv.focal.adv.adapter.ShopInfoAdapter
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.adv.ScreenInfo
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.CommonMap
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.UserUtil

class ShopViewModel : ViewModel() {
    private lateinit var shopAdapter: ShopInfoAdapter
    val shopList: MutableLiveData<List<ShopInfo>> = MutableLiveData()
    var page = 0
    private var screenList = MutableLiveData<List<ScreenInfo>>()
    fun getScreenInfoList() = screenList

    val screenVideoIdList: MutableLiveData<List<Long>> = MutableLiveData()
    /**
     * Page size: requestShopList asks for LIMIT items at offset page * LIMIT, so page 2 gives
     * offset 40.
     */
    private var LIMIT = 20

    //欢迎视频相关
    //以店铺id为key，获取店铺欢迎视频
    private val welcomeAdvMap = mutableMapOf<Long, List<CustomAdvMedia>>()
    /**
     * Keyed by the screen's id, unlike welcomeAdvMap, which is keyed by shop id. Each value
     * records whether that screen currently shows the welcome tab.
     */
    private val screenSelectWelcomeMap = mutableMapOf<String, Boolean>()
    private var uploadedWelcome: List<CustomAdvMedia>? = null

    //商家是否拉取过屏幕列表
    private val shopIsExpand = mutableMapOf<Long, Boolean>()

    fun getShopNameById(shopId: Long): String? {
        shopList.value?.forEach {
            if (it.id == shopId) {
                return it.name
            }
        }
        return null
    }

    fun bindShopListAdapter(adapter: ShopInfoAdapter) {
        shopAdapter = adapter
    }

    /**
     * A position of -1 replaces the whole list. Any other position refreshes only that row from
     * the newly fetched page.
     */
    fun requestShopList(page: Int, position: Int = -1) {
        AdvAPI.getShopList(UserUtil.getInstance().uid.toLong(), 0, LIMIT, page * LIMIT)
            .map(CommonMap())
            .flatMap {
                // Splitting the page into single shops lets concatMap enrich each shop in turn,
                // and toList then gathers them back in their original order.
                Observable.fromIterable(it)
            }.concatMap { shopInfo ->
                if (shopIsExpand[shopInfo.id] == true) {
                    // For an expanded shop, a fresh screen list replaces the contents of its
                    // screens in place. If screens is not a MutableList, the cast yields null and
                    // the list is left unchanged.
                    Observable.zip(Observable.just(shopInfo),
                        AdvAPI.getScreenInfo(shopInfo.id)
                            .map(CommonMap()),
                        BiFunction<ShopInfo, List<ScreenInfo>, ShopInfo> { t1, t2 ->
                            (t1.screens as? MutableList)?.clear()
                            (t1.screens as? MutableList)?.addAll(t2)
                            t1
                        })
                } else {
                    Observable.just(shopInfo)
                }
            }.toList()
            .toObservable()
            .subscribe(object : HttpObserver<List<ShopInfo>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed page sets the list to null, which replaces the previous page for
                    // observers.
                    shopList.value = null
                }

                override fun onNext(t: List<ShopInfo>) {
                    super.onNext(t)
                    // The element at position is swapped for the element at the same index of the
                    // fetched page, so that index must exist in both lists. For example, position
                    // 3 needs at least 4 shops in each.
                    if (position != -1) {
                        shopList.value?.run {
                            this as MutableList
                            removeAt(position)
                            add(position, t[position])
                            shopAdapter.notifyItemChanged(position)
                        }
                    } else {
                        // Storing a mutable copy lets the row-refresh branch above cast the list
                        // and edit it later.
                        shopList.value = t.toMutableList()
                    }
                }
            })
    }

    fun getWelcomeByShopId(shopId: Long) = welcomeAdvMap[shopId]


    //切换到欢迎视频tab
    fun selectWelcomeTab(
        screenInfo: ScreenInfo,
        position: Int,
        activity: FragmentActivity,
        callback: ((List<CustomAdvMedia>) -> Unit)?
    ) {
        val shopId = screenInfo.shopId
        val result = welcomeAdvMap[shopId]

        //此处判断需不需要重新拉取欢迎视频列表
        if (result == null) {
            // On a cache miss, the tab is marked selected and the callback runs only after the
            // fetch succeeds. If the fetch fails, neither happens.
            refreshWelcomeList(activity, screenInfo, callback)
        } else {
            screenSelectWelcomeMap[screenInfo.id] = true
            callback?.invoke(result)
        }

    }

    //切换到屏幕汇总tab
    fun unSelectWelcomeTab(screenInfo: ScreenInfo) {
        screenSelectWelcomeMap[screenInfo.id] = false
    }

    //1.切换tab时刷新欢迎视频列表。2.设置欢迎视频完成后强制刷新列表
    private fun refreshWelcomeList(
        activity: FragmentActivity,
        screenInfo: ScreenInfo,
        callback: ((List<CustomAdvMedia>) -> Unit)? = null
    ) {
        // This call overwrites any cached list for the shop, which is how setWelcomeList forces
        // fresh data after a save.
        AdvAPI.getWelcomeVideo(screenInfo.shopId)
            .subscribe(object : HttpObserver<List<CustomAdvMedia>>(activity) {
                override fun onNext(t: List<CustomAdvMedia>) {
                    super.onNext(t)
                    welcomeAdvMap[screenInfo.shopId] = t
                    screenSelectWelcomeMap[screenInfo.id] = true
                    callback?.invoke(t)
                }
            })
    }

    fun getShopWelcomeList(shopId: Long): List<Long> {
        return mutableListOf<Long>().apply {
            welcomeAdvMap[shopId]?.forEach {
                add(it.id)
            }
        }
    }

    fun calculatePositionForShopId(shopId: Long): Int {
        // Falls back to 0 when the shop is not found or the list is null, so a miss redraws the
        // first row.
        var retPos = 0
        shopList.value?.run {
            for (i in indices) {
                if (this[i].id == shopId) {
                    retPos = i
                    break
                }
            }
        }
        return retPos
    }

    fun setWelcomeList(
        activity: FragmentActivity,
        screenInfo: ScreenInfo,
        ids: List<Long>,
        isDelete: Boolean = false
    ) {
        // isDelete only picks the toast text. Both saving and deleting send the full id list for
        // the shop.
        AdvAPI.setWelcomeVideo(screenInfo.shopId, ids.toList())
            .subscribe(object : HttpObserver<Any>(activity) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(t: Any) {
                    super.onNext(t)
                    if (isDelete)
                        MyToastUtil.showShort("删除成功")
                    else
                        MyToastUtil.showShort("设置成功")
                    // After the save, the cache is re-fetched, and the shop's row is redrawn once
                    // the new list arrives.
                    refreshWelcomeList(activity, screenInfo) {
                        //手动刷新adapter
                        val position = calculatePositionForShopId(screenInfo.shopId)
                        shopAdapter.notifyItemChanged(position)
                    }
                }
            })
    }

    //判断欢迎tab是否选中
    fun isWelcomeSelect(screenInfo: ScreenInfo) =
        screenSelectWelcomeMap[screenInfo.id] ?: false

    fun loadMoreScreenWithShopId(shopId: Long) {
        AdvAPI.getScreenInfo(shopId)
            .subscribe(object : HttpObserver<ApiResp<List<ScreenInfo>>>() {
                override fun onNext(resp: ApiResp<List<ScreenInfo>>) {
                    super.onNext(resp)
                    val result = resp.content
                    // A shop page must already be loaded, because a null shopList throws here.
                    val shops = shopList.value!!
                    for (index in shops.indices) {
                        if (shops[index].id == shopId) {
                            (shops[index].screens as? MutableList)?.run {
                                this.clear()
                                this.addAll(result)
                            }
                            shopAdapter.notifyItemChanged(index)
                            break
                        }
                    }
                    // Marking the shop as expanded makes later requestShopList calls re-fetch its
                    // screens. This happens even when the shop was not found in the current page.
                    shopIsExpand[shopId] = true
                }
            })
    }
}
