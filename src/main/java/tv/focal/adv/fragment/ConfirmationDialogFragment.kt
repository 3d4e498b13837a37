/*
 * Explains why camera access is needed and lets the user either grant it or leave.
 */
package tv.focal.adv.fragment

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import tv.focal.adv.R

class ConfirmationDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setMessage(R.string.request_camera_permission)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    parentFragment?.requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            REQUEST_CAMERA_PERMISSION)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    parentFragment?.activity?.finish()
                }
                .create()
    }
}
