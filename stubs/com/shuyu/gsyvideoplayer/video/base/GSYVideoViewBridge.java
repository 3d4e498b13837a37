/* Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java:7.1.2), which no registry serves: what a player view asks of its manager. */
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public interface GSYVideoViewBridge {
    IPlayerManager getPlayer();

    void stop();

    void releaseMediaPlayer();
}
