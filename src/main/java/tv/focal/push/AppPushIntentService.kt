/*
 * Handles callbacks from the igexin push SDK. Pass-through message payloads are decoded from bytes
 * to a string and parsed with Gson into a MessagePayload, which PushMessageDelegate then handles.
 * A newly assigned client id is logged and reported through PushUtil. The other callbacks do
 * nothing.
 */
package tv.focal.push

import android.content.Context
import androidx.annotation.RequiresApi
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.logger.Logger
import tv.focal.base.domain.push.MessagePayload
import tv.focal.base.util.GsonUtils
import tv.focal.base.util.PushUtil

/**
 * 处理个推消息
 */
class AppPushIntentService : GTIntentService() {

    /**
     * Built once per service instance, with the service itself as context, and fed every
     * successfully parsed payload.
     */
    private val pushMessageDelegate = PushMessageDelegate(this)

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    @RequiresApi(api = 26)
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
         Logger.d("GTIntentService onReceiveMessageData -> " + msg)
        try {
            val payload = msg.payload
            // Kotlin's String(ByteArray) decodes as UTF-8. Any exception thrown while parsing or
            // delegating is caught below and only printed, so that message is dropped.
            val messagePayload = GsonUtils.parse2Obj(
                String(payload),
                MessagePayload::class.java
            )

            pushMessageDelegate.handleMessagePayload(messagePayload)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs whenever the SDK assigns a client id; each id is passed on with the callback's context.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Logger.e("GTIntentService onReceiveClientId -> " + "clientid = " + clientid);
        // 上报信息
        PushUtil.reportClientId(context, clientid)
    }

    /**
     * Online state, command results, and notification arrival and click events are received but
     * ignored.
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {

    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {

    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {

    }

}
