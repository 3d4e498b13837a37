/*
 * Extends the camera RecordActivity so a finished capture opens ImageAndVideoPreviewActivity and
 * the result goes back to the chat input bar. onVideoRecordFinished stores the capture and starts
 * the preview. The preview's answer arrives as a Boolean on the "Event.interact.finish.preview"
 * bus channel. On false the capture is posted through EventBus as an LCIMInputBottomBarRecordEvent
 * carrying the caller's tag, and the activity finishes in both cases.
 */
package tv.focal.interact.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import de.greenrobot.event.EventBus

import io.reactivex.functions.Consumer

import tv.focal.aiyacamera.events.VideoRecordFinish
import tv.focal.aiyacamera.mycamerarender.ImageAndVideoPreviewActivity
import tv.focal.aiyacamera.mycamerarender.RecordActivity
import tv.focal.base.rxbus.RxManager
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent

class VideoRecordActivity : RecordActivity() {
    /**
     * Set only in onVideoRecordFinished. The preview subscription reads it, so a preview event
     * must come after a capture has finished.
     */
    private lateinit var videoRecordFinish: VideoRecordFinish
    /**
     * Caller-supplied tag from the ARG_EVENT_TAG extra, used as the log tag and passed in each
     * posted event.
     */
    private lateinit var tag: String
    private val rxManager = RxManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = intent.getStringExtra(ARG_EVENT_TAG)
        rxManager.on("Event.interact.finish.preview", Consumer <Any> { o ->
            val justFinish = o as Boolean
            Log.i(tag, "================ justFinish = " + justFinish + ", isVideo=" + videoRecordFinish.isVideo)
            // true finishes without posting. false posts code 5 with the duration as an int for a
            // video, or code 6 with -1 for an image.
            if (!justFinish) {
                if (videoRecordFinish.isVideo) {
                    EventBus.getDefault().post(LCIMInputBottomBarRecordEvent(5, videoRecordFinish.previewUrl, videoRecordFinish.duration.toInt(), tag))
                } else {
                    EventBus.getDefault().post(LCIMInputBottomBarRecordEvent(6, videoRecordFinish.previewUrl, -1, tag))
                }
            }
            finish()
        })
    }

    override protected fun onVideoRecordFinished(finish: VideoRecordFinish) {
        val path = finish.previewUrl
        videoRecordFinish = finish
        Log.i(tag, "================= isvideo = " + videoRecordFinish.isVideo + ", path = " + videoRecordFinish.previewUrl)

        val intent = Intent()
        intent.setClass(applicationContext, ImageAndVideoPreviewActivity::class.java)
        // Video paths go under the "Video" extra and image paths under "File".
        if (finish.isVideo) {
            intent.putExtra("Video", path)
        } else {
            intent.putExtra("File", path)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the bus subscription so the destroyed activity no longer receives preview events.
        rxManager.clear()
    }

    companion object {
        val ARG_EVENT_TAG = "_arg_event_tag"
    }
}
