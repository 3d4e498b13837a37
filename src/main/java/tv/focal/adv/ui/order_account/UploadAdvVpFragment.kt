/*
 * Shows one horizontal list of ad media for a single resource type, which newInstance puts in the
 * fragment's arguments. onViewCreated reads that type, builds the adapter and RecyclerView, and
 * then subscribes to the matching list on the view model. The view model is scoped to the
 * activity, so all pages in the same activity share one instance. Header taps and long presses on
 * uploaded items go to that model, while taps on items still uploading only show a toast.
 */
package tv.focal.adv.ui.order_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.adv.order_account_old.UploadVpFragment
import tv.focal.adv.ui.adapter.UploadAdvRvAdapter
import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.MyToastUtil

class UploadAdvVpFragment : BaseFragment() {
    /**
     * Stays -1 until onViewCreated reads the argument, and both the header text and the observed
     * list branch on it.
     */
    private var type = -1
    private lateinit var rvAdapter: UploadAdvRvAdapter
    /**
     * The view model is fetched from the hosting activity on first access, and this throws if the
     * fragment has no activity at that moment.
     */
    private val uploadAdvViewModel: UploadAdvViewModel by lazy {
        ViewModelProviders.of(activity ?: throw NullPointerException()).get(UploadAdvViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upload_vp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before setupRecyclerView and addObservers. A missing arguments bundle
        // throws, while a bundle without the key gives 0 from getInt, which is handled as image.
        type = arguments?.getInt(RESOURCE_TYPE) ?: throw NullPointerException()
        setupRecyclerView()
        addObservers()
    }

    /**
     * Each page observes only its own list, tied to the view lifecycle.
     */
    private fun addObservers() {
        uploadAdvViewModel.apply {
            // resource type 2 is video, anything else is treated as image
            if (type == 2) {
                videoRvList.observe(viewLifecycleOwner, Observer {
                    rvAdapter.setItems(it)
                })
            } else {
                imageRvList.observe(viewLifecycleOwner, Observer {
                    rvAdapter.setItems(it)
                })
            }
        }
    }

    private fun setupRecyclerView() {
        val itemHeaderText = if (type == 2) getString(R.string.upload_video) else getString(R.string.upload_image)
        rvAdapter = UploadAdvRvAdapter(itemHeaderText).apply {
            // Passes this page's type along so the shared model can tell which page's header was
            // tapped.
            onHeaderClicked = {
                uploadAdvViewModel.onClickHeader(type)
            }
            onUploadingItemClicked = { _,_ ->
                MyToastUtil.showShort("正在上传，请稍等")
            }
            onUploadedLongClicked = { pos, data ->
                uploadAdvViewModel.onLongClickUploadedItem(pos, data)
            }
        }
        // requireView succeeds here only because this is called from onViewCreated, after the view
        // exists.
        val rv = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        rv.apply {
            adapter = rvAdapter
            layoutManager = LinearLayoutManager(this@UploadAdvVpFragment.activity, LinearLayoutManager.HORIZONTAL, false)
            // The divider is transparent and 15dp (converted to pixels) wide, so it only adds
            // space between items.
            addItemDecoration(
                    LinearItemDecoration().setDividerColor(resources.getColor(R.color.transparent), DeviceUtil.dp2px(15))
            )
        }
    }

    companion object {
        private const val RESOURCE_TYPE = "resource_type"
        /**
         * The type is kept in the arguments bundle so it survives fragment re-creation. Pass 2 for
         * video; any other value means image.
         */
        fun newInstance(type: Int): UploadAdvVpFragment {
            return UploadAdvVpFragment().apply {
                arguments = Bundle().apply {
                    putInt(RESOURCE_TYPE, type)
                }
            }
        }
    }
}
