/* Stand-in for the iFlytek speech SDK (Msc.jar + libmsc.so, vendor download), which no registry serves:
 * there is no recognition service here. A session recognises only what a test has said into the
 * microphone when it starts: stopListening then ends it with that text as the SDK's last result
 * (its JSON: sn, ls, ws[].cw[].w) on the main looper. With nothing said it ends as it would without
 * a network: startListening starts it, then onError follows on the main looper and the session stops. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    /** The SDK's code for "no network". */
    private static final int ERROR_NO_NETWORK = 20001;

    private static String sNextSpeech;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Parameters are stored but never read, so a language, accent or result type set here changes
     * nothing, unlike the iFlytek SDK, which applies them to the session.
     */
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable pending;
    private boolean listening;
    private RecognizerListener heard;
    private String speech;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    /** A null key or value clears the parameters ("params", null) or that one parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** For tests only: what the user says into the microphone for the next session. */
    public static void setNextSpeechForTest(String words) {
        sNextSpeech = words;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        listening = true;
        speech = sNextSpeech;
        sNextSpeech = null;
        if (speech != null) {
            // The listener never hears onBeginOfSpeech, onVolumeChanged, onEndOfSpeech or onEvent
            // here, unlike the iFlytek SDK, which reports them while it records.
            heard = listener;
            return 0;
        }
        pending = () -> {
            pending = null;
            listening = false;
            listener.onError(new SpeechError(ERROR_NO_NETWORK, "No network connection"));
        };
        handler.post(pending);
        return 0;
    }

    /** Stops taking speech; the session still ends through the listener, with what was said. */
    public void stopListening() {
        if (listening && speech != null) {
            final RecognizerListener listener = heard;
            final String result = result(speech);
            pending = () -> {
                pending = null;
                listener.onResult(new RecognizerResult(result), true);
            };
            handler.post(pending);
        }
        listening = false;
    }

    /** The SDK's dictation result of the words: the last (ls) of one session (sn 1), one word. */
    private static String result(String words) {
        try {
            JSONObject word = new JSONObject().put("w", words);
            JSONObject slot = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(slot)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session without telling the listener. */
    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }
}
