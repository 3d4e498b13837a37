/*
 * Mutable playback-control state: pause position and flag, director mode, speech and video volume,
 * and seek time. Each value can be read from JSON and changed through plain setters. The setters
 * assign without range checks, so any value a caller passes is stored as given.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayControl implements Serializable {

    @Expose
    @SerializedName("pause_position")
    private long pausePosition;

    /**
     * The JSON key is fixed by SerializedName. Renaming this field, or the isPaused/setPaused
     * accessors, leaves the wire key "is_pause" unchanged.
     */
    @Expose
    @SerializedName("is_pause")
    private boolean isPaused;

    @Expose
    @SerializedName("enable_director")
    private boolean enableDirector;

    /**
     * Both volumes are stored as plain ints with no clamping to any range.
     */
    @Expose
    @SerializedName("speak_volume")
    private int speakVolume;

    @Expose
    @SerializedName("video_volume")
    private int videoVolume;

    /**
     * seekTime and pausePosition are longs; this class sets no unit for them.
     */
    @Expose
    @SerializedName("seek_time")
    private long seekTime;

    public long getPausePosition() {
        return pausePosition;
    }

    public void setPausePosition(long pausePosition) {
        this.pausePosition = pausePosition;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isEnableDirector() {
        return enableDirector;
    }

    public void setEnableDirector(boolean enableDirector) {
        this.enableDirector = enableDirector;
    }

    public int getSpeakVolume() {
        return speakVolume;
    }

    public void setSpeakVolume(int speakVolume) {
        this.speakVolume = speakVolume;
    }

    public int getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(int videoVolume) {
        this.videoVolume = videoVolume;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }
}
