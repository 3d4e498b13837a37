/*
 * ARouter service contract for picking media and previewing a video. The pick calls return
 * Observables of the chosen media, shaped by a MediaPickConfig.
 */
package tv.focal.base.modules.album

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable
import tv.focal.base.media.entity.ImageMedia
import tv.focal.base.media.entity.VideoMedia

interface IMediaServiceKt : IProvider {
    fun pickVideo(context: android.content.Context, config: MediaPickConfig) : Observable<List<VideoMedia>>
    fun pickImage(context: android.content.Context, config: MediaPickConfig) : Observable<List<ImageMedia>>
    /**
     * previewConfig may be null, and nothing is returned.
     */
    fun previewVideo(context: android.content.Context, videoUri: Uri, previewConfig: PreviewConfig?)
}
