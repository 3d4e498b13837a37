/*
 * A non-cancelable confirmation dialog that, on confirm, adds a given user id to a chat
 * conversation. Callers go through show(), which builds the fragment with getInstance() so the
 * user id and conversation id travel in the arguments bundle. show() also removes any fragment
 * already tagged TAG in the same transaction. onCreateDialog strips the title and background,
 * onStart dims and sizes the window, and the confirm handler reads the arguments back and
 * dismisses only when the chat call succeeds.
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

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.blankj.utilcode.util.ToastUtils

import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.base.util.DeviceUtil
import tv.focal.interact.R

class KickMemberMessageFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both flags off, neither an outside tap nor the back key closes the dialog, so only
        // the two buttons in setUpViews can end it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(STYLE_NO_TITLE, 0)
        // A transparent window background lets the inflated layout supply the visible shape and
        // color.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_kick_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    /**
     * Window settings go here because the dialog window exists by this point; the width is a
     * fraction of the screen, for example a 1080 px portrait screen gives 1080 × 0.72 = 777.6,
     * truncated to 777 px.
     */
    override fun onStart() {
        super.onStart()
        setupDialogAttributes()

        // Set the width of dialog
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx * if (context!!.resources.getBoolean(R.bool.is_landscape)) 0.7 else 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Set window animation
        dialog?.window?.setWindowAnimations(R.style.app_menu_popup_style)
    }

    private fun setUpViews() {
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            kickChatMessage()
        }
    }

    private fun kickChatMessage() {
        // With no arguments the uid falls back to 0 and the conversation id to null.
        val uid: Int = arguments?.getInt(ARG_USER_ID) ?: 0
        val conversationId: String? = arguments?.getString(ARG_CONVERSATION_ID)
        // If the chat client or the conversation is null, the safe-call chain stops and nothing
        // happens; the uid goes over as a one-element list of strings.
        LCChatKit.getInstance().client?.getConversation(conversationId)?.addMembers(arrayListOf(uid.toString()), object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                // On failure the dialog stays open and nothing is shown.
                if (e == null) {
                    ToastUtils.showShort("解除屏蔽成功")
                    dismiss()
                }
            }

        })
    }

    private fun setupDialogAttributes() {
        dialog?.apply {
            // The !! throws if the dialog has no window; this runs from onStart, after the dialog
            // is created.
            val window = window!!
            val params = window.attributes
            // dimAmount only takes effect with FLAG_DIM_BEHIND set, and the OR keeps the flags
            // already on the window.
            params.dimAmount = 0.4f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // Assigning the attributes back is what applies the changes to the window.
            window.attributes = params
        }
    }

    companion object {
        /**
         * The canonical class name serves as the fragment-manager tag that show() uses to find and
         * replace an earlier instance.
         */
        @JvmField
        var TAG: String = KickMemberMessageFragment::class.java.canonicalName!!

        val ARG_USER_ID = "arg_user_id"
        val ARG_CONVERSATION_ID = "arg_conversation_id"

        @JvmStatic
        fun getInstance(uid: Int, conversationId: String) = KickMemberMessageFragment().apply {
            // Keeping the ids in arguments rather than fields lets them survive fragment
            // recreation.
            arguments = Bundle().apply {
                putInt(ARG_USER_ID, uid)
                putString(ARG_CONVERSATION_ID, conversationId)
            }
        }

        @JvmStatic
        fun show(activity: FragmentActivity, uid: Int, conversationId: String) {
            val fragment = getInstance(uid, conversationId)
            val transaction = activity.supportFragmentManager.beginTransaction()
            // Removing the old instance in the same transaction prevents two copies of the dialog
            // from stacking.
            activity.supportFragmentManager.findFragmentByTag(TAG)?.let {
                transaction.remove(it)
            }
            // Adding to the back stack lets the back key pop the dialog; fragment.show commits the
            // transaction.
            transaction.addToBackStack(null)
            fragment.show(transaction, TAG)
        }
    }
}
