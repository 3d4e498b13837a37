/*
 * Describes one uploaded content item: ids, audit status, title, cover, duration, tag, channel,
 * upload time and up to four playback URLs, all filled from JSON by Gson. getUrl is the one method
 * with logic. It picks a single playable URL from the quality-specific fields so callers need not
 * check each. The class has no setters.
 */
package tv.focal.base.domain.channel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyContent implements Serializable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("owner_id")
    private long ownerId;

    @Expose
    @SerializedName("user_id")
    private long userId;

    /**
     * Maps the "audit_status" key and is returned raw by getStatus; nothing in this class
     * interprets its values.
     */
    @Expose
    @SerializedName("audit_status")
    private int status;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("hd_url")
    private String hdUrl;

    @Expose
    @SerializedName("sd_url")
    private String sdUrl;

    @Expose
    @SerializedName("ld_url")
    private String ldUrl;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("cover")
    private String cover;

    /**
     * Maps "display_duration"; this class sets no unit for it.
     */
    @Expose
    @SerializedName("display_duration")
    private long duration;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("channel_id")
    private long channelId;

    @Expose
    @SerializedName("upload_time")
    private long uploadTime;

    public long getId() {
        return id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    // Prefers SD, then LD, then HD, falling back to the plain url
    public String getUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a blank field falls through. With sdUrl
        // "", ldUrl null and hdUrl "h", the result is "h".
        if (!TextUtils.isEmpty(sdUrl)) {
            return sdUrl;
        } else if (!TextUtils.isEmpty(ldUrl)) {
            return ldUrl;
        } else if (!TextUtils.isEmpty(hdUrl)) {
            return hdUrl;
        } else {
            // Reached only when all three quality fields are empty. url is returned unchecked and
            // may itself be null or empty.
            return url;
        }
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public String getTag() {
        return tag;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getUploadTime() {
        return uploadTime;
    }
}
