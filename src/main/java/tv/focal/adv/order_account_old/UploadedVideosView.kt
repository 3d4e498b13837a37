/*
 * While attached, each chosen video path is uploaded through AdvVideoUploader and gets a new
 * adapter item. Upload progress then updates that item or removes it on failure, and also sets the
 * AdvUploadStore busy flag. Both subscriptions share one CompositeDisposable, which is created on
 * attach and disposed on detach. The adapter must be an UploadedAdvVideoAdapter, or the casts
 * throw.
 */
package tv.focal.adv.order_account_old

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import tv.focal.adv.R
import tv.focal.adv.store.AdvUploadStore
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.subject.AdvVideoChosenSubject
import tv.focal.base.subject.UploadProgressSubject
import tv.focal.upload.AdvVideoUploader

class UploadedVideosView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private lateinit var disposable: CompositeDisposable

    companion object {
        private val UPLOAD_SUCCESS = 0;
        private var UPLOAD_FAIL = 1;
        private var UPLOADING = 2;
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh container per attach, since the previous one is disposed on detach
        disposable = CompositeDisposable()
        disposable.add(
            AdvVideoChosenSubject.asObservable().subscribe { bundle ->
                AdvVideoUploader.getInstance()
                    .uploadAdvVideo("", Uri.parse(bundle.getString("path")))
                (adapter as UploadedAdvVideoAdapter).addVideoItem()
            }
        )
        // isUploading is true only for status 2, the UPLOADING code, so a success or failure event
        // clears it before the item changes.
        disposable.add(
            UploadProgressSubject.getInstance().asObservable().subscribe { uploadResult ->
                AdvUploadStore.isUploading = uploadResult.status == 2
                val videoAdapter = adapter as UploadedAdvVideoAdapter
                // A status outside the three constants leaves the list unchanged.
                when (uploadResult.status) {
                    UPLOAD_SUCCESS -> updateLoadingProgress(100)
                    UPLOAD_FAIL -> (adapter as UploadedAdvVideoAdapter).removeVideoItem()
                    UPLOADING -> updateLoadingProgress(uploadResult.progress);
                }
            }
        )
    }

    /**
     * When the item at position 1 is laid out, its progress view is set directly. Then a rebind of
     * that position is requested.
     */
    private fun updateLoadingProgress(progress:Int){
        layoutManager?.findViewByPosition(1)?.apply {
            findViewById<LoadingVideoView>(R.id.loadingVideoView).uploadingProgress = progress;
        }
        adapter?.notifyItemChanged(1);
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
    }



}
