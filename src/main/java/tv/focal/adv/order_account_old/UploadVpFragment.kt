/*
 * Shows one type's ad media as a horizontal list, with the type read from the fragment arguments.
 * A fragment-scoped UploadVpViewModel builds rvList, and the fragment pushes each emission into
 * UploadAdvRvAdapter. The activity-scoped OrderAccountViewModel is shared with the fragment's view
 * model and with the adapter's preview and delete callbacks. onViewCreated assigns the type and
 * both view models before wiring the list and observers, and only then triggers the first
 * refreshRvList.
 */
package tv.focal.adv.order_account_old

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
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.MyToastUtil

class UploadVpFragment : BaseFragment() {

    /**
     * Obtained from the activity, so every fragment of that activity gets the same instance.
     */
    private lateinit var orderAccountViewModel: OrderAccountViewModel
    /**
     * Stays -1 until onViewCreated copies the argument into it.
     */
    private var type = -1

    /**
     * The lazy delegate creates it on first access, which is in onViewCreated.
     */
    val uploadVpViewModel: UploadVpViewModel by lazy {
        ViewModelProviders.of(this)
            .get(UploadVpViewModel::class.java)
    }

    private lateinit var uploadAdvRvAdapter: UploadAdvRvAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upload_vp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument makes getInt unreachable and throws, so instances must be built with
        // newInstance.
        val type = arguments?.getInt(TYPE) ?: throw NullPointerException()
        uploadVpViewModel.type = type
        this.type = type
        orderAccountViewModel = ViewModelProviders.of(activity ?: throw NullPointerException())
            .get(OrderAccountViewModel::class.java)
        uploadVpViewModel.orderAccountViewModel = orderAccountViewModel

        setupRecyclerView()
        addObservers()

        // First load; later reloads come from the set-change observer and from deletes.
        uploadVpViewModel.refreshRvList()
    }

    private fun addObservers() {
        // Bound to viewLifecycleOwner so the observers detach with the view and are not stacked
        // when the view is recreated.
        orderAccountViewModel.observeSetChanged().observe(viewLifecycleOwner, Observer {
            uploadVpViewModel.refreshRvList()
        })

        uploadVpViewModel.rvList.observe(viewLifecycleOwner,
            Observer {
                uploadAdvRvAdapter.apply {
                    setItems(it)
                    // Each emission replaces all items and redraws the whole list.
                    notifyDataSetChanged()
                }
            })

        uploadVpViewModel.showDialogChooseAdv.observe(viewLifecycleOwner,
            Observer {
                // The position picked in the dialog goes back to the view model together with the
                // activity.
                DialogChooseAdvFragment.show(requireActivity(), it) { pos ->
                    uploadVpViewModel.onClickDialogChooseAdvPos(pos, requireActivity())
                }
            })
    }

    private fun setupRecyclerView() {
        uploadAdvRvAdapter = UploadAdvRvAdapter().apply {
            onHeaderClicked = { uploadVpViewModel.onClickHeader(type, orderAccountViewModel) }
            // Items still uploading only show a short toast.
            onUploadingItemClicked = { _, _ -> MyToastUtil.showShort("正在上传，请稍等") }
            onUploadedItemClicked = { position, customAdvMedia ->
                orderAccountViewModel.previewAdvMedia(requireActivity(), customAdvMedia)
            }
            onUploadedLongClicked = { position, customAdvMedia ->
                DeleteDialogFragment.show(activity ?: throw NullPointerException()) {
                    orderAccountViewModel.deleteSelectAdv(customAdvMedia.id)
                    // The list is rebuilt once the delete request has been made.
                    uploadVpViewModel.refreshRvList()
                }
            }
        }
        // The view model also holds the adapter it drives.
        uploadVpViewModel.rvAdapter = uploadAdvRvAdapter


        // view is non-null here because this runs from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.adapter = uploadAdvRvAdapter
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            it.addItemDecoration(
                LinearItemDecoration().apply {
                    // A transparent 15dp divider acts as spacing between items.
                    setDividerColor(
                        it.resources.getColor(R.color.transparent),
                        DeviceUtil.dp2px(15)
                    )
                }
            )
        }
    }

    companion object {
        private const val TYPE = "type"

        fun newInstance(type: Int): UploadVpFragment {
            // Kept in the arguments Bundle, so it is still there when the fragment is recreated.
            val args = Bundle().apply { putInt(TYPE, type) }

            return UploadVpFragment()
                .apply { arguments = args }
        }
    }
}
