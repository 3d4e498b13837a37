/* Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java:7.1.2), which no registry serves: the shared
 * manager. It keeps the option list and the player view that started playing last; there is no
 * media player behind it, so getPlayer() is null and stop/release have nothing to stop.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    /**
     * The options are kept but never applied, since no player engine reads them here.
     */
    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private StandardGSYVideoPlayer listener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Ends the current video: its view hears onCompletion and is back to normal. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer current = INSTANCE.listener;
        INSTANCE.listener = null;
        if (current != null) {
            current.onCompletion();
        }
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    /** The player view that plays now; it is told when all videos are released. */
    public void setListener(StandardGSYVideoPlayer listener) {
        this.listener = listener;
    }

    @Override
    public IPlayerManager getPlayer() {
        return null;
    }

    @Override
    public void stop() {
    }

    @Override
    public void releaseMediaPlayer() {
    }
}
