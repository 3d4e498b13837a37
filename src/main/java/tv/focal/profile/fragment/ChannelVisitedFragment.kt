/*
 * Shows the user's recently visited channels as a vertical list and handles taps and long presses
 * on them. setupRecyclerView builds the adapter and hands it to an activity-scoped view model,
 * which then drives the list: each emitted list replaces the adapter's contents, and each emitted
 * position removes one row. A tap first asks the report API whether the channel is blacklisted. If
 * it is, the user is offered the blacklist settings screen; if not, a channel change is broadcast
 * locally and the home screen opens. setupRecyclerView must run before the observers are attached,
 * because they reach the adapter through the view model.
 */
package tv.focal.profile.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.functions.Consumer
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.ChannelBlacklistResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ReportAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.modules.settings.SettingsIntent
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.GsonUtils
import tv.focal.base.view.ConfirmDialog
import tv.focal.base.view.listener.IDialogCallback
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.base.view.listener.OnRecyclerViewItemLongClickListener
import tv.focal.profile.R
import tv.focal.profile.adapter.ChannelVisitedAdapter
import tv.focal.profile.databinding.ActivityChannelVisitedBinding
import tv.focal.profile.events.ToolbarDisplay
import tv.focal.profile.viewmodel.ChannelVisitedViewModel

class ChannelVisitedFragment : BaseFragment() {

    /**
     * The same instance is stored in the view model, and the observers update the list through
     * that stored reference rather than this field.
     */
    private lateinit var rvAdapter: ChannelVisitedAdapter

    companion object {
        private val TAG: String? = ChannelVisitedFragment::class.java.canonicalName

        @JvmStatic
        fun newInstance(): ChannelVisitedFragment {
            val bundle = Bundle()
            val fragment = ChannelVisitedFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: ActivityChannelVisitedBinding

    /**
     * Scoped to the activity, so the instance outlives this fragment's view; the lazy access uses
     * activity!!, so touching it before the fragment is attached throws.
     */
    private val channelVisitedViewModel: ChannelVisitedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ChannelVisitedViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_channel_visited, container, false)
        // Makes LiveData expressions in the layout follow this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewModel = channelVisitedViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Starting the fetch before observing loses nothing, since LiveData delivers its latest
        // value to an observer as soon as it is added.
        channelVisitedViewModel.fetchData()
        channelVisitedViewModel.recentVisitedChannels.observe(this, object : Observer<List<Channel>> {
            override fun onChanged(list: List<Channel>?) {
                channelVisitedViewModel.rvAdapter.updateData(list)
            }

        })
        // Each emitted index deletes one row from the adapter.
        channelVisitedViewModel.removePos.observe(this, object : Observer<Int> {
            override fun onChanged(pos: Int) {
                channelVisitedViewModel.rvAdapter.removeData(pos)
            }

        })
        // On every ToolbarDisplay event the list is laid out again; bindLifeOwner ties the
        // subscription to this fragment.
        RxBus2.getDefault().toObservable(ToolbarDisplay::class.java).bindLifeOwner(this).subscribe(object : Consumer<ToolbarDisplay> {
            override fun accept(t: ToolbarDisplay) {
                requireView().findViewById<RecyclerView>(R.id.recent_visited_recycler_view).requestLayout();
            }
        })
    }

    private fun setupRecyclerView() {
        rvAdapter = ChannelVisitedAdapter(requireActivity(), object : OnRecyclerViewItemClickListener<Channel> {
            override fun onRecyclerViewItemClick(view: View, data: Channel, pos: Int) {
                ReportAPI.isChannelBlacklist(data.id)
                    .subscribe(object : HttpObserver<ApiResp<ChannelBlacklistResp>>() {
                        override fun onNext(resp: ApiResp<ChannelBlacklistResp>) {
                            super.onNext(resp)
                            // Only code 0 with content present is acted on; any other response
                            // leaves the tap with no visible effect.
                            if (resp.code == 0 && resp.content != null) {
                                val isBlacklist = resp.content.isBlacklist()
                                // A blacklisted channel offers to open the blacklist settings instead of switching to it
                                if (isBlacklist) {
                                    val confirmDialog = ConfirmDialog(requireActivity(), R.layout.base_confirm_dialog_blacklist)
                                    confirmDialog.setContentText(R.string.dialog_go_to_blacklist)
                                    confirmDialog.showDialog(object : IDialogCallback {
                                        override fun onResult(code: Int, success: Boolean, `object`: Any?) {
                                            // A cancelled or negative dialog result does nothing.
                                            if (!success) return

                                            SettingsIntent.launchBlacklist(requireActivity())
                                        }
                                    })
                                } else {
                                    // The tapped channel travels as JSON in the extra, and
                                    // LocalBroadcastManager delivers it only within this app's
                                    // process before home is launched.
                                    val intentAction = Intent("tv.focal.android.intent.action.CHANGE_CHANNEL")
                                    intentAction.putExtra("channel_change_data", GsonUtils.toJson(data))
                                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intentAction)
                                    HomeIntent.launchHome(requireActivity())
                                }
                            }
                        }
                    })

            }

        }, object : OnRecyclerViewItemLongClickListener<Channel> {
            override fun onRecyclerViewItemLongClick(view: View, data: Channel, pos: Int) {
                // The view model decides what a long press does, and it may later emit a position
                // on removePos.
                channelVisitedViewModel.onLongClickItem(view, pos, data)
            }

        })

        // Needs to be set before the observers in onViewCreated run, since they call the view
        // model's adapter.
        channelVisitedViewModel.rvAdapter = rvAdapter

        val rvRecentVisited = requireView().findViewById<RecyclerView>(R.id.recent_visited_recycler_view)
        rvRecentVisited.adapter = rvAdapter

        rvRecentVisited.itemAnimator = DefaultItemAnimator()
        rvRecentVisited.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        // Divider settings are 0 and 15 dp converted to pixels, and a line is also drawn after the
        // last item.
        rvRecentVisited.addItemDecoration(LinearItemDecoration().setDividerColor(0, DeviceUtil.dp2px(15)).drawLastLine(true))
    }


}
