/*
 * Shows an alert dialog built from a custom layout, whose card button just dismisses it.
 * onCreateDialog builds the view and window background. onStart sets the window size, because
 * layout set before the dialog is shown would be replaced when it appears. Taps outside are
 * ignored, but the back key can still cancel it, since cancelable keeps its default.
 */
package tv.focal.tv_binding.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import tv.focal.base.util.DeviceUtil
import tv.focal.tv_binding.R

class ExistingPhoneDialogFragment : DialogFragment(){
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setView(getCustomView(activity))
            .create()
        // A color of 0 is fully transparent, so only what the inflated layout draws itself is
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    private fun getCustomView(context: Context?): View {
        // The view is inflated with no parent because the AlertDialog attaches it. Layout params
        // on the root element are therefore dropped.
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_existing_phone, null)

        rootView.findViewById<CardView>(R.id.cardInputAgain).setOnClickListener {
            dismiss()
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // This replaces the default AlertDialog width with a fixed size, while the height follows
        // the content.
        val dialogWidth = DeviceUtil.dp2px(230)
        val dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(dialogWidth, dialogHeight)
    }

    companion object {
        val TAG = UnenrolledPhoneDialogFragment::class.java.canonicalName!!
    }
}
