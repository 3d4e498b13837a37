/*
 * Holds one chat user's id, avatar URL and display name as strings. Equality covers all three
 * fields, and the class is Parcelable so it can be passed between Android components.
 */
package tv.focal.base.thirdparty.leancloud.chatkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pojo类，代表一个Chat Kit中的用户
 */
public final class LCChatKitUser implements Parcelable {
  private String userId;

  private String avatarUrl;

  private String name;

  public LCChatKitUser(String userId, String name, String avatarUrl) {
    this.userId = userId;
    this.avatarUrl = avatarUrl;
    this.name = name;
  }

  public LCChatKitUser() {
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  /**
   * Never returns null: a missing name reads as "", but equals and hashCode still see the raw
   * null.
   */
  public String getName() {
    return null == this.name ? "" : name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Folds the three fields with multiplier 73, counting null as 0, so a user with every field
    // null hashes to 0; equal users hash alike because equals compares the same fields.
    hash = 73 * hash + (null == this.userId ? 0 : this.userId.hashCode());
    hash = 73 * hash + (null == this.avatarUrl ? 0 : this.avatarUrl.hashCode());
    hash = 73 * hash + (null == this.name ? 0 : this.name.hashCode());
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (null == obj || !(obj instanceof LCChatKitUser)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    LCChatKitUser chatKitUser = (LCChatKitUser) obj;
    // A field pair matches only if both values are null or both are equal, so a null name and an
    // empty name differ here even though getName returns "" for both.
    if (null != this.userId && !this.userId.equals(chatKitUser.userId)) {
      return false;
    }
    if (null == this.userId && null != chatKitUser.userId) {
      return false;
    }
    if (null != this.avatarUrl && !this.avatarUrl.equals(chatKitUser.avatarUrl)) {
      return false;
    }
    if (null == this.avatarUrl && null != chatKitUser.avatarUrl) {
      return false;
    }
    if (null != this.name && !this.name.equals(chatKitUser.name)) {
      return false;
    }
    if (null == this.name && null != chatKitUser.name) {
      return false;
    }
    return true;
  }

  public static final Parcelable.Creator<LCChatKitUser> CREATOR = new Parcelable.Creator<LCChatKitUser>(){
    public LCChatKitUser createFromParcel(Parcel p) {
      String userId = p.readString();
      String avataURL = p.readString();
      String userName = p.readString();
      // The fields are read in their write order (userId, avatarUrl, name), then passed in a
      // different order because the constructor takes name before avatarUrl.
      return new LCChatKitUser(userId, userName, avataURL);
    }

    public LCChatKitUser[] newArray(int size) {
      // A negative size is clamped to an empty array instead of throwing.
      return new LCChatKitUser[Math.max(size, 0)];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(userId);
    dest.writeString(avatarUrl);
    dest.writeString(name);
  }
}
