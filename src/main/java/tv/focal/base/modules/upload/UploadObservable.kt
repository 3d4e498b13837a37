package tv.focal.base.modules.upload

import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * An upload stream of results that also holds an optional progress listener.
 */
abstract class UploadObservable : Observable<UploadResult>(){

    private var progressListener : IUploadProgress? = null
    //LifecycleOwner被destroy的时候，取消上传
    var cancelOnLifeOwnerDestroy = false

    /**
     * Returns this, so calls can be chained.
     */
    fun setProgressListener(listener: IUploadProgress) : UploadObservable{
        this.progressListener = listener
        return this
    }

    /**
     * Returns null until a listener has been set.
     */
    fun getProgressListener() : IUploadProgress?{
        return this.progressListener
    }

    fun bindLifeOwner(owner: LifecycleOwner) : UploadObservable {
        compose(
                AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle()
        )
        return this
    }
}
