/*
 * Uploads each chosen image path through AdvImageUploader and adds an adapter item for it. It then
 * updates that item on progress or removes it on failure. Both subscriptions share one
 * CompositeDisposable, which is created on attach and disposed on detach. The adapter must be an
 * UploadedAdvImageAdapter, or the casts throw.
 */
package tv.focal.adv.order_account_old

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import tv.focal.adv.R
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.subject.AdvImageChosenSubject
import tv.focal.base.subject.UploadProgressSubject
import tv.focal.upload.AdvImageUploader

class UploadedImagesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private lateinit var disposable: CompositeDisposable

    companion object {
        private val UPLOAD_SUCCESS = 0
        private var UPLOAD_FAIL = 1
        private var UPLOADING = 2
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A fresh container per attach, since the previous one is disposed on detach
        disposable = CompositeDisposable()

        disposable.add(
            AdvImageChosenSubject.asObservable().subscribe { bundle ->
                AdvImageUploader.getInstance()
                    .uploadAdvImage("", Uri.parse(bundle.getString("path")))
                (adapter as UploadedAdvImageAdapter).addImageItem()
            }
        )

        disposable.add(
            UploadProgressSubject.getInstance().asObservable().subscribe { uploadResult ->
                val imageAdapter = adapter as UploadedAdvImageAdapter
                // Status codes are matched against the companion constants. Any other status is
                // ignored, and success always shows 100.
                when (uploadResult.status) {
                    UPLOAD_SUCCESS -> updateLoadingProgress(100)
                    UPLOAD_FAIL -> (adapter as UploadedAdvImageAdapter).removeImageItem()
                    UPLOADING -> updateLoadingProgress(uploadResult.progress);
                }
            }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
    }

    /**
     * When the item at position 1 is laid out, the progress is written straight into its
     * LoadingVideoView. Then the adapter is asked to rebind that position.
     */
    private fun updateLoadingProgress(progress: Int) {
        layoutManager?.findViewByPosition(1)?.apply {
            findViewById<LoadingVideoView>(R.id.loadingVideoView).uploadingProgress = progress;
        }
        adapter?.notifyItemChanged(1);
    }
}
