/*
 * User profile that can be passed two ways: Gson and Java serialization through the annotated
 * fields, and Android Parcelable through a hand-written read and write pair. The Parcel
 * constructor and writeToParcel must handle the fields in the same order and with the same types.
 * Adding a field therefore means adding it at the same position in both, or later fields will be
 * read from the wrong bytes. Only followed, followedNum and contentPostNum have setters, for local
 * updates after parsing.
 */
package tv.focal.base.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable, Parcelable {

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * The JSON key is "sex" and the field is named gender. getGender returns it.
     */
    @Expose
    @SerializedName("sex")
    private int gender;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    @Expose
    @SerializedName("birthday")
    private String birthday;

    @Expose
    @SerializedName("followed")
    private boolean followed;

    @Expose
    @SerializedName("follow_num")
    private int followNum;

    @Expose
    @SerializedName("followed_num")
    private int followedNum;

    @Expose
    @SerializedName("content_post_num")
    private int contentPostNum;

    @Expose
    @SerializedName("channel_view_num")
    private int channelViewNum;

    @Expose
    @SerializedName("focaltv_id")
    private int focaltvId;

    @Expose
    @SerializedName("coupons_count")
    private int couponNum;

    public int getAge() {
        return age;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Paired with setFollowedNum, these setters let code change the follow state and counter
     * locally. Nothing here keeps the two consistent with each other.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(int followedNum) {
        this.followedNum = followedNum;
    }

    public int getContentPostNum() {
        return contentPostNum;
    }

    public void setContentPostNum(int contentPostNum) {
        this.contentPostNum = contentPostNum;
    }

    public int getChannelViewNum() {
        return channelViewNum;
    }

    public int getFocaltvId() {
        return focaltvId;
    }

    public int getCouponNum() {
        return couponNum;
    }

    // region Parcelable

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {

        // Delegates to the protected Parcel constructor, which reads the fields in the order
        // writeToParcel wrote them.
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Reads fourteen values in exactly the order writeToParcel writes them: int, two strings, two
     * ints, two strings, a byte, then six ints. Changing this order on one side only would shift
     * every later field.
     */
    protected UserProfile(Parcel in) {
        userId = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        age = in.readInt();
        introduction = in.readString();
        birthday = in.readString();
        // The boolean travels as one byte. Any nonzero byte reads as true, which matches the 1 or
        // 0 that writeToParcel writes.
        followed = in.readByte() != 0;
        followNum = in.readInt();
        followedNum = in.readInt();
        contentPostNum = in.readInt();
        channelViewNum = in.readInt();
        focaltvId = in.readInt();
        couponNum = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the Parcel layout that the constructor reads back. Strings may
     * be null, and the matching readString calls hand back that null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(introduction);
        dest.writeString(birthday);
        // Parcel has no boolean write here, so followed is stored as the byte 1 or 0.
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeInt(followNum);
        dest.writeInt(followedNum);
        dest.writeInt(contentPostNum);
        dest.writeInt(channelViewNum);
        dest.writeInt(focaltvId);
        dest.writeInt(couponNum);
    }

    // endregion
}
