/*
 * One scheduled programme of a channel with id, start and finish times, duration, cover, name and
 * two permission flags. It is read from JSON by Gson, and the non-permission fields can be edited
 * through setters. Upload permission arrives as an int and barrage permission as a boolean. Both
 * are exposed only as boolean queries, with no setters.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Programme implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("start_time")
    private long mStartTime;

    @Expose
    @SerializedName("finish_time")
    private long mFinishTime;

    @Expose
    @SerializedName("display_durationn")
    private long mDisplayDuration;

    @Expose
    @SerializedName("cover")
    private String mCover;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("allow_other_upload")
    private int mAllowOtherUpload; // 1 if other users can upload content

    @Expose
    @SerializedName("allow_barrage")
    private boolean mAllowBarrage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getFinishTime() {
        return mFinishTime;
    }

    public void setFinishTime(long mFinishTime) {
        this.mFinishTime = mFinishTime;
    }

    public long getDisplayDuration() {
        return mDisplayDuration;
    }

    public void setDisplayDuration(long mDisplayDuration) {
        this.mDisplayDuration = mDisplayDuration;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String mCover) {
        this.mCover = mCover;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isOtherUploadAllowed() {
        // Only exactly 1 counts as allowed. A value of 0 or 2, or a missing key (which leaves the
        // default 0), gives false.
        return mAllowOtherUpload == 1;
    }

    public boolean isBarrageAllowed() {
        return mAllowBarrage;
    }
}
