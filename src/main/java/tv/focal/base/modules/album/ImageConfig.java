/*
 * Image picker settings; pick passes this config to the media service, and getPath turns the
 * picked media into file paths.
 */
package tv.focal.base.modules.album;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import tv.focal.base.media.entity.BaseMedia;
import tv.focal.base.media.entity.ImageMedia;

public class ImageConfig extends BaseConfig<ImageMedia, ImageConfig> {
  private boolean needCrop;

  public boolean isNeedCrop() {
    return needCrop;
  }

  public ImageConfig setNeedCrop(boolean needCrop) {
    this.needCrop = needCrop;
    return this;
  }

  @Override
  public Observable<List<ImageMedia>> pick(Context context) {
    return MediaModule.getService().pickImage(context, this);
  }

  public Single<List<String>> getPath(Context context) {
    // Flattens every emitted list, keeps each item's path and gathers all of them into one list,
    // emitted only once pick completes.
    return pick(context)
        .flatMap(Observable::fromIterable)
        .map(BaseMedia::getPath)
        .toList();
  }
}
