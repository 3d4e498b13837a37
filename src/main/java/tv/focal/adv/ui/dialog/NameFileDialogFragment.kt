/*
 * Asks the user for a file name and delivers the result through an RxJava Observable. show returns
 * a cold Observable: each subscription builds a new dialog, stores that subscriber's emitter in
 * the companion object and shows the dialog. Next emits the trimmed entry, Cancel emits the
 * default name, and any dismissal also tries to emit the default name. notify sends one value,
 * completes and clears the emitter, so only the first of these reaches the subscriber.
 */
package tv.focal.adv.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import tv.focal.adv.R
import tv.focal.base.util.LengthFilter
import tv.focal.base.util.MyToastUtil

class NameFileDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fragment_name_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val etName = requireView().findViewById<EditText>(R.id.editFileName)
        val lengthFilter = LengthFilter(56, getString(R.string.file_name_too_long))
        etName.filters = arrayOf<InputFilter>(lengthFilter)
        val arguments = arguments
        // Falls back to a fixed name when no default was passed; onDismiss relies on this field
        // being set here.
        defaultName = arguments?.getString(KEY_DEFAULT_NAME) ?: "未命名"
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            notify(defaultName)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.editFileName).text.toString().trim()
            // Whitespace-only input trims to empty, so the dialog stays open and shows a toast
            // instead of emitting.
            if (name.isEmpty()) {
                MyToastUtil.showShort("文件名不能为空")
            } else {
                notify(name)
                dismiss()
            }
        }
        // Together with setCanceledOnTouchOutside(false) in onCreateDialog, back presses and
        // outside taps do not close the dialog, leaving only its two buttons.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window?.let {
            //设置背景透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // When a button already notified, the emitter is null and this emits nothing; otherwise
        // the default name is delivered here.
        notify(defaultName)
    }

    private lateinit var defaultName: String

    companion object {

        private const val KEY_DEFAULT_NAME = "key_default_name"
        /**
         * Shared by all instances: a second show before the first dialog notifies replaces the
         * pending emitter.
         */
        private var emitter: ObservableEmitter<String>? = null


        private const val TAG = "tag_name_file_dialog"
        fun show(activity: FragmentActivity, defaultName: String): Observable<String> {
            return Observable.create<String> {
                NameFileDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(KEY_DEFAULT_NAME, defaultName)
                    }
                    emitter = it
                    show(activity.supportFragmentManager, TAG)
                }
            }
        }
    }

    private fun notify(name: String) {
        emitter?.run {
            onNext(name)
            onComplete()
            emitter = null
        }
    }
}
