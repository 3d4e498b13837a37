/*
 * Decides through one entry point whether any object is null or holds nothing, by testing its
 * runtime type in turn.
 */
package tv.focal.base.util;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks over the common container types.
 */
public class EmptyUtils {

    /**
     * True for null, and for an empty CharSequence, Collection, Map, array, SparseArray,
     * JSONObject or JSONArray. Any other object counts as not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only the length counts, so whitespace such as " " is not empty.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Array.getLength also covers primitive arrays such as int[], which no instanceof test
        // against Object[] would match.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof SparseArray) {
            return ((SparseArray<?>) obj).size() == 0;
        }
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).length() == 0;
        }
        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).length() == 0;
        }
        // Boxed numbers and custom objects are never empty here, so a 0 or an object with no set
        // fields counts as content.
        return false;
    }
}
