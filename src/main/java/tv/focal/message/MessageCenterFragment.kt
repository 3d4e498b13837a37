package tv.focal.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.R
import tv.focal.base.component.BaseFragment
import tv.focal.base.component.IncludeToolbarViewModel
import tv.focal.base.event.PrivateChatEvent
import tv.focal.base.modules.interact.InteractIntent
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.store.SystemMsgShownStateStore
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.SwipeRefreshLayoutHelper
import tv.focal.base.util.toPx
import tv.focal.databinding.FragmentMessageCenterBinding
import tv.focal.push.SystemMessagesActivity
import tv.focal.viewmodel.MessageCenterViewModel

/**
 * Shows the message center's conversation list and keeps it current. Both view models are scoped
 * to the host activity. The list is requested again on pull-to-refresh, on every resume and on
 * each PrivateChatEvent, and the adapter is rebuilt whenever rvList emits. Row 0 is treated as the
 * system-message entry: it is dropped while the shown flag is false, and when present it opens the
 * system messages screen and ignores long presses. A long press on any other row opens a delete
 * popup, which removes that conversation from the cache and from the adapter.
 */
class MessageCenterFragment : BaseFragment() {

    /**
     * Activity scope means other fragments in the same activity get this same instance and its
     * LiveData.
     */
    private val messageCenterViewModel: MessageCenterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MessageCenterViewModel::class.java)
    }

    private val toolbarViewModel: IncludeToolbarViewModel by lazy {
        ViewModelProviders.of(activity!!).get(IncludeToolbarViewModel::class.java)
    }

    private lateinit var binding: FragmentMessageCenterBinding

    private lateinit var rvAdapter: MessageCenterAdapter

    private val swipeRefreshLayoutHelper = SwipeRefreshLayoutHelper()

    /**
     * Keeps the open delete popup so that a new long press can dismiss the previous one first.
     */
    var popup: ConversationPopup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh spinner follows isRefreshing, and pulling down asks the view model for a
        // fresh list.
        swipeRefreshLayoutHelper.wrap(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        swipeRefreshLayoutHelper.setOnRefreshListener {
            messageCenterViewModel.requestConversationList()
        }
        swipeRefreshLayoutHelper.bindLiveData(this, messageCenterViewModel.isRefreshing)

        // Binds the view that onCreateView already inflated instead of inflating through
        // DataBindingUtil, so the layout must be a data-binding layout.
        binding = DataBindingUtil.bind<FragmentMessageCenterBinding>(this.view!!)!!
        binding.lifecycleOwner = this
        binding.viewModel = messageCenterViewModel
        binding.toolbarViewModel = toolbarViewModel

        setupToolbar()
        setupRecyclerView()

        // Each emission replaces all items. If the system entry has not been shown, drop(1)
        // removes the first item, so five emitted rows become four.
        messageCenterViewModel.rvList.observe(this, Observer {
            with(rvAdapter) {
                items = it.toMutableList()
                val shownState = SystemMsgShownStateStore.getInstance().isShown
                if (!shownState) {
                    items = items.drop(1)
                }
                notifyDataSetChanged()
            }
        })

        // Any private chat event triggers a reload, so new messages appear without a manual
        // refresh.
        RxBus2.getDefault()
                .toObservable(PrivateChatEvent::class.java)
                .bindLifeOwner(this)
                .subscribe {
                    messageCenterViewModel.requestConversationList()
                }
    }

    override fun onResume() {
        super.onResume()
        messageCenterViewModel.requestConversationList()
    }

    private fun setupRecyclerView() {
        // 系统消息是否已查看
        val shownState = SystemMsgShownStateStore.getInstance().isShown
        // shownState is read only once here, so the click rules keep that value, while the rvList
        // observer reads the store again on every emission.
        rvAdapter = MessageCenterAdapter().apply {
            onItemClickListener = { _, i, data ->
                if (shownState && i == 0) {
                    SystemMessagesActivity.start(requireActivity())
                } else {
                    InteractIntent.launchPrivateConversation(requireActivity(), data.userId)
                }
            }

            onItemLongClickListener = longClick@{ view, i, data ->

                if (i <= 0 && shownState) {
                    return@longClick false
                }
                popup?.dismiss()
                popup = ConversationPopup.show(requireActivity(), view) {
                    LCIMConversationItemCache.getInstance().deleteConversation(data.conversationId)
                    // Rebuilds the items without position i; for example, deleting i = 2 from four
                    // rows keeps 0, 1 and 3, and notifyItemRemoved(2) animates the gap.
                    items = items.filterIndexed { k, _ -> k != i }
                    notifyItemRemoved(i)
                }
                true
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = rvAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // Adds a divider decoration, called with 0 and 10 dp, that is also drawn below the
            // last row.
            addItemDecoration(LinearItemDecoration()
                    .setDividerColor(0, 10.toPx())
                    .drawLastLine(true))
        }
    }

    private fun setupToolbar() {
        toolbarViewModel.title.value = "消息中心"
        // Back on the toolbar finishes the host activity, if it is still attached.
        toolbarViewModel.backListener = {
            activity?.finish()
        }
    }

}
