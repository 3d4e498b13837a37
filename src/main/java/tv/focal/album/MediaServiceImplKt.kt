/*
 * Opens the album picker activity for an image or video pick and returns the chosen media as an
 * Observable. The create block launches the activity, then stores its emitter and the pick config
 * in shared fields and subscribes to MediaPickFinish events on the RxBus2 default bus. When an
 * event arrives, the listener copies the media, runs the optional preHandler, and on code 0 emits
 * the list, completes, clears the fields and closes the picker. Only the latest pick holds the
 * emitter, so an earlier pending pick stops receiving results once a new pick starts.
 */
package tv.focal.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import tv.focal.album.events.MediaPickFinish
import tv.focal.album.ui.BoxingActivity
import tv.focal.base.media.entity.BaseMedia
import tv.focal.base.media.entity.ImageMedia
import tv.focal.base.media.entity.VideoMedia
import tv.focal.base.modules.album.AlbumIntent
import tv.focal.base.modules.album.IMediaServiceKt
import tv.focal.base.modules.album.MediaPickConfig
import tv.focal.base.modules.album.PreviewConfig
import tv.focal.base.thirdparty.rxbus.RxBus2

@Route(path = "/media/service_impl_kt")
public class MediaServiceImplKt : IMediaServiceKt {

    /**
     * Set by each create block and read by the bus listener; null once a result has been emitted.
     */
    private var emitter: ObservableEmitter<Any>? = null

    private var pickConfig: MediaPickConfig? = null

    private var pickFinishDisposable: Disposable? = null

    override fun init(context: Context) {

    }

    /**
     * The picker opens at subscription time, not when this method returns, and every subscription
     * opens it again.
     */
    override fun pickImage(context: Context, config: MediaPickConfig): Observable<List<ImageMedia>> {
        return Observable
                .create<List<ImageMedia>> {
                    val intent = Intent(context, BoxingActivity::class.java)
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    if (config.needCrop) {
                        // 需要裁剪
                        intent.putExtra("type", "SINGLE_CROP")
                    } else {
                        intent.putExtra("type", "SINGLE_IMAGE")
                    }

                    intent.putExtra("is_new_api", true)
                    context.startActivity(intent)

                    // Widened so image and video picks share one emitter field; the listener emits
                    // a list of BaseMedia.
                    @Suppress("UNCHECKED_CAST")
                    emitter = it as ObservableEmitter<Any>
                    // 预处理图片资源
                    this.pickConfig = config
                    // Each pick replaces the previous bus listener, and the listener reads the
                    // current emitter.
                    listenerPickMediaFinish()
                }

    }

    override fun pickVideo(context: Context,
                           config: MediaPickConfig): Observable<List<VideoMedia>> {
        return Observable
                .create<List<VideoMedia>> {
                    val intent = Intent(context, BoxingActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    intent.putExtra("type", "VIDEO")

                    // 不需要预览时传入 app 标记
                    if (!config.needPreview) {
                        intent.putExtra("app", 1)
                    }

                    intent.putExtra("is_new_api", true)
                    context.startActivity(intent)

                    @Suppress("UNCHECKED_CAST")
                    emitter = it as ObservableEmitter<Any>
                    // 预处理视频资源
                    this.pickConfig = config
                    listenerPickMediaFinish()
                }

    }

    override fun previewVideo(context: Context,
                              uri: Uri,
                              previewConfig: PreviewConfig?) {
        // A null config throws, and a config with selection enabled launches nothing.
        if (previewConfig == null) {
            throw NullPointerException()
        }

        if (!previewConfig.isEnableSelect) {
            // 不需要选择
            AlbumIntent.launchOnlyPreviewVideoWithoutSelection(context as Activity, uri.toString())
        }
    }

    private fun listenerPickMediaFinish() {
        val observable = RxBus2.getDefault().toObservable(MediaPickFinish::class.java)
        // Disposing the previous subscription keeps a single listener on the bus.
        pickFinishDisposable?.dispose()
        pickFinishDisposable = observable.subscribe(object : Consumer<MediaPickFinish> {
            override fun accept(t: MediaPickFinish) {
                val isVideo = t.isVideoMedia
                var code = 0
                val outputList = mutableListOf<BaseMedia>()

                if (isVideo) {
                    for (media in t.mediaList) {
                        val videoMedia = media as VideoMedia
                        outputList.add(videoMedia)
                    }

                    // With no config or no preHandler the code is 0; a preHandler returning, say,
                    // 1 suppresses emission and leaves the picker open with the emitter still set.
                    code = pickConfig?.preHandler?.preHandle(outputList) ?: 0
                } else {
                    for (media in t.mediaList) {
                        val imageMedia = media as ImageMedia
                        outputList.add(imageMedia)
                    }
                    code = pickConfig?.preHandler?.preHandle(outputList) ?: 0
                }

                if (code == 0) {
                    emitter?.onNext(outputList)
                    emitter?.onComplete()

                    // Clearing the fields means a later finish event calls nothing on an emitter
                    // until the next pick sets one.
                    emitter = null
                    pickConfig = null

                    t.activity.finish()
                }
            }

        })
    }

}
