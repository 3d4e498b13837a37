/*
 * Shows one horizontal page of an order's selected ads. The type argument passed to newInstance
 * decides whether the page observes the image list or the video list of an OrderDetailViewModel.
 * Item clicks are forwarded back to that same view model. Because the view model is scoped to the
 * host activity, every page and the host share one instance and its lists.
 */
package tv.focal.adv.ui.order_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil

class AdvListVpFragment : BaseFragment() {

    /**
     * The view model is fetched from the activity's store, so it is shared with siblings. The
     * first access throws if the fragment is not attached.
     */
    private val orderDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(OrderDetailViewModel::class.java) }
    private var type: Int = -1
    private lateinit var advListAdapter: AdvListAdapterNew

    companion object {
        private const val TYPE = "type"
        fun newInstance(type: Int) = AdvListVpFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upload_vp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. advListAdapter is lateinit and is used inside the observers, so
        // setupRecyclerView must run before addObservers in case LiveData delivers immediately.
        type = arguments!!.getInt(TYPE)
        setupRecyclerView()
        addObservers()
    }

    private fun addObservers() {
        // Only type 1 reads imageOrderList. Any other value, including the default -1, reads
        // videoOrderList.
        if (type == 1) {
            orderDetailViewModel.imageOrderList.observe(this, Observer<List<MediaContent>> {
                // Each emission replaces the whole item list with a mutable copy and redraws every
                // row.
                advListAdapter.setItems(it.toMutableList())
                advListAdapter.notifyDataSetChanged()
            })

        } else {
            orderDetailViewModel.videoOrderList.observe(this, Observer<List<MediaContent>> {
                advListAdapter.setItems(it.toMutableList())
                advListAdapter.notifyDataSetChanged()
            })
        }
    }

    private fun setupRecyclerView() {
        advListAdapter = AdvListAdapterNew().apply {
            onItemClickListener = { view, position, data ->
                orderDetailViewModel.onClickAdvListItem(view, position, data)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = advListAdapter
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // A transparent 15 dp divider adds horizontal spacing between cards without a visible
            // line.
            addItemDecoration(
                    LinearItemDecoration()
                            .setDividerColor(resources.getColor(R.color.transparent), DeviceUtil.dp2px(15))
            )
        }
    }

}
