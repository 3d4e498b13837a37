/*
 * Shows one image. newInstance stores the URL in the arguments, and once the activity is created
 * Glide loads it into imagePhoto, showing the meizi drawable when loading fails.
 */
package tv.focal.interact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import tv.focal.base.thirdparty.GlideApp
import tv.focal.interact.R

class ImageFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Arguments are required, so create the fragment through newInstance.
        val url = arguments!!.getString(ARG_IMAGE_URL)
        GlideApp.with(activity!!)
            .load(url)
            .error(R.drawable.meizi)
            .into(requireView().findViewById<ImageView>(R.id.imagePhoto))
    }

    companion object {

        var TAG: String = ImageFragment::class.java.canonicalName!!

        var ARG_IMAGE_URL = "arg_image_url"

        @JvmStatic
        fun newInstance(url: String) = ImageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_IMAGE_URL, url)
            }
        }
    }

}
