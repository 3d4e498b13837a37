/*
 * Opens the album picker activity for images or videos and returns an Observable that delivers
 * what the user picked. Each pick stores its subscriber's emitter in one shared field when
 * subscribed. init subscribes to MediaPickFinish events on RxBus2 and forwards each event's list
 * to that emitter, then completes it and clears the field. init must run before a pick result
 * arrives, and only the most recently subscribed pick receives the result.
 */
package tv.focal.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import tv.focal.album.events.MediaPickFinish;
import tv.focal.album.ui.BoxingActivity;
import tv.focal.base.media.entity.BaseMedia;
import tv.focal.base.media.entity.ImageMedia;
import tv.focal.base.media.entity.VideoMedia;
import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.base.modules.album.IMediaService;
import tv.focal.base.modules.album.ImageConfig;
import tv.focal.base.modules.album.PreviewConfig;
import tv.focal.base.modules.album.VideoConfig;
import tv.focal.base.thirdparty.rxbus.RxBus2;

@Route(path = "/media/service_impl")
public class MediaServiceImpl implements IMediaService {
    /**
     * A single slot shared by all picks; a newer subscription replaces an older one.
     */
    private ObservableEmitter<List<BaseMedia>> emitter;
    @Override
    public Observable<List<ImageMedia>> pickImage(Context context, ImageConfig config) {
        Intent intent = new Intent(context, BoxingActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null config falls back to plain single-image picking without crop.
        if (config != null && config.isNeedCrop()) {
            intent.putExtra("type", "SINGLE_CROP");
        }else {
            intent.putExtra("type", "SINGLE_IMAGE");
        }
        context.startActivity(intent);

        // The emitter is captured only on subscription; the map keeps only ImageMedia items, so a
        // result holding only videos yields an empty list.
        return Observable.<List<BaseMedia>>create(emitter -> {
            this.emitter = emitter;
        }).map(list -> {
            List<ImageMedia> imageMediaList = new ArrayList<>();
            for (BaseMedia baseMedia : list) {
                if (baseMedia instanceof ImageMedia) {
                    imageMediaList.add((ImageMedia) baseMedia);
                }
            }
            return imageMediaList;
        });

    }

    @Override
    public Observable<List<VideoMedia>> pickVideo(Context context, VideoConfig videoConfig) {
        Intent intent = new Intent(context, BoxingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", "VIDEO");
        // videoConfig must be non-null; the "app" extra is added only when no preview is wanted.
        if (!videoConfig.isNeedPreview()) {
            intent.putExtra("app", 1);
        }
        context.startActivity(intent);

        return Observable.<List<BaseMedia>>create(emitter -> {
            this.emitter = emitter;
        }).map(list -> {
            List<VideoMedia> videoMediaList = new ArrayList<>();
            for (BaseMedia baseMedia : list) {
                if (baseMedia instanceof VideoMedia) {
                    videoMediaList.add((VideoMedia) baseMedia);
                }
            }
            return videoMediaList;
        });

    }

    @Override
    public void previewVideo(Context context, Uri videoUri, PreviewConfig previewConfig) {
        if (previewConfig.isEnableSelect()) {

        }else {
            // The context is cast to Activity, so callers must pass an Activity here.
            AlbumIntent.launchOnlyPreviewVideoWithoutSelection((Activity)context, videoUri.toString());
        }
    }

    @Override
    public void init(Context context) {
        // Delivers one result and then clears the emitter, so later events are dropped until the
        // next pick subscribes.
        RxBus2.getDefault().toObservable(MediaPickFinish.class).subscribe(mediaPickFinish -> {
            if (emitter != null) {
                emitter.onNext(mediaPickFinish.mediaList);
                emitter.onComplete();
                emitter = null;
            }

        });

    }
}
