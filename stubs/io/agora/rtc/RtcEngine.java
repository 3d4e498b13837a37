/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk 3.x), which no registry serves:
 * there is no voice service here, so the engine keeps its settings but joins no channel: joinChannel
 * answers with a negative error code and no user ever joins. */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    /** The SDK's "not ready" error, returned negated. */
    private static final int ERR_NOT_READY = 3;

    private static RtcEngine instance;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String logFile;
    private int channelProfile;
    private int clientRole;
    private boolean speakerphone;
    private boolean audioEnabled;
    private boolean videoEnabled = true;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private int playbackSignalVolume = 100;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    /**
     * Only stored: no audio route changes here, unlike Agora's engine.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    /** No remote user is ever in a channel here, so there is no one to mute. */
    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackSignalVolume = volume;
        return 0;
    }

    /**
     * Always fails with -3 and never calls onUserJoined, unlike Agora's engine, which joins the
     * channel and returns 0 on success.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return -ERR_NOT_READY;
    }

    public int leaveChannel() {
        return 0;
    }
}
