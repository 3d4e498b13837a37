/*
 * Base for parcelable media items holding a path, an id and a size kept as text. Subclasses report
 * IMAGE or VIDEO through getType and reuse the parcel constructor and writeToParcel for these
 * shared fields.
 */
package tv.focal.base.media.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {

    protected String mPath;
    protected String mId;
    protected String mSize;


    public BaseMedia() {
    }

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    public String getId() {
        return mId;
    }

    /**
     * Negative values are clamped to 0 after parsing, so "-5" returns 0 while "2048" returns 2048.
     */
    public long getSize() {
        long size = 0;
        try {
            size = Long.parseLong(mSize);
            if (size < 0) size = 0;
        } catch (NumberFormatException e) {
            // missing or malformed size counts as 0
        }
        return size;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public abstract TYPE getType();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPath);
        dest.writeString(this.mId);
        dest.writeString(this.mSize);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (path, id, size); changing one
     * order without the other swaps the values.
     */
    protected BaseMedia(Parcel in) {
        this.mPath = in.readString();
        this.mId = in.readString();
        this.mSize = in.readString();
    }


    protected enum TYPE {
        IMAGE, VIDEO,
    }
}
