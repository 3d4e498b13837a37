/*
 * The generic envelope that Gson fills from a backend answer. The caller checks getCode() before
 * it reads the payload.
 */
package tv.focal.base.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of most backend answers: code 0 means success, and content then carries the payload.
 */
public class ApiResp<T> {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * T is resolved from the type the caller deserialises with, and is null when the answer has no
     * content key.
     */
    @Expose
    @SerializedName("content")
    private T content;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
