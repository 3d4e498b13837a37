/* Stand-in for the iFlytek speech SDK (Msc.jar + libmsc.so, vendor download), which no registry serves:
 * there is no recognition service here, so each session ends as it would without a network: startListening
 * starts it, then onError follows on the main looper and the session stops. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The SDK's code for "no network". */
    private static final int ERROR_NO_NETWORK = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable pending;
    private boolean listening;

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

    public int startListening(final RecognizerListener listener) {
        cancel();
        listening = true;
        pending = () -> {
            pending = null;
            listening = false;
            listener.onError(new SpeechError(ERROR_NO_NETWORK, "No network connection"));
        };
        handler.post(pending);
        return 0;
    }

    /** Stops taking speech; the session still ends through the listener. */
    public void stopListening() {
        listening = false;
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
