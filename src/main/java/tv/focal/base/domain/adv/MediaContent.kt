/*
 * Describes one ad resource read from JSON: play length in milliseconds, image or video type,
 * addresses at several qualities, a cover image and a name. The extension function below picks
 * which address to play.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MediaContent : Serializable {

    /**
     * 播放时长，单位毫秒
     */
    @Expose
    @SerializedName("ad_duration")
    var duration = 0L

    /**
     * 资源内容类型：
    1：图片类型
    2：视频类型
     */
    @Expose
    @SerializedName("resource_type")
    var resourceType = 0

    /**
     * 资源地址
     */
    @Expose
    @SerializedName("ad_url")
    var ad_url: String = ""

    /**
     * 资源高清地址
     */
    @Expose
    @SerializedName("ad_hd_url")
    var ad_hd_url: String = ""


    /**
     * 资源标准地址
     */
    @Expose
    @SerializedName("ad_sd_url")
    var ad_sd_url: String = ""


    /**
     * 资源流畅地址
     */
    @Expose
    @SerializedName("ad_ld_url")
    var ad_ld_url: String = ""


    /**
     * 资源预览图片地址
     */
    @Expose
    @SerializedName("cover")
    var cover: String = ""


    /**
     * 资源内容名称
     */
    @Expose
    @SerializedName("name")
    var name: String = ""

}


/**
 * Returns the high-definition address when it is non-empty and otherwise ad_url, even if that is
 * empty too; the standard and low-definition addresses are never consulted here.
 */
fun MediaContent.getVideoUrl(): String {
    return if (ad_hd_url.isNotEmpty()){
        ad_hd_url
    }else{
        ad_url
    }
}
