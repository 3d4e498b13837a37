/*
 * Event object carrying the media picked in one pick and the activity that picked them; the first
 * list entry decides whether the pick counts as video, so the list must not be empty.
 */
package tv.focal.album.events;

import android.app.Activity;

import java.util.List;

import tv.focal.base.media.entity.BaseMedia;
import tv.focal.base.media.entity.VideoMedia;

/**
 * @Description 媒体选择完成
 */
public class MediaPickFinish {

    public Activity activity;
    public List<BaseMedia> mediaList;

    public MediaPickFinish(List<BaseMedia> mediaList, Activity activity) {
        this.mediaList = mediaList;
        this.activity = activity;
    }

    public boolean isVideoMedia() {
        return mediaList.get(0) instanceof VideoMedia;
    }

}
