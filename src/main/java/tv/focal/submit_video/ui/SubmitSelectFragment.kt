/*
 * Lets the user pick items from their own content in a two-column grid with pull-to-refresh.
 * onViewCreated starts queryMyContentList on the SubmitViewModel shared with the activity and
 * observes getMyContentList. Each emission stops the refresh spinner and builds a new
 * SubmitSelectAdapter whose item clicks toggle a record's selected flag. It then shows either the
 * grid or the empty view. Pull-to-refresh issues the query again through the stored view model,
 * and the select button and getSelectedRecord read the selection from whichever adapter was built
 * last.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.GridItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.SwipeRefreshLayoutHelper
import tv.focal.submit_video.R
import tv.focal.submit_video.beans.SubmitRecord
import tv.focal.submit_video.viewmodel.SubmitViewModel

class SubmitSelectFragment: BaseFragment() {

    val swipeRefreshHelper = SwipeRefreshLayoutHelper()
    internal var adapter: SubmitSelectAdapter? = null
    private var submitViewModel: SubmitViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The helper's wrapper becomes the fragment's root, so requireView() later returns the
        // wrapper. The recycler and empty views are still found inside it.
        return swipeRefreshHelper.wrap(inflater.inflate(R.layout.submit_fragment_select_video, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recycler_view)
        with(recyclerView) {
            // Two vertical columns, with a transparent 12dp gap between cells.
            layoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
            addItemDecoration(
                GridItemDecoration()
                .setDividerColor(0, DeviceUtil.dp2px(12)))
        }

        ViewModelProviders.of(requireActivity()).get(SubmitViewModel::class.java).apply {
            // The query starts before observing. LiveData still delivers its latest value once the
            // observer becomes active, so an early result is not lost.
            queryMyContentList()

            getMyContentList().observe(this@SubmitSelectFragment, Observer {
                // The spinner is cleared on every emission, empty ones included, so both the first
                // load and a refresh end here.
                swipeRefreshHelper.swipeRefreshLayout?.apply {
                    isRefreshing = false
                }


                    // A new adapter is built even for an empty list and stored in the field.
                    // getSelectedRecord then reports nothing selected, even though this adapter is
                    // never attached.
                    adapter = SubmitSelectAdapter(requireContext(), it.toMutableList()).apply {
                        setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                            override fun onItemClick(
                                itemView: View,
                                holder: RecyclerView.ViewHolder?,
                                position: Int
                            ) {
                                // Reads the field, which holds the latest adapter at click time.
                                // Flipping the flag and calling notifyItemChanged rebinds the
                                // cell, so the status icon follows: tapping position 1 twice
                                // leaves it unselected.
                                adapter?.apply {
                                    (datas[position] as SubmitRecord).selected = !(datas[position] as SubmitRecord).selected
                                    notifyItemChanged(position)
                                }
                            }

                            override fun onItemLongClick(
                                view: View?,
                                holder: RecyclerView.ViewHolder?,
                                position: Int
                            ): Boolean {
                                return false
                            }

                        })
                    }


                if (!it.isEmpty()) {

                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.select_empty_result_view).visibility = View.GONE
                    // The adapter is attached only when there is at least one record.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                }else {
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.select_empty_result_view).visibility = View.VISIBLE
                }
            })
            // Stored after the observer is registered, so the refresh listener below can reach the
            // same view model.
            submitViewModel = this



            swipeRefreshHelper.apply {
                // The listener only issues the query again. The spinner stops when the observer
                // above receives the result.
                setOnRefreshListener {
                    submitViewModel?.apply {
                        queryMyContentList()
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_select).setOnClickListener {
            val result = adapter?.getSelectedRecord()
            // Shows how many records are selected, or 0 when no adapter has been built yet.
            Toast.makeText(activity, "选中${result?.size ?: 0}个item", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns null until the first emission has created an adapter.
     */
    internal fun getSelectedRecord(): List<SubmitRecord>? {
        return adapter?.getSelectedRecord()
    }
}
