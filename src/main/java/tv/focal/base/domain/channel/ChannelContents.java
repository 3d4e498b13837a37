/*
 * Groups a channel's id, name and icon with its list of MyContent items, read by Gson from JSON
 * and passed between Android components as a Parcelable. The parcel carries only the id, name and
 * icon, so an instance rebuilt from a parcel has a null contents list.
 */
package tv.focal.base.domain.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelContents implements Serializable, Parcelable {
    @SerializedName("channel_id")
    @Expose
    private int channelId;

    @SerializedName("channel_name")
    @Expose
    private String channelName;

    @SerializedName("channel_icon")
    @Expose
    private String channelIcon;

    @SerializedName("contents")
    @Expose
    private List<MyContent> contents;


    /**
     * Reads the fields back in the order writeToParcel writes them: the int id, then the name,
     * then the icon. Changing the order on one side without the other misaligns the fields.
     */
    protected ChannelContents(Parcel in) {
        channelId = in.readInt();
        channelName = in.readString();
        channelIcon = in.readString();
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public List<MyContent> getContents() {
        return contents;
    }

    public static final Creator<ChannelContents> CREATOR = new Creator<ChannelContents>() {
        @Override
        public ChannelContents createFromParcel(Parcel in) {
            return new ChannelContents(in);
        }

        @Override
        public ChannelContents[] newArray(int size) {
            return new ChannelContents[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(channelId);
        parcel.writeString(channelName);
        parcel.writeString(channelIcon);
    }
}
