/*
 * Shows a channel's name and cover image passed in as fragment arguments, with a back control that
 * closes the hosting activity. getInstance packs both values into the arguments Bundle, which the
 * framework restores when the fragment is recreated. setupView reads them back once the view
 * exists.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import tv.focal.base.component.BaseFragment
import tv.focal.base.thirdparty.GlideApp
import tv.focal.submit_video.R

class SubmitDetailCoverFragment : BaseFragment() {


    companion object {
        const val ARG_CHANNEL_ICON = "arg_channel_icon"
        const val ARG_CHANNEL_NAME = "arg_channel_name"

        fun getInstance(channelIcon: String, channelName: String): SubmitDetailCoverFragment {
            val fragment = SubmitDetailCoverFragment()
            val bundle = Bundle()
            bundle.putString(ARG_CHANNEL_ICON, channelIcon)
            bundle.putString(ARG_CHANNEL_NAME, channelName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_submit_detail_cover, container, false)
    }

    /**
     * setupView runs here because requireView needs the view created by onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        val channelIcon = arguments?.getString(ARG_CHANNEL_ICON)
        val channelName = arguments?.getString(ARG_CHANNEL_NAME)

        requireView().findViewById<CardView>(R.id.cardViewBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        // A missing argument falls back to an empty string, both for the name text and for the
        // Glide load.
        requireView().findViewById<TextView>(R.id.channelName)?.text = channelName?:""

        // Glide is bound to the activity only while the fragment is still attached to it.
        activity?.apply {
            GlideApp.with(this)
                .load(channelIcon?:"")
                .into(requireView().findViewById<ImageView>(R.id.channelCoverImage))
        }






    }

}
