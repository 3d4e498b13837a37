/*
 * Carries the extra payload of a QR code, whose action, channel, content and shop ids Gson reads
 * from snake_case JSON keys.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.SerializedName

data class QrCodeExtend(
    // 动作id
    @field:SerializedName("action_type")
    var actionType: Int,
    // 来源channelid
    @field:SerializedName("channel_id")
    var channelId: Int,
    // 内容id
    @field:SerializedName("content_id")
    var contentId: Int,
    // 内容类型
    @field:SerializedName("content_type")
    var contentType: Int,
    // 商店id
    @field:SerializedName("shop_id")
    var shopId: Int
)
