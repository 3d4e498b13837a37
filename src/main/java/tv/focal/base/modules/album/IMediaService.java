/*
 * Provider contract for picking images or videos and previewing a video by Uri; ImageConfig,
 * VideoConfig and PreviewConfig call it with themselves as the config, and a null config is
 * allowed.
 */
package tv.focal.base.modules.album;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

import java.util.List;

import tv.focal.base.media.entity.ImageMedia;
import tv.focal.base.media.entity.VideoMedia;

/**
 * 替代 {@link tv.focal.base.modules.album.IAlbumProvider}
 */

@Deprecated
public interface IMediaService extends IProvider {

  Observable<List<ImageMedia>> pickImage(Context context, @Nullable ImageConfig config);

  Observable<List<VideoMedia>> pickVideo(Context context, @Nullable VideoConfig config);

  void previewVideo(Context context, Uri uri, @Nullable PreviewConfig config);
}
