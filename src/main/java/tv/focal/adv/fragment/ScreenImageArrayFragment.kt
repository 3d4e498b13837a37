package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.focal.adv.R

/**
 * A simple [Fragment] subclass.
 * Use the [ScreenImageArrayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ScreenImageArrayFragment : Fragment() {

    /**
     * The view is inflated with attachToRoot false, and the fragment container adds it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_screen_cover, container, false)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ScreenImageArrayFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ScreenImageArrayFragment().apply {
                // Only param1 is put into the arguments, so it is kept when the fragment is
                // recreated.
                arguments = Bundle().apply {
                    putString(PARAM1, param1)
                }
            }

        private const val PARAM1 = ""

    }
}
