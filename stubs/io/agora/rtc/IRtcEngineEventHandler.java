/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk 3.x), which no registry serves:
 * the callbacks the engine reports channel events to. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
