/*
 * Shows a dialog, after a screen is bound, that lets the user enter a remark for that screen.
 * onCreateDialog wraps an inflated custom layout in an AlertDialog, and onStart sizes its window.
 * The Next button sends the trimmed remark through AdvAPI.modifyScreenRemarks for the screen id
 * stored in arguments. On a response it posts true to ModifyRemarksSubject. newInstance is the
 * path that puts the screen id into arguments.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import tv.focal.adv.R
import tv.focal.adv.subject.ModifyRemarksSubject
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LengthFilter

/**
 * 绑定屏幕成功后弹出的输入备注
 */
class ScreenBindingSuccessfulDialogFragment : DialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setView(getCustomView(activity)).create().apply {
                // Transparent background and zero decor padding let the inflated layout alone
                // define the dialog's look.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.decorView.setPadding(0, 0, 0, 0)
                // Touches outside the dialog do not close it.
                setCanceledOnTouchOutside(false)
            }
    }

    private fun getCustomView(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_fragment_screen_binding_successful, null).apply {
            // The remark input is capped at 15 through LengthFilter, with the too-long message.
            val carNumberFilter = LengthFilter(15, getString(R.string.screen_remark_too_long))
            val editNote = this.findViewById<EditText>(R.id.editScreenNote)
            editNote.filters = arrayOf(carNumberFilter)
            this.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
            this.findViewById<TextView>(R.id.btnNext).setOnClickListener {
                //存储备注
                val remark = this.findViewById<EditText>(R.id.editScreenNote).text.toString().trim()
                // Without arguments or a screen id, no request is sent. dismiss() follows right
                // after subscribe in every case and does not wait for the response.
                arguments?.apply {
                    val screenId = getString(ARG_SCREEN_ID)
                    screenId?.let {
                        AdvAPI.modifyScreenRemarks(it, remark)
                            .subscribe(object : HttpObserver<ApiResp<Any>>(activity) {
                                override fun onNext(resp: ApiResp<Any>) {
                                    super.onNext(resp)
                                    // ModifyRemarksSubject receives true only when onNext delivers
                                    // a response.
                                    ModifyRemarksSubject.post(true)
                                }
                            })
                    }
                }
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        dialog?.apply {
            // The width is set in onStart, once the dialog window exists, to 90% of the screen
            // width; for example, 1080 px gives 972 px, and the height wraps the content.
            window?.setLayout((DeviceUtil.sScreenWidthPx * 0.9).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {

        val TAG = ScreenBindingSuccessfulDialogFragment::class.java.canonicalName!!

        /**
         * The bundle key that newInstance writes and the Next handler reads.
         */
        val ARG_SCREEN_ID = "arg_screen_id"

        fun newInstance(screenId: String): ScreenBindingSuccessfulDialogFragment {
            val dialog = ScreenBindingSuccessfulDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_SCREEN_ID, screenId)
            dialog.arguments = bundle
            return dialog
        }
    }
}
