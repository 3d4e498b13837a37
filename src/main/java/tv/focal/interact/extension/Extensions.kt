/*
 * Adds an AVFile save path that uploads through an uploader tied to an IM file message.
 * saveInBackground2 uploads only when the file has no objectId yet. getUploader2 builds the
 * uploader and writes the server's results back onto the file.
 */
package tv.focal.interact.extension

import com.avos.avoscloud.AVFile
import com.avos.avoscloud.AVUtils
import com.avos.avoscloud.ProgressCallback
import com.avos.avoscloud.SaveCallback
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage
import com.avos.avoscloud.upload.Uploader
import com.avos.avoscloud.upload.UrlDirectlyUploader
import tv.focal.interact.uploader.InteractFileUploader

@Synchronized
 fun AVFile.saveInBackground2(message: AVIMFileMessage, filePath: String?, saveCallback: SaveCallback?, progressCallback: ProgressCallback?) {
        // An existing objectId means the file is already saved, so the callbacks get immediate
        // success and progress 100 without any upload.
        if (AVUtils.isBlankString(objectId)) {
            getUploader2(message, saveCallback, progressCallback).execute()
        } else {
            saveCallback?.internalDone(null)
            if (progressCallback != null) {
                progressCallback.internalDone(100, null)
            }
        }
    }

fun AVFile.getUploader2(message: AVIMFileMessage, saveCallback: SaveCallback?, progressCallback: ProgressCallback?): Uploader {
    val callback = object : Uploader.UploadCallback {

        override fun finishedWithResults(result: String?, url: String?) {
            // The same result string becomes both objectId and name.
            this@getUploader2.objectId = result

            this@getUploader2.name = result

            this@getUploader2.url = url

        }
    }
    // With no url the content is uploaded along with the message; with a url the file is
    // registered directly, without the message.
    return if (AVUtils.isBlankString(url))
        InteractFileUploader(this, message, saveCallback, progressCallback, callback)
    else
        UrlDirectlyUploader(this, saveCallback, progressCallback, callback)
}
