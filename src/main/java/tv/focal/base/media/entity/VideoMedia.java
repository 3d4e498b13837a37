/*
 * Marks a picked video. getType reports VIDEO, and CREATOR rebuilds one from a Parcel through the
 * protected constructor, which leaves the reading to BaseMedia.
 */
package tv.focal.base.media.entity;

import android.os.Parcel;

/**
 * A picked video.
 */
public class VideoMedia extends BaseMedia {

    public VideoMedia(String id, String path) {
        super(id, path);
    }

    protected VideoMedia(Parcel in) {
        super(in);
    }

    @Override
    public TYPE getType() {
        return TYPE.VIDEO;
    }

    public static final Creator<VideoMedia> CREATOR = new Creator<VideoMedia>() {
        @Override
        public VideoMedia createFromParcel(Parcel source) {
            return new VideoMedia(source);
        }

        @Override
        public VideoMedia[] newArray(int size) {
            return new VideoMedia[size];
        }
    };
}
