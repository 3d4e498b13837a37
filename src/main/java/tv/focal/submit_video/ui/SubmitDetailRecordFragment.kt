/*
 * Shows one channel's submitted-video records in a paged list, with pull-to-refresh and loading of
 * more items when scrolling reaches the end. The first page comes through the activity-scoped
 * SubmitViewModel: onStart and the refresh listener both ask it for page 0. Its LiveData observer
 * then replaces the adapter data and switches between the empty view and the list. Later pages
 * skip the view model: apendDatas calls ChannelsAPI directly and appends the results. Both paths
 * share the page counter. The view model is set in onViewCreated, which runs before onStart, so
 * onStart's query reaches it.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.disposables.Disposable
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.channel.ChannelContents
import tv.focal.base.domain.channel.MyContent
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelsAPI
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.submit_video.R
import tv.focal.submit_video.adapter.SubmitVideoAdapter
import tv.focal.submit_video.viewmodel.SubmitViewModel

class SubmitDetailRecordFragment : BaseFragment() {

    /**
     * Filled from the fragment arguments in onViewCreated, and 0 when no id was passed; used for
     * every query.
     */
    private var channelId = 0

    /**
     * Page index shared by both loading paths: onStart and refresh reset it to 0, and apendDatas
     * moves it up and steps back when a page comes back empty.
     */
    private var page = 0

    /**
     * Created in onViewCreated; the observer and apendDatas both use it, so neither may run before
     * the view exists.
     */
    private lateinit var submitVideoAdapter: SubmitVideoAdapter

    /**
     * Taken from the host activity's provider, so fragments in the same activity share it; it is
     * null until onViewCreated, so its calls use ?. and do nothing before then.
     */
    private var submitViewModel: SubmitViewModel? = null

    companion object {
        /**
         * Puts the channel id into the arguments Bundle, which the fragment manager keeps when it
         * recreates the fragment.
         */
        fun getInstance(channelId: Int): SubmitDetailRecordFragment {
            return SubmitDetailRecordFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CHOICE_CHANNEL_ID, channelId)
                }
            }
        }

        const val ARG_SUBMIT_VIDEOS = "arg_submit_videos"
        const val ARG_CHOICE_CHANNEL_ID = "arg_choice_channel_id"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_submit_detail_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping a row opens a video preview of that item's url in the host activity.
        submitVideoAdapter = SubmitVideoAdapter(object : OnRecyclerViewItemClickListener<MyContent> {
            override fun onRecyclerViewItemClick(v: View, d: MyContent, position: Int) {
                MediaModule.beginPreviewVideo(d.url).preview(activity)
            }
        })
        // getInt gives 0 for a missing key, and ?: 0 covers a fragment created without arguments.
        channelId = arguments?.getInt(ARG_CHOICE_CHANNEL_ID) ?: 0
        requireView().findViewById<RecyclerView>(R.id.rv_record)
            .apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = submitVideoAdapter
                // Rows get a 1dp divider that starts 98dp from the left edge.
                val dividerDecoration = LinearItemDecoration()
                addItemDecoration(
                    dividerDecoration.setDividerColor(
                        ContextCompat.getColor(
                            context,
                            R.color.submit_color_record_detail_divider
                        ), DeviceUtil.dp2px(1)
                    ).leftMargin(DeviceUtil.dp2px(98))
                )
                // Load the next page once scrolling stops on the last item
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Updated on every scroll step, so the idle check below sees where the last
                    // scroll ended.
                    var lastVisibleItemPosition = 0
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        lastVisibleItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.childCount > 0) {
                            // For example, with 20 items loaded and item 19 last visible when
                            // scrolling settles, the next page is requested.
                            if (lastVisibleItemPosition == layoutManager.itemCount - 1) apendDatas()
                        }
                    }
                })
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A refresh starts again from page 0; the result arrives through the view
                    // model observer, which also stops the spinner.
                    page = 0
                    submitViewModel?.queryChannelSubmitRecordListByChannelId(channelId, page)
                }

            })
        }

        // The observer is bound to this fragment's lifecycle, and each emission stands for a whole
        // first page, not an appended one.
        submitViewModel = ViewModelProviders.of(activity!!).get(SubmitViewModel::class.java).also {
            it.getSubmitRecordListByChannelId()
                .observe(this, Observer<ChannelContents> { channelContents ->
                    requireView().findViewById<LinearLayout>(R.id.record_empty_view).apply {
                        // Null or empty contents show the empty view and hide the list; otherwise
                        // the reverse.
                        visibility =
                            if (channelContents.contents.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_record).apply {
                        visibility =
                            if (channelContents.contents.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    // Null contents are passed as an empty list, so the adapter is always given a
                    // list.
                    submitVideoAdapter.updateData(channelContents.contents ?: arrayListOf())
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                        .apply { isRefreshing = false }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen queries the first page again and resets the list.
        page = 0
        submitViewModel?.queryChannelSubmitRecordListByChannelId(channelId, page)
    }

    /**
     * Loads the next page straight from ChannelsAPI and appends it to the list, without going
     * through the view model.
     */
    fun apendDatas() {
        // The counter is raised before the request, so after page 0 the request asks for page 1.
        page++
        if (page >= 100) {
            // Once the counter reaches 100, the spinner is stopped and no request is made.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
                isRefreshing = false
            }
            return
        }
        ChannelsAPI.getChannelContentsByChannelId(channelId, page)
            .subscribe(object : HttpObserver<ApiResp<ChannelContents>>() {
                // Shows the spinner while the request is in flight.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
                        isRefreshing = true
                    }
                }

                override fun onNext(t: ApiResp<ChannelContents>) {
                    super.onNext(t)
                    // A response with a non-zero code is treated the same as an empty page.
                    val channels = if (t.code == 0) t.content else null
                    submitVideoAdapter.appendData(channels?.contents)
                    // Nothing was loaded, so stay on the previous page
                    if (channels?.contents.isNullOrEmpty()) page--
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.apply {
                        isRefreshing = false
                    }
                }

                // Unlike an empty result, an error leaves page at its advanced value; only the
                // spinner is stopped.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.apply {
                        isRefreshing = false
                    }
                }
            })
    }
}
