/*
 * Models the ad now playing on a screen as read from JSON: rotation, start time, seek position,
 * display duration and an ordered list of content items. Each item picks its own playable address
 * by quality and file extension.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlayingAdv : Serializable {

    @Expose
    @SerializedName("id")
    var id: Long = 0

    /**
     * 屏幕偏转角度
     */
    @Expose
    @SerializedName("orientation")
    var orientation: Int = 0

    @Expose
    @SerializedName("start_time")
    var startTime: Long = 0

    @Expose
    @SerializedName("content")
    var content: MutableList<Resource> = mutableListOf()

    /**
     * Read from the is_idle key; it is true when that key is absent.
     */
    @Expose
    @SerializedName("is_idle")
    var isDefault = true

    @Expose
    @SerializedName("ad_duration")
    var adDuration: MutableList<Long> = mutableListOf()

    /**
     * Read from the seek key.
     */
    @Expose
    @SerializedName("seek")
    var currentPosition = 0L

    @Expose
    @SerializedName("display_duration")
    var displayDuration = 0

    class Resource {

        /**
         * 资源地址
         */
        @Expose
        @SerializedName("ad_url")
        var adUrl = ""

        /**
         * 资源高清地址
         */
        @Expose
        @SerializedName("ad_hd_url")
        var adHdUrl: String = ""


        /**
         * 资源标准地址
         */
        @Expose
        @SerializedName("ad_sd_url")
        var adSdUrl: String = ""


        /**
         * 资源流畅地址
         */
        @Expose
        @SerializedName("ad_ld_url")
        var adLdUrl: String = ""

        @Expose
        @SerializedName("content_id")
        var contentId = 0

        /**
         * Holds IMAGE or VIDEO from the companion below, and is VIDEO when the key is missing.
         */
        @Expose
        @SerializedName("resource_type")
        var resourceType = VIDEO

        @Expose
        @SerializedName("ad_duration")
        var adDuration = 0L


        /**
         * Tries HD, then SD, then LD, and takes the first address that is non-empty and ends in a
         * supported extension; otherwise it returns adUrl without any check. For example, HD
         * "a.m3u8" with SD "b.MP4" yields the SD address.
         */
        fun getUrl(): String {
            return if (adHdUrl.isNotEmpty() && isSupport(adHdUrl)) {
                return adHdUrl
            } else if (adSdUrl.isNotEmpty() && isSupport(adSdUrl)) {
                adSdUrl
            } else if (adLdUrl.isNotEmpty() && isSupport(adLdUrl)) {
                adLdUrl
            } else {
                adUrl
            }
        }

        /**
         * Checks only the lowercased end of the string, so "x.mp4?t=1" is rejected because it ends
         * in "=1", not in "mp4".
         */
        private fun isSupport(url: String): Boolean {
            val video = url.toLowerCase()
            return video.endsWith("mp4") || video.endsWith("3gp") || video.endsWith("wmv")
        }
        companion object {
            const val IMAGE = 1
            const val VIDEO = 2
        }
    }

    /**
     * Returns a new empty list when content is empty; otherwise it returns the content list
     * itself, so edits to a non-empty result change this object.
     */
    fun getResources(): MutableList<Resource> {
        return if (content.isEmpty()) mutableListOf() else content
    }
}
