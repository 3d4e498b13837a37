/*
 * Shows a custom dialog from dialog_fragment_unenrolled_phone at a fixed width, whose
 * cardInputAgain button simply dismisses it.
 */
package tv.focal.tv_binding.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

import tv.focal.base.util.DeviceUtil
import tv.focal.tv_binding.R

class UnenrolledPhoneDialogFragment : DialogFragment() {
    companion object {
        val TAG = UnenrolledPhoneDialogFragment::class.java.canonicalName!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val dialog = builder
                .setView(getCustomView(requireActivity()))
                .create()
        // Transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only outside touches are blocked from cancelling; the back key can still cancel.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun getCustomView(context: Context): View {
        // With a null root the XML root's layout params are not applied, so the size is set in
        // onStart instead.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_fragment_unenrolled_phone, null)

        view.findViewById<CardView>(R.id.cardInputAgain).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists: 230 dp converted to pixels wide,
        // height wrapping the content.
        dialog?.window?.setLayout(DeviceUtil.dp2px(230), WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
