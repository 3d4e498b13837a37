/*
 * Shows a single image from a URL in a full-screen dialog with a transparent, undimmed background
 * and a back area that closes it. newInstance stores the URL in the fragment arguments.
 * onCreateDialog builds the dialog from a layout and captures the PhotoView. onStart then reads
 * the URL back and loads it into that view with Glide, so onCreateDialog has to run first, which
 * the DialogFragment lifecycle does.
 */
package tv.focal.adv.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import tv.focal.adv.R
import tv.focal.base.photoview.PhotoView
import tv.focal.base.thirdparty.GlideApp

/**
 * 弹框显示图片
 */
class ImageDisplayDialogFragment : DialogFragment() {

    /**
     * Set in onCreateDialog and used as the Glide target in onStart.
     */
    private lateinit var photoView: PhotoView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        if (context != null) {
            // Passing the fragment's theme lets any style set on the fragment apply to this
            // dialog.
            val dialog = Dialog(context, theme)
            // 设置内容区域为自定义view
            dialog.setContentView(R.layout.dialog_fragment_image_display)
            // Only the back area closes the dialog; taps elsewhere do nothing.
            dialog.setCanceledOnTouchOutside(false)

            val lp = dialog.window?.attributes
            // set width,height by layoutParam
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.gravity = Gravity.CENTER
            // Writing the attributes back is what makes the window apply the new size and gravity.
            dialog.window?.attributes = lp
            // Zero dim leaves whatever is behind the dialog at full brightness.
            dialog.window?.setDimAmount(0.0f)

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Clearing the decor padding lets the content reach the screen edges.
            dialog.window?.decorView?.setPadding(0, 0, 0, 0)

            photoView = dialog.findViewById(R.id.photo_view)
            val imageBack = dialog.findViewById<ImageView>(R.id.iv_back)
            val viewBack = dialog.findViewById<View>(R.id.view_back)
            val resId = R.drawable.video_back
            imageBack.setImageResource(resId)
            // The clickable target is view_back, not the back icon itself.
            viewBack.setOnClickListener { dismiss() }
            return dialog
        } else {
            // Without a context, the default dialog is used and none of the setup above runs.
            return super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        arguments?.let { bundle ->
            val url = bundle.getString(KEY_URL)

            // The load repeats on every onStart, and Glide ties the request to this fragment's
            // lifecycle.
            GlideApp.with(this)
                .load(url)
                .into(photoView)
        }
    }

    companion object {
        private const val KEY_URL = "KEY_URL"
        /**
         * Inside the companion, javaClass is the companion's class, so this tag ends in
         * ".Companion".
         */
        val TAG: String? = javaClass.canonicalName

        fun newInstance(url: String) = ImageDisplayDialogFragment().apply {
            val bundle = Bundle().apply {
                putString(KEY_URL, url)
            }
            this.arguments = bundle
        }

        fun show(activity: Activity, url: String) {
            // The cast throws ClassCastException if the activity is not a FragmentActivity.
            newInstance(url).show((activity as FragmentActivity).supportFragmentManager, TAG)
        }
    }
}
