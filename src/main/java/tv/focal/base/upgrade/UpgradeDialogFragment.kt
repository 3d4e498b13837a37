/*
 * Shows the upgrade notice for an AppVersion and wires its buttons. show() puts the version and
 * the callback straight into this instance's fields, not into arguments, and then adds the dialog
 * under TAG. onCreateView binds an UpgradeViewModel to the layout, hands it the version and
 * watches two of its LiveData values: a true confirm runs the callback, and a true closeDialog
 * dismisses the dialog.
 */
package tv.focal.base.upgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import tv.focal.base.databinding.DialogFragmentUpgradeNewVersionBinding

/**
 * Tells of a new version. Confirming starts the download; a forced upgrade can't be closed.
 */
class UpgradeDialogFragment : DialogFragment() {
    private var appVersion: AppVersion? = null
    private var confirm: (() -> Unit)? = null

    companion object {
        val TAG: String = UpgradeDialogFragment::class.java.name

        fun show(activity: FragmentActivity, appVersion: AppVersion, confirm: (() -> Unit)? = null) {
            val fragment = UpgradeDialogFragment()
            fragment.appVersion = appVersion
            fragment.confirm = confirm
            fragment.show(activity.supportFragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system brings back without its version has nothing to show.
        val version = appVersion
        if (version == null) {
            dismiss()
            return null
        }
        val binding = DialogFragmentUpgradeNewVersionBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProviders.of(this).get(UpgradeViewModel::class.java)
        binding.viewModel = viewModel
        // Lets the layout's bindings follow the view model's LiveData for as long as this fragment
        // is alive.
        binding.lifecycleOwner = this
        viewModel.setAppVersion(version)
        // A forced update turns off back-press and outside-touch dismissal, so only closeDialog
        // from the view model can close the dialog.
        isCancelable = !version.isForceUpdate
        // Confirming does not dismiss the dialog by itself.
        viewModel.confirm.observe(this, Observer {
            if (it == true) {
                confirm?.invoke()
            }
        })
        viewModel.closeDialog.observe(this, Observer {
            if (it == true) {
                dismiss()
            }
        })
        return binding.root
    }
}
