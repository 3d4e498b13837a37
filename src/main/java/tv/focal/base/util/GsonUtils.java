/*
 * Converts between objects and JSON text with one shared Gson, and reads single int, string or
 * object fields out of raw JSON text with org.json. Every field getter goes through toJSONObject,
 * which turns null or malformed text into null. The JSONObject overloads then turn a null object
 * into a default value, so no getter throws on bad input.
 */
package tv.focal.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON helpers: Gson for objects, org.json for reading single fields of a message.
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null or empty text gives null, and so does text that is not JSON of that shape.
     */
    public static <T> T parse2Obj(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array into a mutable list of clazz; null on bad JSON.
     */
    public static <T> List<T> parse2List(String json, Class<T> clazz) {
        try {
            // TypeToken.getParameterized builds List<clazz> at runtime, so Gson makes elements of
            // clazz rather than generic maps; parse2List(text, User.class) gives a List<User>.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object under key, or null when the text is not a JSON object or has no object there.
     */
    public static JSONObject getJson(String json, String key) {
        JSONObject object = toJSONObject(json);
        return object == null ? null : object.optJSONObject(key);
    }

    /**
     * 0 when missing or not a number.
     */
    public static int getInt(String json, String key) {
        return getInt(toJSONObject(json), key);
    }

    public static int getInt(JSONObject object, String key) {
        // optInt also converts numeric strings, so "12" gives 12; a missing key or a non-numeric
        // value gives 0.
        return object == null ? 0 : object.optInt(key);
    }

    /**
     * "" when missing.
     */
    public static String getString(String json, String key) {
        return getString(toJSONObject(json), key);
    }

    public static String getString(JSONObject object, String key) {
        // optString turns a value that is not a string into its text, so 5 gives "5".
        return object == null ? "" : object.optString(key);
    }

    private static JSONObject toJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Text that parses but is not an object, such as an array, also throws JSONException
            // and so ends as null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
