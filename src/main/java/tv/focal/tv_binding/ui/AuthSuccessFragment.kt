/*
 * Inflates the authorization success layout. Its back button finishes the whole hosting activity
 * instead of popping only this fragment.
 */
package tv.focal.tv_binding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import tv.focal.base.component.BaseFragment
import tv.focal.tv_binding.R

class AuthSuccessFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_tv_auth_success, container, false)

        rootView.findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            // The activity is null once the fragment is detached, and a click then does nothing.
            activity?.finish()
        }

        return rootView
    }

    companion object{
        /**
         * The non-null assertion holds because a named top-level class always has a canonical
         * name.
         */
        val TAG: String = AuthSuccessFragment::class.java.canonicalName!!
    }
}
