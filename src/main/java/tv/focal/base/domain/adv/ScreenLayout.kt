/*
 * Pairs a layout number with its description, mapped by Gson from the layout and desc keys, and
 * defines the known layout numbers as constants.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScreenLayout(layoutId: Int, layoutName: String) : Serializable {

    constructor() : this(0, "")

    @Expose
    @SerializedName("layout")
    var id: Int = layoutId

    @Expose
    @SerializedName("desc")
    var name: String = layoutName

    /**
     * The values do not follow the names: SCREEN_LAYOUT_ONE is 2 and SCREEN_LAYOUT_THREE is 1, so
     * compare against the constants.
     */
    companion object {

        const val SCREEN_LAYOUT_ONE: Int = 2

        // 宣传视频横向平铺
        const val SCREEN_LAYOUT_THREE: Int = 1

        const val SCREEN_LAYOUT_PERSON: Int = 3

        const val SCREEN_LAYOUT_MAIN_SECONDERY = 4
    }
}
