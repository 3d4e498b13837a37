/*
 * A static notice dialog that shows the rules layout with a confirm card that dismisses it. It is
 * not cancelable by an outside touch. Its window is sized in onStart to 75% of the screen width,
 * capped at 410dp.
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
import kotlinx.android.synthetic.main.dialog_fragment_recommend_rules.view.*
import tv.focal.adv.R
import tv.focal.base.util.DeviceUtil
import kotlin.math.min

class RecommendRulesDialogFragment : DialogFragment() {
    companion object {
        val TAG: String? = RecommendRulesDialogFragment::class.java.canonicalName

        fun newInstance(): RecommendRulesDialogFragment {
            return RecommendRulesDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if onCreateDialog runs while the fragment is detached.
        val alertDialog: AlertDialog = AlertDialog.Builder(activity!!).setView(
            getCustomView(activity)
        ).create()
        alertDialog.run {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Clearing the decor padding and background leaves only the layout's own card visible.
            window!!.decorView.setPadding(0, 0, 0, 0)
            setCanceledOnTouchOutside(false)
        }
        return alertDialog
    }

    private fun getCustomView(context: Context?): View {
        return LayoutInflater.from(context).inflate(
            R.layout.dialog_fragment_recommend_rules,
            null
        ).apply {
            cardConfirm.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is the smaller of the two values. For example, on a 720px-wide screen, 75% is
        // 540px, and 540px is used unless dp2px(410) is smaller. The height follows the content.
        dialog?.window?.setLayout(
            min((DeviceUtil.sScreenWidthPx * 0.75).toInt(), DeviceUtil.dp2px(410)),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
