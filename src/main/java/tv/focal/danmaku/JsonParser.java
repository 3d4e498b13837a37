/*
 * Walks a speech result's JSON with org.json and joins one word per slot into a StringBuilder; any
 * parse error is logged and ends the walk.
 */
package tv.focal.danmaku;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of one dictation (IAT) result: the first candidate word of each slot in
 * "ws", joined in order. A result that is not JSON gives an empty text.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is taken; a slot with no candidates throws, and the words
                // gathered before it are still returned.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
