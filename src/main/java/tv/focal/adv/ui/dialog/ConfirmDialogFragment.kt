/*
 * Shows a confirmation dialog whose title text is the message passed to show, runs an optional
 * callback when confirm is tapped and dismisses on either button. The companion show builds the
 * fragment, puts the message in its arguments bundle and the callback in the confirm field, then
 * adds it to the activity's support fragment manager; onViewCreated later reads the message back
 * and wires both buttons.
 */
package tv.focal.adv.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import tv.focal.adv.R

class ConfirmDialogFragmentKt : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fragment_delete_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments as set by show; the !! throws when the fragment was created without
        // them.
        val message = arguments!!.getString(KEY_MESSAGE)
        val textTitle = requireView().findViewById<TextView>(R.id.textTitle)
        textTitle.text = message
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            confirm?.invoke()
            dismiss()
        }
    }

    /**
     * Held only in memory, not in the arguments bundle; while null, the confirm button just
     * dismisses.
     */
    var confirm: (() -> Unit)? = null

    companion object {

        private const val KEY_MESSAGE = "key_message"
        private val TAG = ConfirmDialogFragmentKt::class.java.canonicalName!!

        fun show(
            activity: FragmentActivity,
            message: String,
            confirm: (() -> Unit)?
        ) {
            ConfirmDialogFragmentKt().apply {
                arguments = Bundle().apply {
                    putString(KEY_MESSAGE, message)
                }
                this.confirm = confirm
                show(activity.supportFragmentManager, TAG)
            }
        }
    }
}
