/*
 * Runs the camera only while the fragment is resumed and CAMERA is granted, and otherwise shows a
 * rationale dialog or asks for the permission. A shutter tap takes a picture if the camera is
 * open. CameraView's callback then writes the bytes to a cache file named after the capture type,
 * pops this fragment, and posts the file's Uri with the type to the activity-scoped view model.
 */
package tv.focal.adv.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.google.android.cameraview.CameraView
import java.io.File
import tv.focal.adv.R
import tv.focal.adv.viewmodel.IdCardCapturedViewModel

/**
 * Takes a picture of one side of the ID card (ARG_CAPTURE_TYPE) with the camera, inside the frame
 * that the hollow overlay leaves clear, hands it to the activity's IdCardCapturedViewModel and goes
 * back to the audit page, which shows and uploads it.
 */
class IdCardPictureCaptureFragment : Fragment() {

    companion object {
        const val ARG_CAPTURE_TYPE = "arg_capture_type"
        const val CAPTURE_TYPE_ID_CARD_FRONT = 1
        const val CAPTURE_TYPE_ID_CARD_BACK = 2

        private const val FRAGMENT_DIALOG = "dialog"

        /**
         * The type goes into arguments so it survives re-creation. captureType reads it back and
         * throws if the fragment was made without arguments.
         */
        fun newInstance(captureType: Int): IdCardPictureCaptureFragment {
            return IdCardPictureCaptureFragment().also {
                it.arguments = Bundle().apply { putInt(ARG_CAPTURE_TYPE, captureType) }
            }
        }
    }

    private lateinit var cameraView: CameraView

    /**
     * Read on every access. getInt returns 0 for a missing key, and 0 is neither side.
     */
    private val captureType: Int
        get() = arguments!!.getInt(ARG_CAPTURE_TYPE)

    private val callback = object : CameraView.Callback() {
        override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
            // A picture that arrives after the fragment has left its activity is dropped.
            val activity = activity ?: return
            // One file per side, overwritten by each new picture of that side; for example,
            // id_card_1.jpg holds the front.
            val file = File(activity.cacheDir, "id_card_$captureType.jpg")
            file.writeBytes(data)
            // Back on the audit page first, so that its observers see the new picture.
            activity.supportFragmentManager.popBackStackImmediate()
            // The view model belongs to the activity, so the audit page reads the same instance
            // after the pop.
            ViewModelProviders.of(activity).get(IdCardCapturedViewModel::class.java)
                    .updateIdCardCaptureResult(IdCardCaptureResult(Uri.fromFile(file), captureType))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_id_card_picture_capture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraView = view.findViewById(R.id.cameraView)
        cameraView.addCallback(callback)
        view.findViewById<View>(R.id.imageTakePicture).setOnClickListener {
            // Taps while the camera is not open, for example before permission is granted, do
            // nothing.
            if (cameraView.isCameraOpened) {
                cameraView.takePicture()
            }
        }
        view.findViewById<ImageView>(R.id.imageNavigateBack).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Checked on every resume. The permission prompt pauses the fragment, so a grant made there or
     * in settings starts the camera on the next resume.
     */
    override fun onResume() {
        super.onResume()
        when {
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED -> cameraView.start()
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ->
                ConfirmationDialogFragment().show(childFragmentManager, FRAGMENT_DIALOG)
            else -> requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
        }
    }

    /**
     * Stopped before super.onPause, so the camera is released on every pause, matching the start
     * in onResume.
     */
    override fun onPause() {
        cameraView.stop()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result, which happens when the request is cancelled, counts as a refusal. The
        // camera stays off and only a toast is shown.
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils.showShort(R.string.request_camera_permission)
        }
    }
}
