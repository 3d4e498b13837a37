/*
 * Loads one ad order by id, fetches the shop for each of its schedules, and publishes the order's
 * details as LiveData for a detail screen. requestOrderInfo runs a single reactive chain. It
 * stores the order in advOrder, turns the schedules into shop requests, merges the shops back onto
 * that stored order, and then fills every field in onNext. onClickAdvListItem opens a preview
 * using the same resourceType rule that splits the media.
 */
package tv.focal.adv.ui.order_detail

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.ui.order_detail.model.MediaCount
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.domain.adv.Shop
import tv.focal.base.domain.adv.getVideoUrl
import tv.focal.base.domain.pay.OrderDetail
import tv.focal.base.domain.pay.getMinute
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.util.MyToastUtil

class OrderDetailViewModel : ViewModel() {

    /**
     * Stays 0 until an order loads, then holds the size of the de-duplicated shop list.
     */
    val shopCount: MutableLiveData<Int> by lazy { MutableLiveData(0) }

    val shopList: MutableLiveData<List<Shop>> by lazy { MutableLiveData<List<Shop>>() }

    val orderTime: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val orderNumber: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val totalDollar: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val totalMinute: MutableLiveData<Int> by lazy { MutableLiveData(0) } // 总分钟数

    val advOrder: MutableLiveData<OrderDetail> by lazy { MutableLiveData<OrderDetail>() }

    /**
     * Starts as an empty list, so observers see no items before the order arrives.
     */
    val videoOrderList: MutableLiveData<List<MediaContent>> by lazy { MutableLiveData<List<MediaContent>>(emptyList()) }

    val imageOrderList: MutableLiveData<List<MediaContent>> by lazy { MutableLiveData<List<MediaContent>>(emptyList()) }

    /**
     * Holds the video count and the image count from the same split in onNext.
     */
    val confirmMediaCount: MutableLiveData<MediaCount> by lazy { MutableLiveData<MediaCount>() }

    /**
     * Fields change only in onNext; a failed request only shows its message in a toast.
     */
    fun requestOrderInfo(activity: FragmentActivity, orderId: String) {
        AdvAPI.getAdvOrder(orderId, 20, 0)
                .map {
                    // The order is kept here because the later map needs it after the stream has
                    // become a stream of shops.
                    advOrder.value = it
                    it
                }
                .flatMap {
                    // Each schedule becomes one shop request; an order with no schedules reaches
                    // toList as an empty list.
                    Observable.fromIterable(it.schedules)
                }
                .flatMap {
                    AdvAPI.getShopDetail(it.shopId)
                }
                .toList().toObservable()
                .map {
                    // The set drops repeated shops, by Shop equality, when several schedules point
                    // to the same shop.
                    val shopSet = mutableSetOf<Shop>()
                    for (shop in it) {
                        shopSet += shop
                    }
                    return@map advOrder.value!!.apply {
                        this.shopList = shopSet.toList()
                    }
                }
                .subscribe(object : HttpObserver<OrderDetail>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MyToastUtil.showShort(e.message)
                    }

                    override fun onNext(orderDetail: OrderDetail) {
                        super.onNext(orderDetail)
                        val videoList = mutableListOf<MediaContent>()
                        val imageList = mutableListOf<MediaContent>()
                        for (mediaContent in orderDetail.mediaContents) {
                            // Only resourceType 1 counts as an image; every other value goes to
                            // the video list.
                            if (mediaContent.resourceType != 1) {
                                videoList += mediaContent
                            } else {
                                imageList += mediaContent
                            }
                        }
                        videoOrderList.value = videoList
                        imageOrderList.value = imageList
                        confirmMediaCount.value = MediaCount(videoList.size, imageList.size)
                        orderTime.value = DateUtil.getDateFormat("yyyy.MM.dd HH:mm", orderDetail.createTime)
                        orderNumber.value = orderDetail.orderId
                        // totalPrice is divided by 100 and shown with two decimals, e.g. 12345
                        // becomes "123.45".
                        totalDollar.value = String.format("%.2f", orderDetail.totalPrice / 100f)
                        shopCount.value = orderDetail.shopList.size
                        shopList.value = orderDetail.shopList
                        // Sums getMinute over all schedules, giving 0 when there are none.
                        var count = 0
                        for (schedule in orderDetail.schedules) {
                            count += schedule.getMinute()
                        }
                        totalMinute.value = count
                    }
                })
    }

    /**
     * The view's context is cast to Activity, so the view must live in an Activity.
     */
    fun onClickAdvListItem(view: View, pos: Int, mediaContent: MediaContent) {
        if (mediaContent.resourceType != 1) {
            MediaModule.beginPreviewVideo(mediaContent.getVideoUrl()).preview(view.context as Activity)
        } else {
            ImageDisplayDialogFragment.show(view.context as Activity, mediaContent.ad_url)
        }
    }
}
