/*
 * Carries one coupon record in two ways: Gson fills its fields from snake_case JSON, and Android's
 * Parcel mechanism copies it between components. It also implements Serializable. The no-arg
 * constructor sets every field to an empty string or zero, so any key absent from the JSON keeps
 * that default. writeToParcel and the Parcel constructor form a pair that must stay in step, and
 * the framework uses CREATOR to rebuild instances from a parcel.
 */
package tv.focal.base.domain.live

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CouponInfo() : Serializable, Parcelable {
    @Expose
    @SerializedName("coupons_key")
    var couponsKey: String = ""
    @Expose
    @SerializedName("name")
    var name: String = ""
    @Expose
    @SerializedName("content")
    var content: String = ""
    @Expose
    @SerializedName("start_time")
    var startTime: String = ""
    @Expose
    @SerializedName("end_time")
    var endTime: String = ""
    @Expose
    @SerializedName("used_time")
    var usedTime: String = ""
    @Expose
    @SerializedName("created_at")
    var createdTime: String = ""
    @Expose
    @SerializedName("customer_tel")
    var customerTel: String = ""
    @Expose
    @SerializedName("id")
    var id: Int = 0
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0
    @Expose
    @SerializedName("shop_id")
    var shopId: Int = 0
    @Expose
    @SerializedName("coupons_id")
    var couponsId: Int = 0
    @Expose
    @SerializedName("coupons_type")
    var couponsType: Int = 0
    @Expose
    @SerializedName("cash")
    var cash: Int = 0
    @Expose
    @SerializedName("full_money")
    var fullMoney: Int = 0
    @Expose
    @SerializedName("discount")
    var discount: Float = 0f
    @Expose
    @SerializedName("status")
    var status: Int = 0

    /**
     * Rebuilds a coupon by reading values in exactly the order writeToParcel wrote them, which is
     * not declaration order. A Parcel stores no field names, so any mismatch shifts every later
     * value. For example, swapping the cash and fullMoney reads would silently exchange the two
     * amounts.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        userId = parcel.readInt()
        shopId = parcel.readInt()
        couponsId = parcel.readInt()
        couponsType = parcel.readInt()
        couponsKey = parcel.readString()
        cash = parcel.readInt()
        fullMoney = parcel.readInt()
        discount = parcel.readFloat()
        name = parcel.readString()
        content = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        usedTime = parcel.readString()
        createdTime = parcel.readString()
        status = parcel.readInt()
        customerTel = parcel.readString()
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all seventeen fields as eight ints, one float and eight strings. A new field must be
     * appended here and read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeInt(shopId)
        parcel.writeInt(couponsId)
        parcel.writeInt(couponsType)
        parcel.writeString(couponsKey)
        parcel.writeInt(cash)
        parcel.writeInt(fullMoney)
        parcel.writeFloat(discount)
        parcel.writeString(name)
        parcel.writeString(content)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(usedTime)
        parcel.writeString(createdTime)
        parcel.writeInt(status)
        parcel.writeString(customerTel)
    }

    /**
     * Naming the companion CREATOR exposes it as the static creator field that the framework looks
     * up. newArray returns a null-filled array for the framework to populate.
     */
    companion object CREATOR : Parcelable.Creator<CouponInfo> {
        override fun createFromParcel(parcel: Parcel): CouponInfo {
            return CouponInfo(parcel)
        }

        override fun newArray(size: Int): Array<CouponInfo?> {
            return arrayOfNulls(size)
        }
    }
}
