/*
 * Holds one order as Gson reads it from JSON: its media, price, creation time, screen and shop
 * counts, shops and schedule.
 */
package tv.focal.base.domain.pay

import com.google.gson.annotations.SerializedName
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.domain.adv.Shop

/**
 * Annotated fields take the JSON key given; title, orientation and shopList use their own names.
 */
data class OrderDetail(
        @SerializedName("yiqishow_order_id")
        var orderId: String = "",
        var title: String = "",
        var orientation: Int = 1,
        @SerializedName("content")
        var mediaContents: List<MediaContent> = emptyList(),
        @SerializedName("price")
        var totalPrice: Int = 0,
        @SerializedName("created_at")
        var createTime: Long = 0,
        @SerializedName("screen_number")
        var screenCount: Int = 0,
        @SerializedName("shop_count")
        var shopCount: Int = 0,
        var shopList: List<Shop> = emptyList(),
        @SerializedName("schedule")
        var schedules: List<OrderSchedule>
)
