/*
 * Shows the channel submission records held by a SubmitViewModel scoped to the activity, so it is
 * shared with other fragments of that activity. onViewCreated sets up the rounded list and
 * registers an observer on getSubmitRecordList. It then starts queryChannelSubmitRecordList, whose
 * result arrives through that observer. Each non-empty emission shows the list with a brand-new
 * SubmitRecordAdapter, and an empty one shows the empty view instead. The view model is kept in a
 * field so setUserVisibleHint can reach it later.
 */
package tv.focal.submit_video.ui

import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.submit_video.R
import tv.focal.submit_video.viewmodel.SubmitViewModel

class SubmitRecordFragment : BaseFragment() {

    private var submitViewModel: SubmitViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_submit_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_record)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(activity)
            // Color 0 is fully transparent, so this decoration only adds 21dp of spacing between
            // rows.
            addItemDecoration(
                LinearItemDecoration()
                    .setDividerColor(0, DeviceUtil.dp2px(21))
            )
            // Outline clipping exists only from API 21, so older devices show square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        // The width and height used here belong to the RecyclerView, the receiver
                        // of with, not to the view parameter. The clip therefore always matches
                        // the list's current size, with corners of 8dp.
                        outline?.setRoundRect(
                            0, 0, width, height,
                            DeviceUtil.dp2px(8) * 1.0f
                        )
                    }
                }
            }
        }

        ViewModelProviders.of(requireActivity()).get(SubmitViewModel::class.java).apply {
            getSubmitRecordList().observe(this@SubmitRecordFragment, Observer {
                // Each non-empty emission replaces the adapter entirely instead of updating the
                // existing one.
                if (!it.isEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_record).visibility =
                            View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.record_empty_view).visibility =
                            View.GONE

                    requireView().findViewById<RecyclerView>(R.id.rv_record).adapter =
                        SubmitRecordAdapter(requireContext(), it.toMutableList())
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_record).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.record_empty_view).visibility =
                            View.VISIBLE
                }
            })

            // The query is issued after the observer is in place, and its result reaches the UI
            // only through the LiveData above.
            queryChannelSubmitRecordList()

            submitViewModel = this
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // submitViewModel stays null until onViewCreated has stored it, so a visibility change
        // that comes before then does nothing.
        if (isVisibleToUser) {
            submitViewModel?.apply {
                getSubmitRecordList()
            }
        }
    }
}
