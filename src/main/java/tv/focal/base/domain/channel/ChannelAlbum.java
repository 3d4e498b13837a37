/*
 * Describes one album placed in a channel's arrangement, as Gson reads it from JSON. It holds the
 * ids that tie it to a channel, an arrangement and an album, the album type, its tags, a start and
 * end time, and a nested AlbumData with the cover and name to display. Every member has only a
 * getter.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelAlbum implements Serializable {
    @SerializedName("channel_id")
    @Expose
    private long channelId;
    @SerializedName("arrangement_id")
    @Expose
    private long arrangementId;
    @SerializedName("album_id")
    @Expose
    private long albumId;
    @SerializedName("album_type")
    @Expose
    private String albumType;
    @SerializedName("data")
    @Expose
    private AlbumData data;
    @SerializedName("tags")
    @Expose
    private List<String> tags;
    @SerializedName("start_time")
    @Expose
    private long startTime;
    @SerializedName("end_time")
    @Expose
    private long endTime;

    public long getChannelId() {
        return channelId;
    }

    public long getArrangementId() {
        return arrangementId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumType() {
        return albumType;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Null when the JSON has no data object, so callers must check it before reading the cover or
     * name.
     */
    public AlbumData getData() {
        return data;
    }

    /**
     * Nested holder for the album's display cover and name, read from the data object.
     */
    public static class AlbumData implements Serializable{
        @SerializedName("cover")
        @Expose
        private String cover;
        @SerializedName("name")
        @Expose
        private String name;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }
    }

}
