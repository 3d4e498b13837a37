/*
 * Models a channel arrangement as Gson reads it: an id, a name, the channel id, a start and end
 * time, and the albums it holds. The albums come twice, as full Album entries from album_list and
 * as bare ids from album_ids, and nothing here keeps the two lists in step. Album nests the data
 * for each album: its type, the ids of its contents, its own time window, a cover and an active
 * flag.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelArrangement implements Serializable {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("album_list")
    @Expose
    private List<Album> albums;

    /**
     * Ids only. Like albums, this stays null when the JSON omits its key.
     */
    @SerializedName("album_ids")
    @Expose
    private List<Long> albumIds;

    @SerializedName("channel_id")
    @Expose
    private long channelId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("end_time")
    @Expose
    private long endTime;

    @SerializedName("start_time")
    @Expose
    private long startTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Long> getAlbumIds() {
        return albumIds;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * One album in the arrangement. contentIds lists the ids of the content it holds, and isActive
     * returns the is_active flag, which is false when the key is absent.
     */
    public static class Album implements Serializable {
        @SerializedName("id")
        @Expose
        private long id;
        @SerializedName("album_type")
        @Expose
        private String type;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("content_ids")
        @Expose
        private List<Long> contentIds;
        @SerializedName("start_time")
        @Expose
        private long startTime;
        @SerializedName("end_time")
        @Expose
        private long endTime;
        @SerializedName("cover")
        @Expose
        private String cover;
        @SerializedName("is_active")
        @Expose
        private boolean active;

        public boolean isActive() {
            return active;
        }
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getType() {
            return type;
        }

        public List<Long> getContentIds() {
            return contentIds;
        }
    }
}
