/*
 * Exclusive ad entry from JSON with a display duration, URL lists per quality and clip durations;
 * bestAdUrl chooses which URL list to use.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExclusiveAdv : Serializable {
    @Expose
    @SerializedName("display_duration")
    var displayDuration: Long = 0L

    @Expose
    @SerializedName("id")
    var id: Long = 0L

    @Expose
    @SerializedName("ad_url")
    var adUrl: List<String> = ArrayList()

    @Expose
    @SerializedName("ad_ld_url")
    var adLdUrl: List<String> = ArrayList()

    @Expose
    @SerializedName("ad_sd_url")
    var adSdUrl: List<String> = ArrayList()

    @Expose
    @SerializedName("ad_hd_url")
    var adHdUrl: List<String> = ArrayList()

    @Expose
    @SerializedName("ad_duration")
    var adDuration: List<Long> = ArrayList()

    /**
     * Returns the first non-empty list in the order ld, sd, hd, and otherwise adUrl even if it is
     * empty. With ld empty and sd holding two URLs, the sd list is returned.
     */
    val bestAdUrl: List<String>
        get() {
            if (adLdUrl.size > 0) {
                return adLdUrl
            }

            if (adSdUrl.size > 0) {
                return adSdUrl
            }

            if (adHdUrl.size > 0) {
                return adHdUrl
            }

            return adUrl
        }
}
