/*
 * Receives LeanCloud messages and passes parsed filter results to an optional listener. register
 * and unregister add and remove this instance on the LeanCloudUtil singleton. For each message,
 * onReceive first applies filterMessage: the sender must be "jubo" and the receiver must equal
 * chatroomId. Of those messages, only cmd 2 with a non-null origin is parsed into
 * InteractMessageFilterResult and handed to the listener. chatroomId must be set before matching
 * messages arrive.
 */
package tv.focal.interact.receiver

import android.text.TextUtils
import android.util.Log
import org.json.JSONObject
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil
import tv.focal.base.util.GsonUtils
import tv.focal.interact.model.InteractMessageFilterResult

class FilteredMediaMessageReceiver(private val onMediaMessageFilteredListener: OnMediaMessageFilteredListener?) : LeanCloudUtil.OnReceiveMessage {

    /**
     * Compared with the receiver of every incoming message; only an exact match lets a message
     * through.
     */
    var chatroomId: String = ""
    fun register() {
        LeanCloudUtil.getInstance().register(this)
    }

    fun unregister() {
        LeanCloudUtil.getInstance().unregister(this)
    }

    interface OnMediaMessageFilteredListener {
        fun onMediaMessageFiltered(resultMessage: InteractMessageFilterResult)
    }

    override fun onReceive(cmd: Int, sender: String?, receiver: String?, action: Int,
                           text: String?, origin: JSONObject?) {
        Log.i(TAG, "onReceive: FilteredMediaMessageReceiver ================================")
        Log.i(TAG, String.format("cmd: %d, action: %d, sender: %s, receiver: %s, text: %s", cmd, action, sender, receiver, text))
        Log.i(TAG, "onReceive: FilteredMediaMessageReceiver ================================")
        // Parse errors and listener exceptions are caught and logged, so they never leave
        // onReceive.
        try {
            if (!filterMessage(sender, receiver)) return
            if (cmd == 2) {
                if (origin != null) {
                    // The whole origin JSON is parsed, not the text argument.
                    val resultMessage = GsonUtils.parse2Obj(origin.toString(), InteractMessageFilterResult::class.java)
                    onMediaMessageFilteredListener?.onMediaMessageFiltered(resultMessage)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

    }

    private fun filterMessage(sender: String?, receiver: String?): Boolean {
        // TextUtils.equals is null-safe and returns true when both arguments are null.
        return TextUtils.equals(sender, "jubo") &&
                TextUtils.equals(chatroomId, receiver)
    }

    companion object {
        /**
         * javaClass here is the companion object's class, so the tag is the receiver's name
         * followed by ".Companion".
         */
        val TAG = javaClass.canonicalName!!
    }
}
