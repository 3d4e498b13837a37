/*
 * Inflates the video selector layout and nothing more; the view model, adapter and total page
 * fields keep their initial null and zero values within this code.
 */
package tv.focal.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tv.focal.profile.R
import tv.focal.profile.adapter.MyUploadContentsAdapter
import tv.focal.profile.viewmodel.MyMediaViewModel

class VideoSelectorFragment : Fragment() {

    companion object {
        val TAG = MyUploadContentFragment::class.java.canonicalName

        /**
         * Creates the fragment with no arguments, so no setup bundle is needed.
         */
        fun newInstance(): VideoSelectorFragment {
            return VideoSelectorFragment()
        }
    }
    private var mViewModel: MyMediaViewModel? = null
    private var mAdapter: MyUploadContentsAdapter? = null
    private var mTotalPage = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_selector, container, false)
    }
}
