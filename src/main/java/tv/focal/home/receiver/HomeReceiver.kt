/*
 * Reacts to upload result broadcasts. On success it reads a result code from the request's data
 * bundle and shows a toast chosen by that code. On failure, if the held activity is still usable,
 * it shows a confirm dialog, and confirming it retries the upload through the upload provider with
 * the request's id and local video path. The activity is held weakly so this registered receiver
 * does not keep it alive.
 */
package tv.focal.home.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import java.lang.ref.WeakReference
import tv.focal.base.R
import tv.focal.base.modules.ModuleProviders
import tv.focal.base.view.ConfirmDialog
import tv.focal.base.view.listener.IDialogCallback
import tv.focal.upload.FileUploadRequest

class HomeReceiver(activity: Activity) : BroadcastReceiver() {

    /**
     * Each use calls get() again, because the activity can be collected at any time.
     */
    private val mRefActivity: WeakReference<Activity> = WeakReference(activity)

    companion object {
        private val TAG: String = HomeReceiver::class.java.canonicalName!!
    }

    private fun isUiContextAvailable(): Boolean {
        val activity = mRefActivity.get()
        // A dialog needs a live window, so this is true only while the activity is still reachable
        // and neither destroyed nor finishing.
        return activity != null && !activity.isDestroyed && !activity.isFinishing
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if ("tv.focal.android.intent.action.UPLOAD_FILE_SUCCESS" == action) {
            // Get the upload item
            val item = intent.getParcelableExtra<FileUploadRequest>("file_upload_request")
            item.data.getBoolean("is_in_video_serial_mode")
            val resultCode = item.data.getInt("file_upload_result_code")
            // A code of 0 shows the plain success toast, 162 shows the
            // upload_video_success_but_programme_is_over toast, and any other code shows nothing.
            if (resultCode == 0) {
                ToastUtils.showShort(R.string.upload_video_success)
            } else if (resultCode == 162) {
                ToastUtils.showShort(R.string.upload_video_success_but_programme_is_over)
            }
        } else if ("tv.focal.android.intent.action.UPLOAD_FILE_FAILED" == action) {
            // Only the failure path checks the activity, because only it needs the activity for a
            // dialog; the toasts do not.
            if (!isUiContextAvailable()) {
                return
            }
            // Get the upload item
            val item = intent.getParcelableExtra<FileUploadRequest>("file_upload_request")

            val localVideoUrl = item.data.getString("local_video_url_key")
            ConfirmDialog(mRefActivity.get()!!)
                    .setContentText(R.string.upload_video_failed)
                    .setConfirmText(R.string.upload_video_again)
                    .showDialog(0, item, object : IDialogCallback {
                        override fun onResult(code: Int, success: Boolean, data: Any?) {
                            if (success) {
                                // This runs when the user answers the dialog, so the activity is
                                // read again at that moment and passed on even if it is null by
                                // then.
                                ModuleProviders.getInstance().uploadProvider.uploadSerialVideo(mRefActivity.get(), item.id, localVideoUrl)
                            }
                        }
                    })
        }
    }
}
