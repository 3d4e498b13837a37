/*
 * Holds one static single-stream SoundPool and loads two raw sounds into it in init. play then
 * plays a sound by id. init must run before play, since mSoundPlayer stays null until then.
 */
package tv.focal.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import tv.focal.base.R;

/**
 * 音频工具类
 */
public class SoundPoolUtil {

    //上下文
    static Context mContext = null;

    //便于调用
    public static SoundPoolUtil soundPlayUtil;
    //实例化
    public static SoundPool mSoundPlayer;

    /**
     * SoundPoolUtil初始化
     */
    public static SoundPoolUtil init(Context mContext) {

        // Only the wrapper instance is reused. Each init call builds a new SoundPool, stores it in
        // mSoundPlayer and loads both sounds again.
        if (soundPlayUtil == null)
            soundPlayUtil = new SoundPoolUtil();
        // Uses SoundPool.Builder on API 21 and up, and the older constructor on the music stream
        // below that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mSoundPlayer = new SoundPool.Builder().setMaxStreams(1).build();
        }else {
            mSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        SoundPoolUtil.mContext = mContext;
        // The sound ids returned by load are not kept, so callers must know which id to pass to
        // play.
        mSoundPlayer.load(mContext, R.raw.base_danmaku_pressed, 1);
        mSoundPlayer.load(mContext, R.raw.base_danmaku_send, 1);
        return soundPlayUtil;
    }


    /**
     * 播放声音
     */
    public static void play(int soundID) {

        // Plays at full left and right volume, priority 0, no loop, normal rate.
        mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);

    }

}
