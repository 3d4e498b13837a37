/*
 * Shows a 270 dp wide custom alert dialog with two buttons; each button dismisses the dialog and
 * then passes the click to a listener the caller assigns. onCreateDialog builds the window from
 * the inflated layout with a transparent background and no decor padding, and onStart sets the
 * width once the dialog exists. Both listener properties are lateinit, so they must be assigned
 * before either button is tapped.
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
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import tv.focal.adv.R
import tv.focal.base.util.DeviceUtil

class OcrFailedDialogFragment : DialogFragment() {

    lateinit var onCancelClickListener: View.OnClickListener

    lateinit var onConfirmClickListener: View.OnClickListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setView(getCustomView(activity))
            .create()

        // With a transparent window background and zero decor padding, only the inflated layout is
        // drawn, edge to edge.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.decorView.setPadding(0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    private fun getCustomView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_ocr_failed, null)

        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
            onCancelClickListener?.onClick(it)
        }

        view.findViewById<TextView>(R.id.btnTakePhoto).setOnClickListener {
            dismiss()
            onConfirmClickListener?.onClick(it)
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizing runs in onStart, once the dialog has been created; the width is 270 passed
        // through DeviceUtil.dp2px, and the height follows the content.
        dialog?.let { it.window.setLayout(DeviceUtil.dp2px(270), ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    companion object {
        val TAG: String = OcrFailedDialogFragment::class.java.canonicalName

        fun newInstance() = OcrFailedDialogFragment()
    }
}
