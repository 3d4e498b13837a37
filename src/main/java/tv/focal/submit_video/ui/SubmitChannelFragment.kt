/*
 * Lets the user choose a target channel from a horizontally scrolling, center-zoomed list and
 * publish a picked video to it. Channels come from an activity-scoped SubmitViewModel, whose
 * LiveData drives the list, the empty view and the refresh spinner; swipe-to-refresh asks the
 * model to query again. When scrolling stops, the centered item becomes the selected channel
 * through onChannelChanged, which stores it and enables or disables the buttons. The pick button
 * reads that stored channel.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.channel.Channel
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.modules.upload.UploadModule
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.SwipeRefreshLayoutHelper
import tv.focal.submit_video.R
import tv.focal.submit_video.beans.InvisibleChannel
import tv.focal.submit_video.utils.CenterZoomLayoutManager
import tv.focal.submit_video.viewmodel.SubmitViewModel

class SubmitChannelFragment : BaseFragment() {
    private val swipeRefreshHelper = SwipeRefreshLayoutHelper()
    /**
     * Set only by onChannelChanged; it stays unset until a channel is centered or restored from
     * HomeStateStore, which is why the pick button checks isInitialized.
     */
    private lateinit var channel: Channel
    /**
     * Kept so the refresh listener can re-query the same model.
     */
    private var submitViewModel: SubmitViewModel? = null
    private var computeHorizontalScrollOffset: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.submit_fragment_channel,
            container, false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channelList = requireView().findViewById<RecyclerView>(R.id.rv_submit_channel)

        channelList!!.layoutManager =
            CenterZoomLayoutManager(this.activity!!, channelList!!, RecyclerView.HORIZONTAL);
        //分隔线
        channelList!!.addItemDecoration(
            DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL).apply {
                setDrawable(channelList!!.resources.getDrawable(R.drawable.submit_divider_channel))
            }
        )

        requireView().findViewById<ImageView>(R.id.arrow).rotation = 0f

        channelList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so a channel is selected once after a drag
                // or fling settles, not on every scrolled frame.
                if (newState == 0) {
                    //根据Item的中心点是否到了中间位置来寻找控制点的下标
                    val itemPosition =
                        (channelList.layoutManager as CenterZoomLayoutManager)
                            .centerPos

                    // centerPos indexes the padded list given to the adapter, so it counts the
                    // leading placeholders; with channels [A, B] the data is [I, I, A, B, I, I]
                    // and A sits at index 2.
                    val centerChannel=(channelList.adapter as ChannelAdapter).datas[itemPosition]
                    //选中某个Channel
                    onChannelChanged(centerChannel)
                    requireView().findViewById<ImageView>(R.id.arrow).rotation=0f
                }
            }
        })


        // Scoped to the activity, so every caller in that activity gets this same SubmitViewModel
        // instance.
        val viewModel = ViewModelProviders.of(this.activity!!)[SubmitViewModel::class.java]

        viewModel.queryChannelList()

        // Each new list also ends a swipe refresh; an empty list swaps the RecyclerView for the
        // empty view, otherwise the list is padded and a new ChannelAdapter replaces the old one.
        viewModel.getChannelList().observe(this, Observer<List<Channel>> { channelList ->
            swipeRefreshHelper.swipeRefreshLayout?.isRefreshing = false

            if (channelList.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv_submit_channel)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.empty_result_view)?.visibility =
                    View.VISIBLE
            } else {
                // A fresh mutable copy, so the padding never changes the list held by the
                // LiveData.
                var dataList = channelList.toMutableList()
                dataList?.let { list -> addInVisibleCountItem(4, list) }
                requireView().findViewById<RecyclerView>(R.id.rv_submit_channel)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.empty_result_view)?.visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_submit_channel)?.adapter =
                    ChannelAdapter(requireContext(), R.layout.item_submit_channel, dataList)
            }
        })

        submitViewModel = viewModel

        requireView().findViewById<Button>(R.id.btn_pick_video)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // With no channel selected yet there is nothing to publish to.
                    if (!this@SubmitChannelFragment::channel.isInitialized) return
                    // Only the first picked item's path is used; an empty pick becomes an empty
                    // path that still goes to launchPublish with the current channel id.
                    MediaModule.beginPickVideo().pick(this@SubmitChannelFragment.activity)
                        .map { list -> if (list.size > 0) list[0].path else "" }
                        .flatMap { videoPath ->
                            UploadModule.getService()
                                .launchPublish(
                                    this@SubmitChannelFragment.activity,
                                    arrayListOf(videoPath),
                                    channel.id
                                )
                        }
                        .subscribe { }
                }
            })




        swipeRefreshHelper.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                submitViewModel?.queryChannelList()
            }
        })

        //设置当前选中的频道
        HomeStateStore.currentChannel?.let { currentChannel -> onChannelChanged(currentChannel) }



    }


    /**
     * Overwrites the selected channel, then enables or disables both the upload and pick buttons
     * by isChannelAllowSubmit and shows the channel's name.
     */
    fun onChannelChanged(centerChannel: Channel) {
        channel = centerChannel

        if (channel.isChannelAllowSubmit()) {
            setEnable()
        } else {
            setDisable()
        }

        requireView().findViewById<TextView>(R.id.tv_channel_name)?.text = centerChannel.name


    }


    /**
     * Adds count placeholders, the first count / 2 at the front and the rest at the end; with
     * count 4 that is two on each side. It is skipped when index 0 already holds an
     * InvisibleChannel, so padding is never doubled.
     */
    private fun addInVisibleCountItem(count: Int, dataList: MutableList<Channel>) {
        if (!hasInVisibleItem(dataList)) {
            for (index in 0 until count) {
                if (index < count / 2) {
                    dataList.add(0, InvisibleChannel())
                } else {
                    dataList.add(InvisibleChannel())
                }
            }
        }
    }

    /**
     * Reads index 0 directly, so it needs a non-empty list; the caller reaches it only from the
     * non-empty branch.
     */
    private fun hasInVisibleItem(dataList: MutableList<Channel>): Boolean {
        return dataList[0] is InvisibleChannel
    }


    private fun setDisable() {
        requireView().findViewById<Button>(R.id.btn_upload_video)?.isEnabled = false
        requireView().findViewById<Button>(R.id.btn_pick_video)?.isEnabled = false
    }

    private fun setEnable() {
        requireView().findViewById<Button>(R.id.btn_upload_video)?.isEnabled = true
        requireView().findViewById<Button>(R.id.btn_pick_video)?.isEnabled = true
    }

}
