/* Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java:7.1.2), which no registry serves: a decoding engine; the stand-in has none. */
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();

    void setNeedMute(boolean needMute);
}
