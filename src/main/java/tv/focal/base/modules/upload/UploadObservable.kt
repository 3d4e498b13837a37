/*
 * Observable of upload results that also holds a progress listener and a cancel-on-destroy flag
 * for the concrete upload to read. bindLifeOwner wraps it so the subscription ends with a
 * LifecycleOwner, and both settings are copied to the wrapper and back to the source.
 */
package tv.focal.base.modules.upload

import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer

abstract class UploadObservable : Observable<UploadResult>(){

    private var progressListener : IUploadProgress? = null
    //LifecycleOwner被destroy的时候，取消上传
    var cancelOnLifeOwnerDestroy = false

    fun setProgressListener(listener: IUploadProgress) : UploadObservable{
        this.progressListener = listener
        return this
    }

    fun getProgressListener() : IUploadProgress?{
        return this.progressListener
    }

    /**
     * Returns a new UploadObservable whose subscription runs through the lifecycle-bound stream.
     * Settings present now are copied onto the wrapper, and any set on the wrapper later are
     * pushed back to the source when it is subscribed.
     */
    fun bindLifeOwner(owner: LifecycleOwner) : UploadObservable {
        val source = this
        val bound = compose(
                AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle<UploadResult>()
        )
        val wrapped = object : UploadObservable() {
            override fun subscribeActual(observer: Observer<in UploadResult>) {
                // Copying at subscribe time means a listener or flag set on the returned wrapper
                // still reaches the source that does the upload. A null listener on the wrapper
                // leaves the source's listener unchanged.
                getProgressListener()?.let { source.setProgressListener(it) }
                source.cancelOnLifeOwnerDestroy = cancelOnLifeOwnerDestroy
                bound.subscribe(observer)
            }
        }
        progressListener?.let { wrapped.setProgressListener(it) }
        wrapped.cancelOnLifeOwnerDestroy = cancelOnLifeOwnerDestroy
        return wrapped
    }
}
