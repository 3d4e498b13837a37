/*
 * Pairs a screen's actual and expected play time for an order with the screen's ID, model, note
 * and shop name. Gson fills these through SerializedName keys, and defaults apply to absent keys.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.SerializedName

data class OrderPlayCount(
        //实际播放时长
        @SerializedName("actual_play_time")
        var actualPlayTime: Int = 0,

        //屏幕备注
        @SerializedName("screen_comment")
        var screenComment: String = "",

        //预期播放时长
        @SerializedName("expect_play_time")
        var expectedPlayTime: Int = 0,

        @SerializedName("screen_id")
        var screenId: String = "",

        @SerializedName("screen_model")
        var screenModel: String = "",

        @SerializedName("shop_name")
        var shopName: String = ""
)
