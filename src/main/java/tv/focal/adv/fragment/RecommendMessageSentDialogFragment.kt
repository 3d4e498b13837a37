/*
 * A one-button notice dialog that shows a caller-supplied title. newInstance stores the title in
 * the arguments Bundle, which the framework keeps across recreation, and getCustomView reads it
 * back. The confirm card dismisses the dialog. onStart sizes the window to 75% of the screen
 * width, capped at 260dp.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_fragment_recommend_message_sent.view.*
import tv.focal.adv.R
import tv.focal.base.util.DeviceUtil
import kotlin.math.min

/**
 * 信息提交成功 dialog
 */
class RecommendMessageSentDialogFragment : DialogFragment() {
    companion object {
        var TAG: String = RecommendMessageSentDialogFragment::class.java.canonicalName!!

        /**
         * The Bundle key that newInstance and getCustomView share for the title text.
         */
        var ARG_RECOMMEND_TITLE = "arg_recommend_title"

        fun newInstance(title: String): RecommendMessageSentDialogFragment {
            return RecommendMessageSentDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_RECOMMEND_TITLE, title)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
                AlertDialog.Builder(activity).setView(getCustomView(activity)).create().apply {
            // A transparent background with zero decor padding lets the layout's own card shape
            // fill the window without the default dialog frame.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.decorView.setPadding(0, 0, 0, 0)
            setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    /**
     * 加载view
     */
    private fun getCustomView(context: Context?): View {
        val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_fragment_recommend_message_sent, null)
        view.cardConfirm.setOnClickListener {
            dismiss()
        }
        // If the arguments or the key are missing, Kotlin's toString on null produces the text
        // "null".
        view.textInfoTitle.text = arguments?.get(ARG_RECOMMEND_TITLE).toString()
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // For example, a 1080px-wide screen gives 810px here. If dp2px(260) returns 780, the
            // smaller value of 780 is used.
            var width = (DeviceUtil.sScreenWidthPx * 0.75).toInt()
            // 最大宽度 260dp
            width = min(width, DeviceUtil.dp2px(260))
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
