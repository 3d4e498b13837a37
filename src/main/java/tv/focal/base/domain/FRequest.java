/*
 * Gathers request parameters in a map through chained put calls, each returning this, and build
 * serializes the map with GsonUtils into a JSON request body. Helper calls read the user id,
 * token, device id and hardware type from utility singletons when they are called.
 */
package tv.focal.base.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.PackageUtil;
import tv.focal.base.util.UserUtil;

public class FRequest {

    /**
     * Page size that putLimit sends as "limit".
     */
    public static final int LIMIT = 20;
    /**
     * Putting a key again replaces its earlier value. A HashMap fixes no order for the keys in the
     * JSON.
     */
    private Map<String, Object> mMaps = new HashMap<>();

    public FRequest putOffset(int offset){
        mMaps.put("offset", offset);
        return this;
    }

    public FRequest putLimit(){
        mMaps.put("limit", LIMIT);
        return this;
    }

    public FRequest putUid(){
        mMaps.put("user_id", UserUtil.getInstance().getUid());
        return this;
    }

    public FRequest putToken(){
        mMaps.put("token", UserUtil.getInstance().getToken());
        return this;
    }

    public FRequest putPage(int page){
        mMaps.put("page", page);
        return this;
    }

    public FRequest putChannelId(long id){
        mMaps.put("channel_id", id);
        return this;
    }

    public FRequest putDeviceId(){
        mMaps.put("device_id", PackageUtil.getDeviceId());
        return this;
    }

    public FRequest putReportType(int type){
        mMaps.put("report_type", type);
        return this;
    }

    public FRequest putReportContent(String content){
        mMaps.put("report_content", content);
        return this;
    }

    public FRequest putType() {
        // Sends 1 when PackageUtil.isTable() is true, otherwise 0.
        mMaps.put("hardware_type", PackageUtil.isTable() ? 1 : 0);
        return this;
    }

    public FRequest put(String key, String content){
        mMaps.put(key, content);
        return this;
    }

    public FRequest put(String key, int content){
        mMaps.put(key, content);
        return this;
    }

    public FRequest put(String key, long content){
        mMaps.put(key, content);
        return this;
    }

    public <T extends Serializable> FRequest put(String key, List<T> data) {
        mMaps.put(key, data);
        return this;
    }

    public <T extends Serializable> FRequest put(String key, T data) {
        mMaps.put(key, data);
        return this;
    }

    public RequestBody build() {
        // Each call serializes the map as it is at that moment, so build can be called again after
        // more puts.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(mMaps));
    }

}
