/*
 * Keeps the discovery screen's state as LiveData: shop industry types, distance options and pages
 * of CBD shops fetched through AdvAPI, plus shop lists and a total count that callers push in.
 * Each request subscribes an HttpObserver and publishes either the response content or a new empty
 * list, so an error reaches observers the same way as an empty answer. The two selected-shop lists
 * are de-duplicated in place before being published. Every update goes through LiveData's value
 * setter, so callers must invoke these methods on the main thread.
 */
package tv.focal.adv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.IndustryType
import tv.focal.base.domain.adv.Shop
import tv.focal.base.domain.adv.ShopContent
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.Distance

class DiscoverViewModel : ViewModel() {

    /**
     * Page size sent with every CBD shop query; the caller supplies only the offset.
     */
    private val LIMIT = 20

    private val _totalShopCount = MutableLiveData<Int>()

    val totalShopCount: LiveData<Int>
        get() {
            return _totalShopCount
        }

    // success or failed
    private val _distance = MutableLiveData<List<Distance>>()

    val distance: LiveData<List<Distance>> get() = _distance

    private val industryType = MutableLiveData<List<IndustryType>>()

    val shopIndustryType: LiveData<List<IndustryType>>
        get() {
            return industryType
        }

    fun requestIndustryType() {
        AdvAPI.getShopType().subscribe(object : HttpObserver<ApiResp<List<IndustryType>>>() {
            override fun onNext(resp: ApiResp<List<IndustryType>>) {
                super.onNext(resp)
                // A null content becomes an empty list, so observers always receive a list.
                industryType.value = resp.content ?: ArrayList()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                industryType.value = ArrayList()
            }
        })
    }

    fun requestDistance() {
        AdvAPI.getDistance().subscribe(object : HttpObserver<ApiResp<List<Distance>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                _distance.value = ArrayList()
            }

            override fun onNext(resp: ApiResp<List<Distance>>) {
                super.onNext(resp)
                _distance.value = resp.content ?: ArrayList()
            }
        })
    }

    private val _loadedShops = MutableLiveData<List<Shop>>()

    val loadedShops: LiveData<List<Shop>>
        get() {
            return _loadedShops
        }

    /**
     * The caller's list is published as given, with no copying or filtering.
     */
    fun updateLoadedShops(shops: List<Shop>) {
        _loadedShops.value = shops
    }

    fun updateTotalShopCount(count: Int) {
        _totalShopCount.value = count
    }

    private val shopsDiscovered = MutableLiveData<List<Shop>>()

    fun updateShopsDiscovered(shops: List<Shop>) {
        shopsDiscovered.value = shops
    }

    private val _insideAreaSelectedShops = MutableLiveData<List<Shop>>()

    private val _outOfAreaSelectedShops = MutableLiveData<List<Shop>>()

    val insideAreaSelectedShops: LiveData<List<Shop>>
        get() {
            return _insideAreaSelectedShops
        }

    val outOfAreaSelectedShops: LiveData<List<Shop>>
        get() {
            return _outOfAreaSelectedShops
        }

    /**
     * Keeps the first copy of each shop by Shop's equals and hashCode, in the original order, so
     * [A, B, A] becomes [A, B]. A null argument is published as null.
     */
    fun updateInsideAreaSelectedShops(shops: MutableList<Shop>?) {
        val shopHashSet = HashSet<Shop>()
        val retShopList = ArrayList<Shop>()

        shops?.let {
            for (shop in it) {
                if (shopHashSet.add(shop)) {
                    retShopList.add(shop)
                }
            }
            // The caller's own list is rewritten and then published, so the caller and observers
            // hold the same de-duplicated instance.
            it.clear()
            it.addAll(retShopList)
        }

        _insideAreaSelectedShops.value = shops
    }

    /**
     * Uses the same in-place de-duplication as the inside-area list.
     */
    fun updateOutOfAreaSelectedShops(shops: MutableList<Shop>?) {
        val shopHashSet = HashSet<Shop>()
        val retShopList = ArrayList<Shop>()

        shops?.let {
            for (shop in it) {
                if (shopHashSet.add(shop)) {
                    retShopList.add(shop)
                }
            }
            it.clear()
            it.addAll(retShopList)
        }

        _outOfAreaSelectedShops.value = shops
    }

    /**
     * 开通城市 CBD 的商家
     */
    private val _dredgeCityCBDShopList = MutableLiveData<List<Shop>>()

    /**
     * Exposes the mutable holder itself, so code outside this class can also write to it.
     */
    val dredgeCityCBDShopList: MutableLiveData<List<Shop>>
        get() {
            return _dredgeCityCBDShopList
        }

    /**
     * 开通城市的商家列表
     */
    fun queryDredgeCityCBDShopList(offset: Int, district: String, type: String = "") {
        // Requests one page of LIMIT shops starting at offset, with an empty type by default. Each
        // page replaces the previous value, so any accumulation across pages is up to the
        // observer.
        AdvAPI.queryCBDShop(LIMIT, offset, district, type).subscribe(object : HttpObserver<ApiResp<ShopContent>>() {
            override fun onNext(resp: ApiResp<ShopContent>) {
                super.onNext(resp)
                val shops = resp.content?.shop

                // A missing or empty shop list is published as a new empty list, the same value
                // the error path produces.
                if (!shops.isNullOrEmpty()) {
                    _dredgeCityCBDShopList.value = shops
                } else {
                    _dredgeCityCBDShopList.value = ArrayList()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                _dredgeCityCBDShopList.value = ArrayList()
            }
        })
    }
}
