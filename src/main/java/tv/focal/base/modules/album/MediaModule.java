/*
 * Entry point to the media service: getService fetches IMediaService from ARouter by type, and the
 * factories return preset configs ready for pick or preview.
 */
package tv.focal.base.modules.album;

import com.alibaba.android.arouter.launcher.ARouter;

@Deprecated
public class MediaModule {
  public static IMediaService getService() {
    return ARouter.getInstance().navigation(IMediaService.class);
  }

  public static ImageConfig pickImageSingleCrop() {
    // Single-image crop sets needCrop true and multi false; beginPickImage leaves both at their
    // false defaults.
    return new ImageConfig().setNeedCrop(true).setMulti(false);
  }

  public static ImageConfig pickImageSingle() { return new ImageConfig().setNeedCrop(false).setMulti(false); }

  public static ImageConfig beginPickImage() {
    return new ImageConfig();
  }

  public static VideoConfig beginPickVideo() {
    return new VideoConfig().setNeedPreview(true).setMulti(false);
  }

  public static PreviewConfig beginPreviewVideo(String url) {
    return new PreviewConfig().setUrl(url);
  }
}
