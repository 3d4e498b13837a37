/*
 * Video picker settings; pick hands this config to the media service's pickVideo.
 */
package tv.focal.base.modules.album;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

import tv.focal.base.media.entity.VideoMedia;

public class VideoConfig extends BaseConfig<VideoMedia, VideoConfig> {
  /**
   * Starts true, so preview is requested unless setNeedPreview(false) is called; beginPickVideo
   * sets it true again anyway.
   */
  private boolean needPreview = true;

  public boolean isNeedPreview() {
    return needPreview;
  }

  public VideoConfig setNeedPreview(boolean needPreview) {
    this.needPreview = needPreview;
    return this;
  }

  @Override
  public Observable<List<VideoMedia>> pick(Context context) {
    return MediaModule.getService().pickVideo(context, this);
  }
}
