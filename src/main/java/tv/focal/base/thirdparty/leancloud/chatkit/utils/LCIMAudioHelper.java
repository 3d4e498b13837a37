/*
 * Process-wide singleton holding at most one MediaPlayer. stopPlayer stops and releases that
 * player and clears the field, under the instance lock.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.media.MediaPlayer;

/**
 * 语音消息的播放器，同一时间只播放一条
 */
public class LCIMAudioHelper {

    private static final LCIMAudioHelper INSTANCE = new LCIMAudioHelper();

    private MediaPlayer mediaPlayer;

    private LCIMAudioHelper() {
    }

    public static LCIMAudioHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stops and releases the player; does nothing when nothing is playing.
     */
    public synchronized void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field after release is what makes a second stopPlayer call a no-op.
            mediaPlayer = null;
        }
    }
}
