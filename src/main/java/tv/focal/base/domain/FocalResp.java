/*
 * The envelope for paged or list answers, filled by Gson. The items sit one level down, under
 * data.result, next to an open meta_data map.
 */
package tv.focal.base.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Envelope of the list answers: code 0 means success, and data.result then holds the items.
 */
public class FocalResp<T> {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * This is null when the answer has no data object, so check getData() before calling size().
     */
    @Expose
    @SerializedName("data")
    private Data<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> {

        @Expose
        @SerializedName("result")
        private List<T> result;

        /**
         * Extra values beside the result, e.g. the search radius of a nearby query.
         */
        @Expose
        @SerializedName("meta_data")
        private Map<String, Object> metaData;

        public List<T> getResult() {
            return result;
        }

        public Map<String, Object> getMetaData() {
            return metaData;
        }

        /**
         * Number of items in result; 0 when result is missing.
         */
        public int size() {
            // A missing result counts as 0, so callers can test the size without a separate null
            // check.
            return result == null ? 0 : result.size();
        }
    }
}
