/*
 * Playback-control command sent over the socket, wrapped as the "data" field of WebSocketMessage.
 * It holds the content ids, media URLs at several qualities, a seek position, volumes, video size
 * and live-room info. String codes in playType and playStatus are turned into boolean checks by
 * the isType* and isStatus* methods. getContentUrl picks one URL by quality order. Identity is
 * based on only four fields, so two commands for the same content, room and cover are equal even
 * if their status or URLs differ.
 */
package tv.focal.base.domain.socket;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class PlayCtrlData implements Serializable {

    @Expose
    @SerializedName("channel_id")
    private long channelId;

    @Expose
    @SerializedName("album_id")
    private long albumId;

    @Expose
    @SerializedName("room_id")
    private String roomId;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("play_type")
    private String playType;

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
    @SerializedName("hd_url")
    private String hdUrl;

    @Expose
    @SerializedName("ld_url")
    private String ldUrl;

    @Expose
    @SerializedName("sd_url")
    private String sdUrl;

    @Expose
    @SerializedName("seek")
    private long seek;

    @Expose
    @SerializedName("play_status")
    private String playStatus;

    /**
     * The JSON gives an integer flag here rather than a boolean. isUploadAllowed treats only the
     * value 1 as true, so 0, 2 or a missing key all read as false.
     */
    @Expose
    @SerializedName("allow_other_upload")
    private int uploadAllowed;

    @Expose
    @SerializedName("enable_director")
    private boolean directorEnabled;

    @Expose
    @SerializedName("speak_volume")
    private int speakVolume;

    @Expose
    @SerializedName("video_volume")
    private int videoVolume;

    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    @Expose
    @SerializedName("is_loop")
    private boolean loop;

    @Expose
    @SerializedName("live_room_id")
    private String liveRoomId;

    @Expose
    @SerializedName("live_url")
    private String liveUrl;

    /**
     * Boxed Long with JSON key "shopId", which is camelCase unlike the other keys. When the key is
     * missing it stays null, so callers that unbox getShopId must check for null first.
     */
    @Expose
    @SerializedName("shopId")
    private Long shopId;

    public Long getShopId() {
        return shopId;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getSource() {
        return source;
    }

    public String getPlayType() {
        return playType;
    }

    public String getPlayStatus() {
        return playStatus;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public String getLdUrl() {
        return ldUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public long getSeekTime() {
        return seek;
    }

    public long getContentId() {
        return contentId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isUploadAllowed() {
        return uploadAllowed == 1;
    }

    public boolean isDirectorEnabled() {
        return directorEnabled;
    }

    /**
     * Together with setVideoVolume, one of only two mutators. Neither field is part of equals or
     * hashCode, so changing them leaves equality and hash values as they were.
     */
    public void enableDirector(boolean enabled) {
        this.directorEnabled = enabled;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getSpeakVolume() {
        return speakVolume;
    }

    public int getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(int volume) {
        this.videoVolume = volume;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * TextUtils.equals accepts null on either side, so a null playType makes every isType* check
     * false instead of throwing. The match is exact and case-sensitive; for example "ad" does not
     * satisfy isTypeAD.
     */
    public boolean isTypeBlank() {
        return TextUtils.equals(playType, "blank");
    }

    public boolean isTypeRegular() {
        return TextUtils.equals(playType, "regular");
    }

    public boolean isTypeSerial() {
        return TextUtils.equals(playType, "serial");
    }

    public boolean isTypeLive() {
        return TextUtils.equals(playType, "live");
    }

    public boolean isTypeAD() {
        return TextUtils.equals(playType, "AD");
    }

    /**
     * The status checks work the same way. With a null or unknown playStatus, all five of them
     * return false.
     */
    public boolean isStatusPause() {
        return TextUtils.equals(playStatus, "pause");
    }

    public boolean isStatusPlaying() {
        return TextUtils.equals(playStatus, "playing");
    }

    public boolean isStatusSeek() {
        return TextUtils.equals(playStatus, "seek");
    }

    public boolean isStatusResume() {
        return TextUtils.equals(playStatus, "resume");
    }

    public boolean isStatusStop() {
        return TextUtils.equals(playStatus, "stop");
    }

    /**
     * True if at least one of the four URL fields is non-null and non-empty. This is the case in
     * which getContentUrl returns a usable value.
     */
    public boolean hasValidUrl() {
        return !TextUtils.isEmpty(url)
                || !TextUtils.isEmpty(ldUrl)
                || !TextUtils.isEmpty(sdUrl)
                || !TextUtils.isEmpty(hdUrl);
    }

    /**
     * Prefers hd, then sd, then ld, and skips any that are null or empty. For example, hdUrl ""
     * and sdUrl "s" with ldUrl "l" gives "s". If all three quality URLs are empty, url is returned
     * as is, even when it is null or empty.
     */
    public String getContentUrl() {
        return !TextUtils.isEmpty(hdUrl) ? hdUrl
                : !TextUtils.isEmpty(sdUrl) ? sdUrl
                : !TextUtils.isEmpty(ldUrl) ? ldUrl
                : url;
    }

    /**
     * Compares only channelId, contentId, roomId and cover. URLs, status, seek and volumes are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayCtrlData that = (PlayCtrlData) o;
        return channelId == that.channelId && contentId == that.contentId && Objects.equals(roomId, that.roomId) && Objects.equals(cover, that.cover);
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(channelId, contentId, roomId, cover);
    }

    /**
     * Leaves out channelId, albumId, playStatus, loop and shopId, so a log line from this method
     * does not show them.
     */
    @Override
    public String toString() {
        return "PlayCtrlData{" +
                "roomId='" + roomId + '\'' +
                ", playType='" + playType + '\'' +
                ", content_id=" + contentId +
                ", cover='" + cover + '\'' +
                ", url='" + url + '\'' +
                ", hdUrl='" + hdUrl + '\'' +
                ", ldUrl='" + ldUrl + '\'' +
                ", sdUrl='" + sdUrl + '\'' +
                ", seek=" + seek +
                ", uploadAllowed=" + uploadAllowed +
                ", directorEnabled=" + directorEnabled +
                ", speakVolume=" + speakVolume +
                ", videoVolume=" + videoVolume +
                ", width=" + width +
                ", height=" + height +
                ", liveRoomId='" + liveRoomId + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
