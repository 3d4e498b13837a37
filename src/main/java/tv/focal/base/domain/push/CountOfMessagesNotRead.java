/*
 * Gson model carrying one unread-message count, read from the "messages_not_read" JSON field and
 * exposed only through a getter.
 */
package tv.focal.base.domain.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountOfMessagesNotRead implements Serializable {

    @Expose
    @SerializedName("messages_not_read")
    private int messagesNotRead;

    public int getMessagesNotRead() {
        return messagesNotRead;
    }

}
