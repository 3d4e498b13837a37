/*
 * Holds one system notice as Gson reads it. Every field is read-only except the read flag. Only
 * fields marked @Expose take part when Gson is set to require that annotation.
 */
package tv.focal.base.domain.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A system message. message_type: 6/7 video audit passed/failed, 8/9 channel application
 * passed/failed, 10/11 user audit passed/failed. created_at is an ISO-8601 time.
 */
public class SystemMessage implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("message_type")
    private int messageType;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("body")
    private String body;

    @Expose
    @SerializedName("cover")
    private String cover;

    @Expose
    @SerializedName("ref_url")
    private String refUrl;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * The JSON key is is_read, while the field is read and its getter is isRead.
     */
    @Expose
    @SerializedName("is_read")
    private boolean read;

    public int getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCover() {
        return cover;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Takes no argument and nothing here sets the flag back to false, so the local copy only ever
     * moves from unread to read.
     */
    public void setRead() {
        read = true;
    }
}
