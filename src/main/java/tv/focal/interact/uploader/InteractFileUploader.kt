/*
 * Carries out the Uploader step of a chat file message in two stages. First it puts the file to
 * OSS under a key built from the room, a random token and the file name. Then it asks
 * InteractAPI.identifyContent to review that key. The OSS put runs on the io scheduler, while
 * registering the receiver and calling the API happen on the main thread. A successful save
 * completes only later, in onMediaMessageFiltered, when the verdict with the matching token
 * arrives; a non-zero response code or any error in the chain ends the save at once with an
 * AVException.
 */
package tv.focal.interact.uploader

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVFile
import com.avos.avoscloud.ProgressCallback
import com.avos.avoscloud.SaveCallback
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import tv.focal.base.ContextUtil
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.util.UserUtil
import tv.focal.interact.model.InteractMessageFilterResult
import tv.focal.interact.receiver.FilteredMediaMessageReceiver
import tv.focal.profile.utils.AliOssUtils
import com.avos.avoscloud.upload.Uploader

/**
 * Uploads a chat room's image, voice or video file: the file goes to OSS, the backend is asked to
 * review it (identifyContent, with a token of this upload), and its verdict comes back into the
 * chat room as a message from "jubo". A file that passes gets the reviewed url; one that fails
 * ends the save with a YellowIdentifyException, and the message is not sent.
 */
class InteractFileUploader(
    private val file: AVFile,
    private val message: AVIMFileMessage,
    private val saveCallback: SaveCallback?,
    private val progressCallback: ProgressCallback?,
    private val uploadCallback: Uploader.UploadCallback
) : Uploader, FilteredMediaMessageReceiver.OnMediaMessageFilteredListener {

    /**
     * One token per uploader, used in the OSS key, in the review request and to match the verdict,
     * so each result can be tied to this upload.
     */
    private val uniqueToken = UUID.randomUUID().toString()
    /**
     * Anything that is neither a video nor an audio message is reviewed as an image.
     */
    private val contentType = when (message) {
        is AVIMVideoMessage -> InteractMessageFilterResult.CONTENT_VIDEO
        is AVIMAudioMessage -> InteractMessageFilterResult.CONTENT_AUDIO
        else -> InteractMessageFilterResult.CONTENT_IMAGE
    }
    private val receiver = FilteredMediaMessageReceiver(this)

    override fun execute() {
        // A message with no conversation id uses an empty room id for the key, the receiver and
        // the request.
        val roomId = message.conversationId ?: ""
        receiver.chatroomId = roomId
        Observable.fromCallable {
            val key = "interact/$roomId/$uniqueToken-${File(message.localFilePath).name}"
            AliOssUtils.getInstance(ContextUtil.getContext()).oss
                .putObject(PutObjectRequest("wanzi-product", key, message.localFilePath))
            key
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { key ->
                receiver.register()
                // The receiver is registered just before this request goes out, so a verdict that
                // comes back quickly is not missed.
                InteractAPI.identifyContent(UserUtil.getInstance().uid, uniqueToken, contentType, key, roomId)
            }
            .subscribe({ resp ->
                if (resp.code != 0) {
                    // Only a non-zero code ends the save here; with code 0 the receiver stays
                    // registered and the result arrives through onMediaMessageFiltered.
                    receiver.unregister()
                    saveCallback?.internalDone(AVException(AVException.OTHER_CAUSE, resp.message))
                }
            }, {
                receiver.unregister()
                // Covers failures of the OSS put and of the API call alike, and always unregisters
                // the receiver.
                saveCallback?.internalDone(AVException(it))
            })
    }

    /** The review's verdict on this upload. */
    override fun onMediaMessageFiltered(resultMessage: InteractMessageFilterResult) {
        // A result carrying another token belongs to another upload; it is ignored and the
        // receiver stays registered.
        if (resultMessage.uniqueToken != uniqueToken) return
        receiver.unregister()
        if (resultMessage.isFine) {
            // The reviewed url goes to uploadCallback under this token; after that the save
            // completes without error and progress is reported as 100.
            uploadCallback.finishedWithResults(uniqueToken, resultMessage.getResultUrl())
            saveCallback?.internalDone(null)
            progressCallback?.internalDone(100, null)
        } else {
            // The exception text falls back to the content type when the result has no msg.
            saveCallback?.internalDone(AVException(YellowIdentifyException(resultMessage.msg ?: contentType)))
        }
    }
}
