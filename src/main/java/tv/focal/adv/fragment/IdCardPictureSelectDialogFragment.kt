/*
 * Bottom sheet that lets the user get an ID card picture from the album or from the camera, for
 * the capture type passed in its arguments. show() builds the sheet through instance() and keeps
 * the result callback in the companion, where every instance shares it, so a later show() replaces
 * an earlier callback. An album pick hands the first chosen image's path to that callback and then
 * clears it. The camera choice only posts the capture type to CaptureIdCardSubject. When shown,
 * the sheet opens fully expanded, spans the screen width and dims what lies behind it.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_id_card_picture_select.*

import tv.focal.adv.R
import tv.focal.adv.subject.CaptureIdCardSubject
import tv.focal.base.media.entity.ImageMedia
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.view.PictureSelectDialogFragment

class IdCardPictureSelectDialogFragment : BottomSheetDialogFragment() {

    companion object {
        val TAG = PictureSelectDialogFragment::class.java.canonicalName!!

        fun instance(captureType: Int): IdCardPictureSelectDialogFragment {
            return IdCardPictureSelectDialogFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putInt(IdCardPictureCaptureFragment.ARG_CAPTURE_TYPE, captureType)
                }
            }
        }

        /**
         * Kept in the companion rather than on the instance, so it is still reachable after the
         * sheet is dismissed.
         */
        private var callback: ((String) -> Unit)? = null

        fun show(activity: FragmentActivity,
                 captureType: Int,
                 callback: ((String) -> Unit)? = null) {
            instance(captureType).show(activity.supportFragmentManager, IdCardPictureSelectDialogFragment.TAG)
            // Fragment transactions commit asynchronously, so the callback is set before the
            // sheet's views and click listeners exist.
            IdCardPictureSelectDialogFragment.callback = callback
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Forces the expanded state on show, so the whole content appears at once instead of only
        // the peek height.
        dialog.setOnShowListener {
            val printDialog = it as BottomSheetDialog
            val bottomSheet = printDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_id_card_picture_select, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        text_select_from_album.setOnClickListener {
            MediaModule.beginPickImage()
                    .pick(activity)
                    .subscribe(Consumer<List<ImageMedia>> {
                        callback?.invoke(it[0].path)
                        callback = null
                    })

            // The sheet closes right away; the picked image arrives later through the
            // subscription, which reads the callback from the companion.
            dismiss()
        }
        text_select_from_camera.setOnClickListener {
            // The capture type comes from the arguments written by instance().
            CaptureIdCardSubject.post(arguments!!.getInt(IdCardPictureCaptureFragment.ARG_CAPTURE_TYPE))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setupDialogAttributes()
        adjustDialogSize()
    }

    private fun setupDialogAttributes() {
        dialog?.let {
            it.window!!.attributes.flags =
                    it.window!!.attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // Assigning the attributes back applies the changed flags to the window; editing the
            // returned object alone does not.
            it.window?.attributes = it.window?.attributes

        }
    }

    private fun adjustDialogSize() {
        dialog?.let {
            val displayMetrics = DisplayMetrics()
            val width: Int
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            // For example, on a display 1080 pixels wide the sheet becomes 1080 pixels wide, with
            // its height wrapping its content.
            it.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
