/*
 * Marks a picked image. getType reports IMAGE, and CREATOR rebuilds one from a Parcel through the
 * protected constructor, which leaves the reading to BaseMedia.
 */
package tv.focal.base.media.entity;

import android.os.Parcel;

/**
 * A picked image.
 */
public class ImageMedia extends BaseMedia {

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    protected ImageMedia(Parcel in) {
        super(in);
    }

    @Override
    public TYPE getType() {
        return TYPE.IMAGE;
    }

    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
