/*
 * Wraps one iFlytek SpeechRecognizer in a lazily created singleton that records Mandarin speech
 * and passes its progress to one IFlyListener. start clears the previous session's text, applies
 * parameters through setParam and begins listening, while stop, actionUpStop and cancel end the
 * session. Recognizer callbacks run printResult, which stores each partial result under its sn
 * field and joins the stored pieces in insertion order. The joined text goes to listening, and the
 * result flagged last also goes to finishListen. Volume updates are throttled before reaching
 * voiceDb, and an error swaps the listener for a no-op one.
 */
package tv.focal.danmaku;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.focal.base.ContextUtil;

/**
 * 科大讯飞语音识别
 */
public class IFlyVoiceManager {
    private static final String TAG = "IFlyVoiceMoudle";
    /**
     * Created on the first getInstance call and never reset, so every caller shares one
     * recognizer.
     */
    private static IFlyVoiceManager instance;
    private SpeechRecognizer mIat;// 语音识别对象
    private boolean mTranslateEnable = false;

    /**
     * Keyed by sn; LinkedHashMap keeps first-insertion order, so the joined text follows arrival
     * order and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String mEngineType = "cloud";
    private String finishStr = "";

    private Context context;
    /**
     * Return code of the last startListening call; any nonzero value means the session did not
     * start.
     */
    private int ret = 0;
    /**
     * Last joined text sent to listening, used to drop repeats of the same text.
     */
    private String oldStr = "";


    private IFlyVoiceManager(Context context) {
        this.context = context;
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
    }

    /**
     * Stores the application context so the singleton does not hold an Activity; the argument only
     * matters on the first call, and later calls return the existing instance whatever is passed.
     */
    public static IFlyVoiceManager getInstance(Context mContext) {
        if (null == instance) {
            instance = new IFlyVoiceManager(mContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 此类不允许频繁创建, 所以使用单例, 但是有任意一个类, 需要使用到此工具类, 所以非常不推荐使用此方法,
     * 最好是使用 {@link #getInstance(Context)} 这个方法创建对象
     */
    public static IFlyVoiceManager getInstance() {
        if (null == instance) {
            instance = new IFlyVoiceManager(ContextUtil.getContext().getApplicationContext());
        }
        return instance;
    }


    /**
     * 开始录音
     */
    public void start() {
        FlowerCollector.onEvent(context, "iat_recognize");

        // Clears text from the previous session so new results are not appended to it or
        // compared with it.
        finishStr = "";
        oldStr = "";
        mIatResults.clear();
        // Must run before startListening, because it clears and reapplies every recognizer
        // parameter for the new session.
        setParam();

        // 不显示听写对话框
        ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            showTip("听写失败,错误码：" + ret);
        } else {
            showTip("请开始说话");
        }
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (mIat.isListening()) {
            mIat.stopListening();
        }
    }

    private boolean isActionUp;

    /**
     * Like stop, but also records in isActionUp that this path ended the recording.
     */
    public void actionUpStop() {
        if (mIat.isListening()) {
            isActionUp = true;
            mIat.stopListening();
        }
    }

    /**
     * Unlike stop, calls stopListening and cancel without first checking isListening.
     */
    public void cancel() {
        mIat.stopListening();
        mIat.cancel();
    }

    public boolean isListening() {
        return mIat.isListening();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // Recreates the recognizer if it is missing; if creation still returns null, no parameters
        // are set.
        if (null == mIat) {
            mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        }
        if (null == mIat) {
            return;
        }
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }
        String lag = "mandarin";
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", lag);
        if (mTranslateEnable) {
            mIat.setParameter("orilang", "cn");
            mIat.setParameter("translang", "en");
        }

        // Turns on endpoint detection, which is what makes vad_bos and vad_eos take effect.
        mIat.setParameter("vad_enable", "1");
        mIat.setParameter("speech_timeout", VAD_BOS);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", VAD_BOS);
        mIat.setParameter("sample_rate", "8000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", VAD_EDS);

        mIat.setParameter("asr_ptt", "1");

        // 设置音频保存路径和格式
        mIat.setParameter("audio_format", "wav");
        // The same path is used every session, so each recording is written to one iat.wav.
        mIat.setParameter("asr_audio_path", context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/msc/iat.wav");
    }

    /**
     * Strings because setParameter takes string values; VAD_BOS also supplies speech_timeout.
     */
    private static final String VAD_EDS = "10000";
    private static final String MAX_RECORD_TIME = "10000";
    private static final String VAD_BOS = "10000";


    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
            // Falls back to the listener that ignores every callback; setIFlyListener must be called
            // again before later callbacks reach a listener.
            listener = defaultListener;
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");

            // Fires when the end point is detected, before the final result reaches printResult.
            listener.onEndOfSpeech();
        }


        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Volumes 1 through 5 are dropped; 0 and values above 5 go on to the time check.
            if (volume > 0 && volume <= 5) {
                return;
            }

            // oldTime moves only when a report goes out, so with the last report at time 0 a call
            // at 50 ms is dropped and one at 90 ms passes.
            if ((System.currentTimeMillis() - oldTime) < 80) {
                return;
            }

            showTip("当前正在说话，音量大小：" + volume);
            oldTime = System.currentTimeMillis();
            listener.voiceDb(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString yields an empty string when sn is absent; if parsing fails, sn stays null
            // and the text is stored under the null key, which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // Rebuilds the full text from every stored piece on each result, e.g. pieces "你好" and "世界"
        // join to "你好世界".
        StringBuffer mRes = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            mRes.append(mIatResults.get(key));
        }
        String resultStr = mRes.toString();
        // listening fires when the joined text changes, and again for the final result, which
        // always goes on to finishListen.
        if (oldStr.equals(resultStr) && !isLast) {
            return;
        }
        oldStr = resultStr;

        listener.listening(resultStr);

        if (!isLast) {
            return;
        }

        // Strips every Chinese full stop from the final text, which asr_ptt set to 1 lets the
        // recognizer insert.
        listener.finishListen(resultStr.replace("。", ""));
    }

    private void showTip(String str) {
        Log.i(TAG, "showTip: " + str);
    }

    /**
     * Starts null; setIFlyListener assigns it, and onError resets it to defaultListener.
     */
    private IFlyListener listener;
    private IFlyListener defaultListener = new IFlyListener() {
        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void finishListen(String text) {

        }

        @Override
        public void listening(String text) {

        }

        @Override
        public void voiceDb(int db) {

        }
    };

    /**
     * Time in milliseconds of the last volume report passed to voiceDb.
     */
    private long oldTime = 0;


    /**
     * Passing null installs defaultListener, so clearing the listener leaves callbacks going to
     * no-op methods.
     */
    public void setIFlyListener(IFlyListener ifly) {
        this.listener = ifly != null ? ifly : defaultListener;
    }

    /**
     * listening can fire several times with growing text, finishListen fires for the result
     * flagged last, onEndOfSpeech marks the detected end point, and voiceDb receives throttled
     * volume levels.
     */
    public interface IFlyListener {

        /**
         * 结束录音
         */
        void onEndOfSpeech();

        /**
         * 识别结束，返回最终文字
         */
        void finishListen(String text);

        /**
         * 过程中的状态
         */
        void listening(String text);

        /**
         * 音量级别
         */
        void voiceDb(int db);
    }
}
