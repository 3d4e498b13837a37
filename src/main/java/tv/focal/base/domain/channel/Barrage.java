/*
 * An outgoing danmaku message. The caller fills it with setters and then serialises it with Gson.
 * Nothing is read back, so the class has no getters.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A danmaku sent to a channel. The keys are those of the danmaku chat message; pointX and pointY
 * are percentages of the screen.
 */
public class Barrage implements Serializable {

    /**
     * A percentage, for example 50 puts the message halfway across the screen's width.
     */
    @Expose
    @SerializedName("pointX")
    private int pointX;

    @Expose
    @SerializedName("pointY")
    private int pointY;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("action")
    private int action;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The setters do no range checks, so values outside 0 to 100 are sent unchanged.
     */
    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }
}
