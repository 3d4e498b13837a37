/*
 * Shows a fixed-width, titleless dialog about video orientation, with one cancel button. The
 * companion's show sets the orientation flag and click listener on a new instance, then adds it
 * through a transaction committed with state loss allowed. Both values are plain properties, so
 * they must be set before the view is created. onCreateView picks one of two layouts from the
 * flag, and onViewCreated wires the cancel button.
 */
package tv.focal.adv.fragment

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import tv.focal.adv.R
import tv.focal.base.util.DeviceUtil

class VideoOrientationPromptDialogFragment : DialogFragment() {
    var onCancelClickListener: View.OnClickListener? = null
    var landscapePrompt = true

    companion object {
        val TAG: String = VideoOrientationPromptDialogFragment::class.java.canonicalName
        private var pendingShow = false

        fun newInstance(): VideoOrientationPromptDialogFragment {
            return VideoOrientationPromptDialogFragment()
        }

        /**
         * The activity must be a FragmentActivity, because the cast throws for any other Activity.
         */
        fun show(activity: Activity, isLandscape: Boolean, listener: View.OnClickListener? = null) {
            val dialog = newInstance()
            dialog.onCancelClickListener = listener
            dialog.landscapePrompt = isLandscape
            (activity as FragmentActivity)
                .supportFragmentManager
                .beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Window features such as FEATURE_NO_TITLE have to be requested before content is added, which
     * is why this happens while the dialog is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        //去掉标题
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        //全屏显示
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        //窗口背景透明
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside does not close the dialog, so it is closed from the cancel button or by
        // other means.
        dialog.setCanceledOnTouchOutside(false)
        //去掉padding
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        // The width is fixed at 270 dp and the height follows the content.
        dialog.window!!.setLayout(DeviceUtil.dp2px(270), WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // landscapePrompt true selects layout _2, and false selects _1. The view is inflated
        // without a parent.
        return LayoutInflater.from(context).inflate(
            if (landscapePrompt) R.layout.dialog_fragment_video_orientation_prompt_2 else R.layout.dialog_fragment_video_orientation_prompt_1, null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog is dismissed first, and then the listener, if any, gets the button view.
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
            onCancelClickListener?.onClick(it)
        }
    }
}
