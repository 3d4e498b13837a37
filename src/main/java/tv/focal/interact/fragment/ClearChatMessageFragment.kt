/*
 * Shows a confirmation dialog that cannot be cancelled and, on confirm, clears the chat with one
 * user from this device. Confirming opens the LeanCloud client and gets the conversation between
 * the target user and the signed-in user. It then queries that conversation's messages and removes
 * each one from the local cache before the dialog dismisses itself. The target user's id comes
 * from the arguments set by getInstance. show replaces any dialog already registered under TAG.
 * Window size, dimming and animation are applied in onStart, because by then the dialog's window
 * exists.
 */
package tv.focal.interact.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.thirdparty.leancloud.createConversation
import tv.focal.base.thirdparty.leancloud.openLeanCloud
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.debugToast
import tv.focal.interact.R

/**
 * Confirmation dialog for clearing chat messages.
 */
class ClearChatMessageFragment : DialogFragment() {

    // Kept in the arguments, so a dialog rebuilt after a rotation still clears the same chat.
    private val targetUserId: Int get() = arguments?.getInt(ARG_TARGET_USER_ID) ?: 0
    private var userProfile: UserProfile? = null

    /**
     * Turning off both back-press and outside-touch cancelling means only the two buttons can
     * close the dialog. The transparent window background leaves the look of the dialog to the
     * inflated layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(STYLE_NO_TITLE, 0)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_clear_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    /**
     * Sizing and dimming are done here rather than in onCreateDialog because the window is
     * attached by onStart.
     */
    override fun onStart() {
        super.onStart()
        setupDialogAttributes()
        // The width is 70% of the screen width in landscape and 72% otherwise, truncated to whole
        // pixels. For example, a 1080 px wide screen gives 756 px or 777 px. The height wraps the
        // content.
        dialog?.window?.setLayout(
            if (context!!.resources.getBoolean(R.bool.is_landscape)) (DeviceUtil.sScreenWidthPx * 0.7).toInt() else (DeviceUtil.sScreenWidthPx * 0.72).toInt(),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setWindowAnimations(R.style.app_menu_popup_style)
    }

    /**
     * Cancel only dismisses. Confirm leaves the dialog open until the cache removal finishes, so a
     * failure keeps it on screen.
     */
    private fun setUpViews() {
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            clearChatMessage()
        }
    }

    private fun clearChatMessage() {
        // The conversation with the user is the unique one of the two, as the private chat finds
        // it; its messages (up to the SDK's limit of 1000) leave this device's cache.
        openLeanCloud().flatMap {
            it.createConversation(listOf(targetUserId.toString(), UserUtil.getInstance().uid.toString()), userProfile?.nickname.orEmpty())
        }.subscribe({ conversation ->
            conversation.queryMessages(1000, object : AVIMMessagesQueryCallback() {
                override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                    // A query error only shows a debug toast and keeps the dialog open, so the
                    // user can try again or cancel.
                    if (e != null) {
                        debugToast(e.message)
                    } else {
                        messages?.forEach { conversation.removeFromLocalCache(it) }
                        dismiss()
                    }
                }
            })
        }, {
            // Errors from opening the client or creating the conversation end here, and the dialog
            // stays open.
            debugToast(it.message)
        })
    }

    /**
     * Dims the content behind the dialog to 0.4 by adding FLAG_DIM_BEHIND to the existing flags
     * instead of replacing them. It then writes the attributes back so the window applies them.
     */
    private fun setupDialogAttributes() {
        if (dialog != null) {
            val window = dialog!!.window
            val windowParams = window!!.attributes
            windowParams.dimAmount = 0.4f
            windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dialog?.window?.attributes = windowParams
        }
    }

    companion object {
        /**
         * show uses this as the fragment-manager tag to find and remove an earlier instance.
         */
        @JvmField
        var TAG: String = ClearChatMessageFragment::class.java.canonicalName!!
        private const val ARG_TARGET_USER_ID = "target_user_id"

        /**
         * Create the dialog through this method. Without arguments, targetUserId reads 0.
         */
        @JvmStatic
        fun getInstance(uid: Int): ClearChatMessageFragment {
            val fragment = ClearChatMessageFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_TARGET_USER_ID, uid) }
            return fragment
        }

        /**
         * Removing an instance already shown under TAG, in the same transaction that shows the new
         * one, keeps at most one dialog under that tag. addToBackStack lets a back-stack pop take
         * the dialog away.
         */
        @JvmStatic
        fun show(activity: FragmentActivity, uid: Int) {
            val instance = getInstance(uid)
            val ft = activity.supportFragmentManager.beginTransaction()
            val cache = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (cache != null) {
                ft.remove(cache)
            }
            ft.addToBackStack(null)
            instance.show(ft, TAG)
        }
    }
}
