/*
 * Wraps one process-wide RtcEngine for voice chat. The singleton creates the engine, and
 * joinChannel picks either a listen-only broadcast mode or a two-way communication mode before
 * joining. Other methods mute one remote user, set playback volume, leave, or tear everything
 * down. Engine callbacks for users joining or going offline are forwarded to registered
 * OnAgoraObservable listeners. Each public engine method first checks the engine and tries to
 * recreate it if it is missing; release destroys it and drops all listeners, so later calls take
 * that recreate path.
 */
package tv.focal.base.thirdparty.agora;

import android.os.Environment;

import com.orhanobut.logger.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.ContextUtil;
import tv.focal.base.util.UserUtil;

public class AgoraHelper {

    private static final String TAG = "tv.focal.base.thirdparty.agora.AgoraHelper";

    /**
     * Created on the first register and set back to null by release; the callbacks skip
     * notification while it is null.
     */
    private List<OnAgoraObservable> observables;

    private RtcEngine mEngine;

    /**
     * Forwards only the uid to listeners, dropping the offline reason and join elapsed time.
     */
    private IRtcEngineEventHandler mHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            if (observables != null) {
                for (OnAgoraObservable observable : observables) {
                    observable.onUserOffline(uid);
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            if (observables != null) {
                for (OnAgoraObservable observable : observables) {
                    observable.onUserJoined(uid);
                }
            }
        }
    };

    private AgoraHelper() {
        try {
            // A failure is only logged, leaving mEngine null so the next public call tries reInit.
            mEngine = RtcEngine.create(ContextUtil.getContext(), "YOUR_AGORA_APP_ID", mHandler);
            // The SDK log goes to the app-specific external documents directory.
            mEngine.setLogFile(ContextUtil.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/agorasdk.log");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "初始化Agora失败");
        }
    }

    public static AgoraHelper getAgora() {
        return AgoraHelperHolder.INSTANCE;
    }

    /**
     * Recreates the engine with the same handler and disables video, but sets no log file, unlike
     * the constructor.
     */
    private void reInit() {
        try {
            mEngine = RtcEngine.create(ContextUtil.getContext(), "YOUR_AGORA_APP_ID", mHandler);
            mEngine.disableVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register(OnAgoraObservable observable) {
        if (observables == null) {
            observables = new ArrayList<>();
        }
        observables.add(observable);
    }

    public void unregister(OnAgoraObservable observable) {
        if (observables == null) {
            return;
        }
        observables.remove(observable);
    }


    public void joinChannel(String channelId, boolean isGroup) {
        // When the engine is missing, this call only tries to recreate it and then returns without
        // joining, so the caller must call again to actually join.
        if (mEngine == null) {
            Logger.e(TAG, "joinChannel 声网初始化失败");
            reInit();
            if (mEngine == null) {
                Logger.e(TAG, "joinChannel 1111 声网初始化失败");
            }
            return;
        }
        if (!isGroup) {
            // live broadcasting profile, audience role
            mEngine.setChannelProfile(1);
            mEngine.setClientRole(2);
            mEngine.setEnableSpeakerphone(true);
            mEngine.enableAudio();
            // In this mode the local microphone stream stays muted, so the user only listens.
            mEngine.muteLocalAudioStream(true);
            // Token and optional info are null and the uid comes from UserUtil; ret is the SDK
            // result code, which is only logged.
            int ret = mEngine.joinChannel(null, channelId, null, UserUtil.getInstance().getUid());
            Logger.e(TAG, "加入导播情况-->" + ret);
        } else {
            // communication profile
            mEngine.setChannelProfile(0);
            mEngine.setEnableSpeakerphone(true);
            mEngine.enableAudio();
            // Both the local stream and all remote streams are unmuted, giving two-way group
            // audio.
            mEngine.muteLocalAudioStream(false);
            mEngine.muteAllRemoteAudioStreams(false);
            int ret = mEngine.joinChannel(null, channelId, null, UserUtil.getInstance().getUid());
            Logger.e(TAG, "加入群聊情况-->" + ret);
        }
    }

    public void muted(int uid, boolean isMuted) {
        if (mEngine == null) {
            Logger.e(TAG, "muted 声网初始化失败");
            reInit();
            if (mEngine == null) {
                Logger.e(TAG, "muted 1111 声网初始化失败");
                return;
            }
        }
        // Unlike joinChannel, a successful recreate falls through and the mute is applied.
        mEngine.muteRemoteAudioStream(uid, isMuted);
    }

    public void leaveChannel() {
        if (mEngine == null) {
            Logger.e(TAG, "leaveChannel 声网初始化失败");
            reInit();
            if (mEngine == null) {
                Logger.e(TAG, "leaveChannel 1111 声网初始化失败");
                return;
            }
        }
        mEngine.setEnableSpeakerphone(false);
        mEngine.leaveChannel();
    }

    public void setVolume(int second) {
        if (mEngine == null) {
            Logger.e(TAG, "setVolume 声网初始化失败");
            reInit();
            if (mEngine == null) {
                Logger.e(TAG, "setVolume 1111 声网初始化失败");
                return;
            }
        }
        // The argument is passed unchanged as the playback signal volume.
        mEngine.adjustPlaybackSignalVolume(second);
    }

    public void release() {
        if (mEngine == null) {
            Logger.e(TAG, "release 声网初始化失败");
            reInit();
            if (mEngine == null) {
                Logger.e(TAG, "release 1111 声网初始化失败");
                return;
            }
        }
        // Leaves the channel before the static destroy tears down the SDK engine; mEngine is
        // nulled so the next call recreates it.
        mEngine.leaveChannel();
        RtcEngine.destroy();
        if (observables != null) {
            observables.clear();
        }
        observables = null;
        mEngine = null;
    }

    private static final class AgoraHelperHolder {

        private static final AgoraHelper INSTANCE = new AgoraHelper();
    }

    /**
     * Callback contract for listeners added with register; both methods receive only the remote
     * uid.
     */
    public interface OnAgoraObservable {

        void onUserOffline(int uid);

        void onUserJoined(int uid);
    }
}
