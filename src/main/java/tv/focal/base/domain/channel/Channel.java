/*
 * Models a channel as Gson reads it from JSON: identity, display, chatroom, location and
 * permission fields, plus two local fields, boundToUser and watchedTime, that no JSON key names.
 * Equality and hashing rest on id alone, so two Channel objects with different names but the same
 * id count as one in sets and maps. update copies another channel's state into this one in place,
 * so a reference already held shows the fresh data. bindToUser also records a persistent flag
 * through SPUtil when it binds.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.SPUtil;

public class Channel implements Serializable {
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("owner_id")
    @Expose
    private long ownerId;

    @SerializedName("chatroom_id")
    @Expose
    private String chatroomId;

    @SerializedName("contact_number")
    @Expose
    private String contactNumber;

    @SerializedName("cover")
    @Expose
    private String cover;

    @SerializedName("channel_number")
    @Expose
    private String channelNumber;

    @SerializedName("screen_number")
    @Expose
    private int screenNumber;

    @SerializedName("hd_chatroom_id")
    @Expose
    private String hdChatroomId;

    @SerializedName("channel_message")
    @Expose
    private String channelMessage;

    @SerializedName("channel_desc")
    @Expose
    private String channelDesc;

    @SerializedName("allow_barrage")
    @Expose
    private boolean allowBarrage;

    @SerializedName("allow_other_upload")
    @Expose
    private boolean allowOtherUpload;

    @SerializedName("enable_channel")
    @Expose
    private boolean enableChannel;

    @SerializedName("lat")
    @Expose
    private double latitude;

    @SerializedName("lng")
    @Expose
    private double longitude;

    @SerializedName("tag")
    @Expose
    private String tag;

    @SerializedName("keywords")
    @Expose
    private List<String> keywords;

    /**
     * In-channel popularity count. It is public, so callers can read or write it directly as well
     * as through getPopularCount.
     */
    @Expose
    @SerializedName("popular_count")
    public int popularCount;//台内热度

    /**
     * Number of people watching now; public like popularCount.
     */
    @SerializedName("audience_count")
    @Expose
    public int audienceCount;//在看的人数

    @SerializedName("person_in_charge")
    @Expose
    private String personInCharge;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * Set locally through bindToUser or copied by update rather than read from a named JSON key.
     */
    private boolean boundToUser;//是否已经绑定用户

    /**
     * Last watched time, set locally through setWatchedTime and copied by update.
     */
    private long watchedTime;//最后观看时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public String getHdChatroomId() {
        return hdChatroomId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public int getScreenNumber() {
        return screenNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getChannelMessage() {
        return channelMessage;
    }

    public void setChannelMessage(String channelMessage) {
        this.channelMessage = channelMessage;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public int getPopularCount() {
        return popularCount;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public boolean isEnableChannel() {
        return enableChannel;
    }

    public void setEnableChannel(boolean enableChannel) {
        this.enableChannel = enableChannel;
    }

    public void setAllowOtherUpload(boolean allowOtherUpload) {
        this.allowOtherUpload = allowOtherUpload;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns a fresh empty list whenever EmptyUtils reports keywords empty, so callers never get
     * null; items added to that fresh list are not kept in the channel.
     */
    public List<String> getKeywords() {
        return EmptyUtils.isEmpty(keywords) ? new ArrayList<String>() : keywords;
    }

    public boolean isAllowOtherUpload() {
        return allowOtherUpload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllowBarrage() {
        return allowBarrage;
    }

    public void setAllowBarrage(boolean allowBarrage) {
        this.allowBarrage = allowBarrage;
    }

    public boolean hasBoundToUser() {
        return boundToUser;
    }

    /**
     * Sets the in-memory flag and, only when binding, stores IS_BIND_DEVICE as IS_BIND via SPUtil.
     * Passing false clears the field but leaves the stored key untouched, so the key stays set
     * once any channel has been bound.
     */
    public void bindToUser(boolean boundToUser) {
        this.boundToUser = boundToUser;
        if (boundToUser) {//绑定过台,标记一下
            SPUtil.getSp().putString("IS_BIND_DEVICE", "IS_BIND");
        }
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public void setWatchedTime(long watchedTime) {
        this.watchedTime = watchedTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonInCharge() {
        return personInCharge;
    }

    public void setPersonInCharge(String personInCharge) {
        this.personInCharge = personInCharge;
    }

    public int getAudienceCount() {
        return audienceCount;
    }

    @Override
    public String toString() {
        // Lists a subset of fields for logging; contactNumber, channelDesc, coordinates, tag,
        // keywords, audienceCount, personInCharge, address and the local fields are left out.
        return "Channel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", allowOtherUpload=" + allowOtherUpload +
                ", chatroomId='" + chatroomId + '\'' +
                ", hdchatroomId='" + hdChatroomId + '\'' +
                ", cover='" + cover + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", screenNumber='" + screenNumber + '\'' +
                ", channelMessage='" + channelMessage + '\'' +
                ", allowBarrage=" + allowBarrage +
                ", enableChannel=" + enableChannel +
                ", popularCount=" + popularCount +
                '}';
    }

    /**
     * Overwrites this channel's fields with those of the given channel, one by one. popularCount,
     * audienceCount, channelDesc and personInCharge are not copied and keep their current values.
     * keywords is copied by reference, so both channels then share one list. A null argument
     * throws NullPointerException at the first read.
     */
    public void update(Channel channel) {
        this.id = channel.id;
        this.name = channel.name;
        this.icon = channel.icon;
        this.ownerId = channel.ownerId;
        this.contactNumber = channel.contactNumber;
        this.screenNumber = channel.screenNumber;
        this.allowOtherUpload = channel.allowOtherUpload;
        this.chatroomId = channel.chatroomId;
        this.hdChatroomId = channel.hdChatroomId;
        this.cover = channel.cover;
        this.channelNumber = channel.channelNumber;
        this.channelMessage = channel.channelMessage;
        this.allowBarrage = channel.allowBarrage;
        this.latitude = channel.latitude;
        this.longitude = channel.longitude;
        this.tag = channel.tag;
        this.keywords = channel.keywords;
        this.enableChannel = channel.enableChannel;
        this.boundToUser = channel.boundToUser;
        this.watchedTime = channel.watchedTime;
        this.address = channel.address;
    }

    @Override
    public int hashCode() {
        // Casting keeps the low 32 bits of id, so ids that differ only above bit 31 share a hash,
        // but equal ids always give equal hashes, as equals requires.
        return (int) getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Any Channel, subclasses included, with the same id is equal, whatever its other fields
        // hold.
        if (obj instanceof Channel) {
            Channel another = (Channel) obj;
            return this.getId() == another.getId();
        }
        return false;
    }
}
