/*
 * Asks the user to confirm deleting one advertising transaction order and, on confirmation,
 * broadcasts that order through DeleteAdvTransactOrderSubject. newInstance puts the order into the
 * arguments, and the custom view built for the dialog reads it back when OK is pressed. onStart
 * widens the window once the dialog is showing.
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
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ToastUtils

import tv.focal.adv.R
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.subject.DeleteAdvTransactOrderSubject
import tv.focal.base.util.DeviceUtil

class DeleteAdvTransactOrderDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!).run {
            setView(getCustomView(activity!!))
            create()
        }.apply {
            //去除AlertDialog边距
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The transparent background and zero padding let the inflated layout fill the window
            // without the default frame and margins.
            window?.decorView?.setPadding(0, 0, 0, 0)

            setCanceledOnTouchOutside(true)
        }
    }

    private fun getCustomView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_fragment_delete_video, null).apply {
            val textTitle = findViewById<TextView>(R.id.textTitle)
            textTitle.text = getString(R.string.hint_delete_adv_transact_order)

            val cancelButton = findViewById<Button>(R.id.btnCancel)
            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })


            val okButton = findViewById<Button>(R.id.btn_confirm)
            okButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Requires the fragment to come from newInstance; otherwise the arguments are
                    // null and the assertion throws when OK is pressed.
                    DeleteAdvTransactOrderSubject.post(arguments!!.get(ARG_ADV_TRANSACT_ORDER) as AdvTransactOrder)
                    ToastUtils.showShort(getString(R.string.hint_delete_success))
                    dismiss()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, after the dialog is shown, so it replaces the default width; a 1080 px
        // wide screen gives a 972 px dialog.
        dialog?.window?.setLayout((0.9 * DeviceUtil.sScreenWidthPx).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        val TAG: String = DeleteAdvTransactOrderDialogFragment::class.java.canonicalName!!

        private const val ARG_ADV_TRANSACT_ORDER = "arg_transact_order"

        /**
         * The order must be storable in a Bundle, since bundleOf accepts only Bundle-compatible
         * values.
         */
        fun newInstance(advTransactOrder: AdvTransactOrder): DeleteAdvTransactOrderDialogFragment {
            return DeleteAdvTransactOrderDialogFragment().also {
                it.arguments = bundleOf(ARG_ADV_TRANSACT_ORDER to advTransactOrder)
            }
        }
    }
}
