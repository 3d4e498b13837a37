/*
 * Shows a confirmation dialog with delete and cancel buttons. The companion show call builds a
 * fresh fragment, stores the optional callback in a field and shows it under a fixed tag. Delete
 * runs the callback and then dismisses, while cancel only dismisses. The callback is not kept in
 * arguments, so a fragment recreated by the system has no callback and delete just closes it.
 */
package tv.focal.adv.order_account_old

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.dialog_delete_adv.*
import tv.focal.adv.R

class DeleteDialogFragment : DialogFragment() {
    private var listener: (() -> Unit)? = null

    companion object {
        private const val TAG = "tag_delete_dialog_fragment"

        /**
         * The activity must be a FragmentActivity, otherwise the cast fails.
         */
        fun show(activity: Activity, listener: (() -> Unit)? = null) {
            DeleteDialogFragment().apply {
                this.listener = listener
            }.show((activity as FragmentActivity).supportFragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_delete_adv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delete.setOnClickListener {
            listener?.invoke()
            dismiss()
        }
        cancel.setOnClickListener { dismiss() }
    }
}
