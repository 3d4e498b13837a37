/*
 * Lists a channel's directors as Gson reads them from the directors key. Each Director carries a
 * user id, avatar, name, role and wanzi_number as plain read-only values.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelDirectingInfo implements Serializable {
    @SerializedName("directors")
    @Expose
    private List<Director> directors;

    /**
     * Null when the JSON omits directors.
     */
    public List<Director> getDirectors() {
        return directors;
    }


    /**
     * role and wanziNumber are raw ints from the JSON; nothing in this class gives role values a
     * meaning.
     */
    public static class Director implements Serializable{
        @SerializedName("user_id")
        @Expose
        private int userId;

        @SerializedName("avatar")
        @Expose
        private String avatar;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("role")
        @Expose
        private int role;

        @SerializedName("wanzi_number")
        @Expose
        private int wanziNumber;

        public int getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getRole() {
            return role;
        }

        public int getWanziNumber() {
            return wanziNumber;
        }
    }
}
