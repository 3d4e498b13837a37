/*
 * Collects a file name for an uploaded ad in a dialog that can't be cancelled, then either uploads
 * the ad under that name or hands the name back to the caller. Callers use show, which wraps the
 * dialog in an Observable and sets callback; newInstance stores the upload param, type and welcome
 * flag in the arguments that getCustomView and renameContent read back. Both buttons lead to
 * renameContent: in welcome mode the name goes to callback, otherwise uploadAdv picks the image or
 * video API by type and reports through OrderAccountViewModel, UploadProgressSubject and
 * AddFileNameSubject.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.Observable

import tv.focal.adv.R
import tv.focal.adv.order_account_old.OrderAccountViewModel
import tv.focal.adv.subject.AddFileNameSubject
import tv.focal.base.data.AdvUploadParam
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.upload.ContentId
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.HttpObserver
import tv.focal.base.subject.UploadProgressSubject
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LengthFilter
import tv.focal.upload.R as UploadR

@Deprecated("use NameFileDialogFragment")
class AddFileNameDialogFragment : DialogFragment() {

    companion object {
        /**
         * Used as the fragment-manager tag when show adds the dialog.
         */
        val TAG: String = AddFileNameDialogFragment::class.java.canonicalName
        val ARG_UPLOAD_PARAM = "arg_upload_param"
        val ARG_UPLOAD_TYPE = "arg_upload_type"
        val IS_WELCOME = "is_welcome"

        /**
         * Values go in the arguments Bundle rather than fields so the framework can rebuild the
         * fragment with them; getCustomView and renameContent read them with arguments!!, so the
         * fragment must be built here.
         */
        fun newInstance(param: AdvUploadParam, uploadType: Int,isWelcome:Boolean = false): AddFileNameDialogFragment {
            val fragment = AddFileNameDialogFragment()
            val argument = Bundle()
            argument.putInt(ARG_UPLOAD_TYPE, uploadType)
            argument.putParcelable(ARG_UPLOAD_PARAM, param)
            argument.putBoolean(IS_WELCOME, isWelcome)
            fragment.arguments = argument
            return fragment
        }

        /**
         * The dialog is created and shown only when subscribed, once per subscription. It emits
         * the name and completes only when callback fires, which happens only in welcome mode;
         * upload results go to AddFileNameSubject instead, so this Observable emits nothing for
         * them.
         */
        fun show(activity: FragmentActivity, param: AdvUploadParam, type: Int,isWelcome:Boolean = false): Observable<String> {
            return Observable.create { emitter ->
                val fragment = newInstance(param, type,isWelcome)
                fragment.callback = { name ->
                    emitter.onNext(name)
                    emitter.onComplete()
                }
                fragment.show(activity.supportFragmentManager, TAG)
            }
        }
    }

    /**
     * Set by show; when null, the welcome path's name is dropped by the safe call.
     */
    var callback: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getCustomView(requireActivity())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Both flags keep the dialog open until a button leads to dismiss, so tapping outside or
        // pressing back can't skip naming.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(STYLE_NO_TITLE, 0)
        // Transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    private fun getCustomView(context: Context): View {
        // Throws if the fragment was not given ARG_UPLOAD_PARAM through newInstance.
        val uploadParam = arguments!!.getParcelable<AdvUploadParam>(ARG_UPLOAD_PARAM)!!
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_add_file_name, null)
        val editFileName = view.findViewById<EditText>(R.id.editFileName)
        // Replaces any filters set in the layout with one LengthFilter built from 56 and the
        // too-long message.
        editFileName.filters = arrayOf(LengthFilter(56, getString(R.string.file_name_too_long)))
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            // Cancel does not abort: it submits the param's existing name, so the upload or
            // callback still happens under the default name.
            renameContent(uploadParam, uploadParam.name)
        }
        view.findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val editFileName = view.findViewById<EditText>(R.id.editFileName)
            val fileName = editFileName.text.toString()
            // Trimmed so a name of only spaces becomes empty and is rejected in renameContent.
            renameContent(uploadParam, fileName.trim())
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of DeviceUtil.sScreenWidthPx truncated by toInt, e.g. 1080 px gives 972 px;
        // height follows the content.
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun renameContent(uploadParam: AdvUploadParam, fileName: String) {
        // 广告类型
        val advUploadType = arguments!!.getInt(ARG_UPLOAD_TYPE)
        // 是否欢迎页
        val isWelcome = arguments!!.getBoolean(IS_WELCOME)
        // An empty name shows a toast and keeps the dialog open; otherwise it is dismissed at
        // once, before any upload response, so results can only be reported through the subjects
        // and view model.
        if (!TextUtils.isEmpty(fileName)) {
            if (!isWelcome){
                uploadAdv(advUploadType, uploadParam, fileName, "wanzi-product:")
            }else{
                callback?.invoke(fileName)
            }
            dismiss()

        } else {
            ToastUtils.showShort(activity!!.getString(R.string.file_name_not_empty))
        }
    }

    private fun uploadAdv(advUploadType: Int, uploadParam: AdvUploadParam, fileName: String, bucket: String) {
        val activity = activity!!
        // Scoped to the activity, so the result updates the instance the hosting screen shares,
        // which outlives this dismissed dialog.
        val orderAccountViewModel = ViewModelProviders.of(activity).get(OrderAccountViewModel::class.java)
        // Type 1 is image and 2 video; any other value matches no branch, so no request is sent
        // and nothing is posted.
        when (advUploadType) {
            // image
            1 -> {
                AdvAPI.uploadCustomAdvImage(
                    uploadParam.adUrl,
                    uploadParam.width,
                    uploadParam.height,
                    fileName
                ).subscribe(object : HttpObserver<ApiResp<ContentId>>(activity) {
                    override fun onNext(resp: ApiResp<ContentId>) {
                        super.onNext(resp)
                        // Code 0 marks success: pending uploads are cleared, the new content id is
                        // added to the selection, records are reloaded and listeners get true; any
                        // other code shows the server message and posts failure.
                        if (resp.code == 0) {
                            orderAccountViewModel.uploadingMediaSet.clear()
                            ToastUtils.showShort(UploadR.string.upload_success)
                            UploadProgressSubject.getInstance().postSuccess()
                            orderAccountViewModel.addSelectAdv(resp.content.contentId)
                            orderAccountViewModel.refreshAdvRecordAll()
                            AddFileNameSubject.post(true)
                        } else {
                            ToastUtils.showShort(resp.message)
                            UploadProgressSubject.getInstance().postFail()
                            AddFileNameSubject.post(false)
                        }
                    }

                    // An error from the request takes the same failure path as a nonzero code, but
                    // with the generic failure message.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(UploadR.string.upload_fail)
                        UploadProgressSubject.getInstance().postFail()
                        AddFileNameSubject.post(false)
                    }
                })
            }
            // video
            2 -> {
                // Video uploads also send adDuration, which image uploads omit.
                AdvAPI.uploadCustomAdvVideo(
                    uploadParam.adUrl,
                    uploadParam.adDuration,
                    uploadParam.width,
                    uploadParam.height,
                    fileName
                ).subscribe(object : HttpObserver<ApiResp<ContentId>>() {
                    override fun onNext(resp: ApiResp<ContentId>) {
                        super.onNext(resp)
                        if (resp.code == 0) {
                            orderAccountViewModel.uploadingMediaSet.clear()
                            ToastUtils.showShort(UploadR.string.upload_success)
                            orderAccountViewModel.addSelectAdv(resp.content.contentId)
                            orderAccountViewModel.refreshAdvRecordAll()
                            // Here progress success is posted after the refresh, whereas the image
                            // branch posts it before adding the selection.
                            UploadProgressSubject.getInstance().postSuccess()
                            AddFileNameSubject.post(true)
                        } else {
                            ToastUtils.showShort(resp.message)
                            UploadProgressSubject.getInstance().postFail()
                            AddFileNameSubject.post(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showShort(UploadR.string.upload_fail)
                        UploadProgressSubject.getInstance().postFail()
                        AddFileNameSubject.post(false)
                    }
                })
            }
        }

    }
}
