/*
 * Describes one upload job that travels to FileUploadService as an Intent extra. The Builder
 * collects an id, an action and a Bundle of task parameters, and checks them when built. The
 * Parcelable methods write and read the three fields in the same fixed order, so the request is
 * rebuilt intact on the service side.
 */
package tv.focal.upload;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileUploadRequest implements Parcelable {

    String mId;
    RequestAction mAction;
    Bundle mData;

    public static class Builder {

        String mId;
        RequestAction mAction;
        Bundle mData;

        public Builder setRequestId(String id) {
            mId = id;
            return this;
        }

        public Builder setRequestAction(RequestAction action) {
            mAction = action;
            return this;
        }

        public Builder setData(Bundle data) {
            mData = data;
            return this;
        }

        /**
         * Rejects an empty or null id and a null action, and rejects any action other than START.
         * With START as the only constant, the third branch cannot be reached today.
         */
        public FileUploadRequest build() {
            if (TextUtils.isEmpty(mId)) {
                throw new IllegalArgumentException("Request id cannot be empty");
            }
            if (mAction == null) {
                throw new IllegalArgumentException("Request action must be set");
            } else if (mAction != RequestAction.START) {
                throw new IllegalArgumentException("Request action cannot be recognized");
            }
            return new FileUploadRequest(this);
        }
    }

    public enum RequestAction {

        /**
         * The only action; it is the one value FileUploadService.handleRequest acts on.
         */
        START("START");

        private final String action;

        RequestAction(String action) {
            this.action = action;
        }

        /**
         * Returns the same text as name() for START.
         */
        public String value() {
            return action;
        }
    }

    /**
     * Keeps the builder's Bundle reference rather than copying it.
     */
    private FileUploadRequest(Builder builder) {
        mId = builder.mId;
        mAction = builder.mAction;
        mData = builder.mData;
    }

    public String getId() {
        return mId;
    }

    public RequestAction getAction() {
        return mAction;
    }

    public Bundle getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        // The action travels by enum name and is read back with valueOf, so the write order here
        // must match the read order in the Parcel constructor.
        dest.writeString(mAction.name());
        dest.writeBundle(mData);
    }

    public static final Creator<FileUploadRequest> CREATOR
            = new Creator<FileUploadRequest>() {
        @Override
        public FileUploadRequest createFromParcel(Parcel source) {
            return new FileUploadRequest(source);
        }

        @Override
        public FileUploadRequest[] newArray(int size) {
            return new FileUploadRequest[size];
        }
    };

    private FileUploadRequest(Parcel in) {
        mId = in.readString();
        // valueOf throws IllegalArgumentException if the parcel holds a name no constant matches.
        mAction = RequestAction.valueOf(in.readString());
        mData = in.readBundle();
    }
}
