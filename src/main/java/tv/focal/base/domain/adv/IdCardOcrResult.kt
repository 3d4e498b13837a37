/*
 * Holds the name, ID number and sex that Gson reads from an ID-card recognition response, plus a
 * face value that stays 1 when the key is absent.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IdCardOcrResult : Serializable {

    /**
     * 姓名
     */
    @Expose
    @SerializedName("name")
    var name = ""

    /**
     * 证件号码
     */
    @Expose
    @SerializedName("id_number")
    var idNumber = ""

    /**
     * 性别
     */
    @Expose
    @SerializedName("sex")
    var gender = ""

    /**
     * 人脸识别
     */
    @Expose
    @SerializedName("face")
    var face: Int = 1

}
