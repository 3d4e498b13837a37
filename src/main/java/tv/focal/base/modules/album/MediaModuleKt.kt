/*
 * Shortcut for media picking that looks up the IMediaServiceKt implementation through ARouter and
 * calls it with a default MediaPickConfig.
 */
package tv.focal.base.modules.album

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable
import tv.focal.base.media.entity.ImageMedia
import tv.focal.base.media.entity.VideoMedia

object MediaModuleKt {
    fun pickVideo(context: android.content.Context) : Observable<List<VideoMedia>>{
        return service.pickVideo(context, MediaPickConfig())
    }
    fun pickImage(context: android.content.Context) : Observable<List<ImageMedia>>{
        return service.pickImage(context, MediaPickConfig())
    }

    /**
     * The service is looked up again on every access rather than cached.
     */
    val service : IMediaServiceKt
        get() {
             return  ARouter.getInstance().navigation(IMediaServiceKt::class.java)
        }
}
