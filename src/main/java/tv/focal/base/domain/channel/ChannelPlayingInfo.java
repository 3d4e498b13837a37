/*
 * Tracks what a channel is playing, as read by Gson, and gives the player read and write access to
 * the current item through getPlayingContent. The content accessors for url, cover, title,
 * duration and content id all forward to the item that method picks, so its choice decides which
 * PlayingContent is read or changed. Pause, volume and director state live in the nested
 * PlayControl. The caller sets localStartTime, which updateSeek uses to add the time passed on
 * this device to a seek offset.
 */
package tv.focal.base.domain.channel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.focal.base.util.EmptyUtils;

public class ChannelPlayingInfo implements Serializable {
    /**
     * Values of type. Type 1 makes getPlayingContent pick the item whose id matches
     * playingContentId.
     */
    public static final int PROGRAM_TYPE_REGULAR = 0;

    public static final int PROGRAM_TYPE_CHUANCHUANSHAO = 1;

    @Expose
    @SerializedName("channel_id")
    private int channelId;
    @Expose
    @SerializedName("programme_id")
    private int programmeId;
    @Expose
    @SerializedName("programme_arrangement_id")
    private int programmeArrangementId;
    @Expose
    @SerializedName("chatroom_id")
    private String chatroomId;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("channel_message")
    private String channelMessage;
    @SerializedName("allow_barrage")
    private boolean allowBarrage;
    @Expose
    @SerializedName("enable_channel")
    private boolean enableChannel;
    @Expose
    @SerializedName("enable_director")
    private boolean enableDirector;
    @Expose
    @SerializedName("playing_content_id")
    private long playingContentId;
    @Expose
    @SerializedName("contents")
    private List<PlayingContent> contents;

    /**
     * Starts as a new PlayControl, so the getters that forward to it have an object even when the
     * JSON omits play_control; Gson builds this class through its no-argument constructor.
     */
    @Expose
    @SerializedName("play_control")
    private PlayControl playControl = new PlayControl();

    @Expose
    @SerializedName("no_content_available")
    private boolean noContentAvailable;

    /**
     * Both Expose flags are false, so Gson skips this field when it honours Expose; only
     * setLocalStartTime sets it.
     */
    @Expose(serialize = false, deserialize = false)
    private long localStartTime;

    /**
     * For type 1, scans contents for the item whose id equals playingContentId and returns it; if
     * none matches, it falls through to the first item. If that id is not positive or contents is
     * null or empty, it returns a new PlayingContent that is not stored, so setters applied to it
     * are lost. For other types, an empty list is replaced by one holding a single blank item, so
     * later setters persist. Example: type 1 with id 42 and items 7 and 42 gives item 42, while
     * items 7 and 9 give item 7.
     */
    public PlayingContent getPlayingContent() {
        if (isVideoSerial()) {//串串烧需要从集合中取
            if (playingContentId > 0 && contents != null && contents.size() > 0) {
                for (PlayingContent content : contents) {
                    if (content.getContentId() == playingContentId) {
                        return content;
                    }
                }
            } else {
                Logger.d("串串烧视频列表为空");
                return new PlayingContent();
            }
        }
        if (EmptyUtils.isEmpty(contents)) {
            contents = new ArrayList<>();
            contents.add(new PlayingContent());
        }
        return contents.get(0);
    }

    public List<PlayingContent> getContents() {
        return contents;
    }

    /**
     * Ignores null and creates the list on first use. The first item added is the one
     * getPlayingContent falls back to.
     */
    public void addContent(PlayingContent content) {
        if (content == null) {
            return;
        }
        if (contents == null) {
            contents = new ArrayList<>();
        }
        contents.add(content);
    }

    /**
     * Returns the selected item's id rather than the playingContentId field; for type 1 the two
     * match whenever the search finds an item.
     */
    public long getPlayingContentId() {
        return getPlayingContent().getContentId();
    }

    /**
     * Sets the id on the selected item only; the playingContentId field that the type 1 search
     * uses stays as it is.
     */
    public void setPlayingContentId(int playingContentId) {
        getPlayingContent().setContentId(playingContentId);
    }

    public String getPlayingContentUrl(final long pauseTime) {
        return getPlayingContent().getBestUrl(pauseTime);
    }

    /**
     * False when the selected item's url is null or empty, which includes the blank item created
     * for an empty list.
     */
    public boolean hasAvailablePlayingContent() {
        return !TextUtils.isEmpty(getPlayingContent().getUrl());
    }

    public void setPlayingContentUrl(String playingContentUrl) {
        getPlayingContent().setUrl(playingContentUrl);
    }

    public String getPlayingContentCover() {
        return getPlayingContent().getCover();
    }

    public void setPlayingContentCover(String playingContentCover) {
        getPlayingContent().setCover(playingContentCover);
    }

    public String getPlayingContentTitle() {
        return getPlayingContent().getTitle();
    }

    public void setPlayingContentTitle(String playingContentTitle) {
        getPlayingContent().setTitle(playingContentTitle);
    }

    public PlayControl getPlayControl() {
        return playControl;
    }

    public long getLocalStartTime() {
        return localStartTime;
    }

    public void setLocalStartTime(long localStartTime) {
        this.localStartTime = localStartTime;
    }

    public long getPlayingContentDuration() {
        return getPlayingContent().getDuration();
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getProgrammeArrangementId() {
        return programmeArrangementId;
    }

    public void setProgrammeArrangementId(int programmeArrangementId) {
        this.programmeArrangementId = programmeArrangementId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getChannelMessage() {
        return channelMessage;
    }

    public void setChannelMessage(String channelMessage) {
        this.channelMessage = channelMessage;
    }

    public void setDuration(long duration) {
        getPlayingContent().setDuration(duration);
    }

    //需要将本地流逝的时间加上
    public void updateSeek(long newOffset) {
        // Seek time is the current time minus localStartTime plus newOffset. For example, a start
        // of 10000, a current time of 13000 and an offset of 5000 give 8000. Call
        // setLocalStartTime first on the same millisecond clock; if it is left at 0, the whole
        // epoch time is added.
        playControl.setSeekTime(System.currentTimeMillis() - getLocalStartTime() + newOffset);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only when type is 1; this switches getPlayingContent to its id-based search.
     */
    public boolean isVideoSerial() {
        return PROGRAM_TYPE_CHUANCHUANSHAO == type;
    }

    public int getVideoVolume() {
        return playControl.getVideoVolume();
    }

    public int getSpeakVolume() {
        return playControl.getSpeakVolume();
    }

    public int getProgrammeId() {
        return programmeId;
    }

    public void setProgrammeId(int programmeId) {
        this.programmeId = programmeId;
    }

    public long getPausePosition() {
        return playControl.getPausePosition();
    }

    public void setPausePosition(long pausePosition) {
        playControl.setPausePosition(pausePosition);
    }

    public boolean isPaused() {
        return playControl.isPaused();
    }

    public void setPaused(boolean paused) {
        playControl.setPaused(paused);
    }

    /**
     * Reads and writes the director flag in playControl; the enable_director field of this class
     * keeps its JSON value.
     */
    public boolean isEnableDirector() {
        return playControl.isEnableDirector();
    }

    public void setEnableDirector(boolean enableDirector) {
        playControl.setEnableDirector(enableDirector);
    }

    public boolean isEnableChannel() {
        return enableChannel;
    }

    public void setEnableChannel(boolean enableChannel) {
        this.enableChannel = enableChannel;
    }

    public boolean isAllowBarrage() {
        return allowBarrage;
    }

    public void setAllowBarrage(boolean allowBarrage) {
        this.allowBarrage = allowBarrage;
    }

    public boolean isNoContentAvailable() {
        return noContentAvailable;
    }
}
