/*
 * Describes an industry category read from JSON; categories can nest child categories of the same
 * class, and each points to its parent's ID through pid.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IndustryType : Serializable {

    @Expose
    @SerializedName("children")
    var children: MutableList<IndustryType>? = null


    @Expose
    @SerializedName("icon")
    var icon: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    //父级类型ID
    @Expose
    @SerializedName("pid")
    var pid: Long = 0

    @Expose
    @SerializedName("industry_type")
    var type: Long = 0

    /**
     * Equality rests only on the industry_type value, so two entries with different names or
     * children but the same type compare equal, and list lookups such as contains or indexOf match
     * by type alone.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false
        if (other === this) return true
        if (other is IndustryType) {
            return type == other.type

        }
        return false
    }
}
