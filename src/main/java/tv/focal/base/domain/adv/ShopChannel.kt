/*
 * Holds one shop's channel record as Gson reads it from snake_case JSON keys. It can also be
 * turned into the shared Channel type. Only the id, name, screen number and icon carry over;
 * cover, chat room, location and shop fields stay behind.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.SerializedName

import tv.focal.base.domain.channel.Channel

data class ShopChannel(
        @SerializedName("channel_id")
        var channelId: Long,
        @SerializedName("channel_number")
        var channelNumber: String,
        @SerializedName("channel_name")
        var channelName: String,
        @SerializedName("chatroom_id")
        var chatRoomId: String,
        @SerializedName("cover")
        var cover: String,
        @SerializedName("icon")
        var icon: String,
        @SerializedName("lat")
        var lat: Double,
        @SerializedName("lng")
        var lng: Double,
        @SerializedName("shop_addr")
        var shopAddress: String,
        @SerializedName("shop_id")
        var shopId: Int,
        @SerializedName("shop_name")
        var shopName: String,

        @SerializedName("screen_number")
        var screenNumber: Int = 0
)

/**
 * Creates a new Channel on each call and copies the four fields into it, so edits to the result
 * leave this ShopChannel unchanged.
 */
fun ShopChannel.toChannel(): Channel {
    val channel = Channel()
    channel.id = channelId
    channel.name = channelName
    channel.screenNumber = screenNumber
    channel.icon = icon
    return channel
}
