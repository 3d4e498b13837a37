/*
 * Shows a dialog for editing one screen's remark and sends the change to the server. newInstance
 * stores the ScreenInfo in the arguments. onCreateDialog wraps the inflated layout in a borderless
 * AlertDialog, and onStart widens the dialog once it is shown. Confirming calls
 * modifyRemarkByScreenId, which publishes the result as a boolean on ModifyRemarksSubject instead
 * of returning it.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_fragment_modify_remarks.view.*
import tv.focal.adv.R
import tv.focal.adv.subject.ModifyRemarksSubject
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.ScreenInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LengthFilter

class ModifyRemarksDialogFragment : DialogFragment() {

    companion object {
        /**
         * The key holds the whole parcelled ScreenInfo, not just the old remark, because
         * getCustomView reads both its comment and its id.
         */
        private const val ARG_OLD_SCREEN_REMARK = "arg_old_screen_remark"

        fun newInstance(screenInfo: ScreenInfo): ModifyRemarksDialogFragment {
            return ModifyRemarksDialogFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(ARG_OLD_SCREEN_REMARK, screenInfo)
                arguments = bundle
            }
        }


        val TAG = ModifyRemarksDialogFragment::class.java.canonicalName!!
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity)
                .setView(getCustomView(activity))
                .create()
        // A transparent background and zero decor padding leave the custom layout to define the
        // dialog's visible shape and edges.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun getCustomView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_modify_remarks, null)

        view.editModifyRemarks.filters = arrayOf<InputFilter>(LengthFilter(15, getString(R.string.screen_remark_too_long)))
        // Both assertions require the fragment to be built with newInstance; creating it any other
        // way throws here.
        val screenInfo = arguments!!.getParcelable<ScreenInfo>(ARG_OLD_SCREEN_REMARK)!!
        view.editModifyRemarks.setText(screenInfo.comment)

        view.btnCancel.setOnClickListener { dismiss() }
        view.btn_confirm.setOnClickListener {
            val newScreenRemark = view.editModifyRemarks.text.toString().trim()
            // A blank remark or a screen without an id sends no request, but the dialog still
            // closes below. A request that is sent keeps running after dismissal, so listeners
            // learn the result only through ModifyRemarksSubject.
            if (newScreenRemark.isNotEmpty()) {
                screenInfo.id?.let { modifyRemarkByScreenId(it, newScreenRemark) }
            }
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The width is 90 percent of the screen, truncated, so a 1080-pixel-wide screen gives
            // 972 pixels; the height wraps the content.
            val width = (DeviceUtil.sScreenWidthPx * 0.9).toInt()
            dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * 通过屏幕ID修改屏幕备注信息
     */
    fun modifyRemarkByScreenId(id: String, remark: String) {
        AdvAPI.modifyScreenRemarks(id, remark)
                .subscribe(object : HttpObserver<ApiResp<Any>>() {
                    override fun onNext(t: ApiResp<Any>) {
                        super.onNext(t)
                        // Only response code 0 counts as success; any other code posts false, as
                        // an error does.
                        val respCode = t.code
                        ModifyRemarksSubject.post(respCode == 0)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ModifyRemarksSubject.post(false)
                    }
                })
    }
}
