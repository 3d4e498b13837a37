/*
 * Builds a playback statistics report for one screen, which Gson serializes. Each report holds
 * orders, and each order holds the content entries played under it. The report's reportTime and
 * each order's startTime default to the clock reading when the object is created, so they record
 * construction time unless set. Content.startTime defaults to 0 instead.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StatisticalAdvInfo : Serializable {
    @Expose
    @SerializedName("screen_id")
    var deviceId: String = ""

    @Expose
    @SerializedName("report_time")
    var reportTime: Long = System.currentTimeMillis()

    @Expose
    @SerializedName("order_stat")
    var orders: List<Order> = ArrayList()

    class Order {
        @Expose
        @SerializedName("play_id")
        var id: Int = 0

        @Expose
        @SerializedName("play_type")
        var type: Int = 1

        @Expose
        @SerializedName("order_start_time")
        var startTime: Long = System.currentTimeMillis()

        @Expose
        @SerializedName("content_stat")
        var contents: List<Content> = ArrayList()
    }

    class Content {
        @Expose
        @SerializedName("play_duration")
        var duration: Long = 0

        @Expose
        @SerializedName("is_free")
        var free: Boolean = false

        @Expose
        @SerializedName("content_id")
        var id: Int = 0

        /**
         * Uses the same play_id key as Order.id, which links a content entry to its order.
         */
        @Expose
        @SerializedName("play_id")
        var orderId: Int = 0

        @Expose
        @SerializedName("content_start_time")
        var startTime: Long = 0
    }
}
