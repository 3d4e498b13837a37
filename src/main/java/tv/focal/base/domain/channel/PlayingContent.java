/*
 * A playlist item read by Gson; its setters also let code build or patch an item by hand.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A content of the channel's playlist, shown as a cover tile.
 */
public class PlayingContent implements Serializable {

    /**
     * A 64-bit id, and 0 when the key is missing.
     */
    @Expose
    @SerializedName("content_id")
    private long contentId;

    @Expose
    @SerializedName("cover")
    private String cover;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("duration")
    private long duration;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The address to play from after a pause; a content has one address, whatever the pause.
     */
    public String getBestUrl(long pauseTime) {
        // pauseTime is not used, so every call returns the same url, and that url is null if none
        // was set.
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
