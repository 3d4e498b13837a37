/*
 * Holds a channel's shop count and shop list, read from JSON by Gson and passed between Android
 * components as a Parcelable. CREATOR rebuilds an instance by handing the parcel to the protected
 * constructor, which reads the int and then the list in the order writeToParcel writes them.
 */
package tv.focal.base.domain.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.focal.base.domain.interact.ShopInfo;

public class ChannelPlayingShop implements Serializable, Parcelable {

    @Expose
    @SerializedName("total_shop_number")
    private int shopNumber;

    @Expose
    @SerializedName("shops")
    private List<ShopInfo> shops;

    /**
     * Reads must mirror writeToParcel, int first and then the list; changing the order on one side
     * only misreads the parcel. The ShopInfo class loader lets readArrayList rebuild entries of
     * that type.
     */
    protected ChannelPlayingShop(Parcel in) {
        shopNumber = in.readInt();
        shops = in.readArrayList(ShopInfo.class.getClassLoader());
    }

    public int getShopNumber() {
        return shopNumber;
    }

    public List<ShopInfo> getShops() {
        return shops;
    }

    public static final Creator<ChannelPlayingShop> CREATOR = new Creator<ChannelPlayingShop>() {
        @Override
        public ChannelPlayingShop createFromParcel(Parcel in) {
            return new ChannelPlayingShop(in);
        }

        @Override
        public ChannelPlayingShop[] newArray(int size) {
            return new ChannelPlayingShop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // shopNumber and shops are written to the parcel, so the unparcelled copy holds both values.
        dest.writeInt(shopNumber);
        dest.writeList(shops);
    }
}
