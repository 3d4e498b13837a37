/*
 * Shows a paged list of system messages in a pull-to-refresh RecyclerView, loading them from
 * PushAPI fifteen at a time into a SystemMessagesAdapter. onCreate builds the views and requests
 * page 0. Pulling to refresh reloads from page 0 and replaces the list, while scrolling to the
 * bottom appends the next page. pageIndex, isLoading and hasMore are shared between the scroll
 * listener and the response callbacks to keep page requests in step. Tapping a message opens a
 * DiscoveryIntent screen chosen by its message type, and each start of the activity reports
 * messages as read.
 */
package tv.focal.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import io.reactivex.disposables.Disposable
import tv.focal.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.PushAPI
import tv.focal.base.modules.discovery.DiscoveryIntent
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class SystemMessagesActivity : BaseActivity() {

    /**
     * Zero-based index of the last page requested; querySystemMessages moves it before each call
     * and onError moves it back.
     */
    private var pageIndex: Int = 0
    /**
     * Set just before a request and cleared in onNext or onError, so scrolling cannot start a
     * second page request while one is running.
     */
    private var isLoading = false
    /**
     * Turns false only when a page comes back null or empty; a short page of, say, 4 of 15 items
     * still leaves it true.
     */
    private var hasMore = true
    private var systemMessageAdapter: SystemMessagesAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var messagesRecyclerView: RecyclerView
    private var emptyResultView: ViewGroup? = null
    private var textViewHint: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_system_messages)
        // Views must be set up first, since querySystemMessages dereferences swipeRefresh, the
        // adapter and the empty view with !!.
        setupViews()
        querySystemMessages(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from a screen opened by tapping a message, so
        // the read report is sent again each time; the result is only logged.
        PushAPI.reportMessageRead().subscribe(
            {
                Logger.i("$TAG $it")
            },
            {
                it.printStackTrace()
            }
        )
    }

    private fun setupViews() {
        // Message types 6 to 11 each open their own screen, and types 8 and 10 open it without
        // passing the message; any other type, or a null message, does nothing.
        systemMessageAdapter = SystemMessagesAdapter(this,
                object : OnRecyclerViewItemClickListener<SystemMessage> {
                    override fun onRecyclerViewItemClick(view: View, data: SystemMessage?, position: Int) {
                        // Open the audit result page matching the message type
                        when (data?.messageType) {
                            6 ->
                                DiscoveryIntent.launchApplyVideoAuditSuccessful(this@SystemMessagesActivity, data)

                            7 ->
                                DiscoveryIntent.launchApplyVideoAuditFailed(this@SystemMessagesActivity, data)

                            8 ->
                                DiscoveryIntent.launchApplyChannelSuccessful(this@SystemMessagesActivity)

                            9 ->
                                DiscoveryIntent.launchApplyChannelFailed(this@SystemMessagesActivity, data)

                            10 ->
                                DiscoveryIntent.launchApplyUserAuditSuccessful(this@SystemMessagesActivity)

                            11 ->
                                DiscoveryIntent.launchApplyUserAuditFailed(this@SystemMessagesActivity, data)
                        }
                    }
                })

        messagesRecyclerView = findViewById(R.id.app_push_messages_view)
        messagesRecyclerView.itemAnimator = DefaultItemAnimator()
        messagesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        messagesRecyclerView.adapter = systemMessageAdapter
        messagesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The check runs on every scroll callback while the list sits at its bottom edge,
                // and a page is requested only when no load is running and the last page was not empty.
                if (!isLoading && hasMore && !recyclerView.canScrollVertically(1)) querySystemMessages(true)
            }
        })

        swipeRefresh = findViewById(R.id.swipe_layout)
        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh does not check isLoading, so it can run while an append is still in
                // flight.
                querySystemMessages(false)
            }
        })

        findViewById<View>(R.id.image_back).setOnClickListener { finish() }

        emptyResultView = findViewById(R.id.empty_result_view)
        textViewHint = findViewById(R.id.text_view_hint)
    }

    private fun querySystemMessages(append: Boolean) {
        // A refresh resets the zero-based page index to 0, and each append moves to the next page.
        // The first load asks for page 0 and the first bottom-reached scroll asks for page 1.
        pageIndex = if (append) pageIndex.plus(1) else 0
        // From index 100 on, no request is made and the spinner is just stopped.
        if (pageIndex >= 100) {
            swipeRefresh!!.isRefreshing = false
            return
        }
        isLoading = true
        PushAPI.getSystemMessages(DEFAULT_MESSAGE_PAGE_SIZE, pageIndex).subscribe(object : HttpObserver<ApiResp<List<SystemMessage>>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // The spinner is shown for appends as well as refreshes.
                swipeRefresh!!.isRefreshing = true
            }

            override fun onNext(response: ApiResp<List<SystemMessage>>) {
                val messages = response.content
                isLoading = false
                hasMore = !messages.isNullOrEmpty()
                // Append adds this page to the end; otherwise the adapter content is replaced by
                // it.
                if (append) systemMessageAdapter!!.appendData(messages) else systemMessageAdapter!!.updateData(messages)
                // The item count is checked after the update, so an empty appended page keeps the
                // earlier items and the empty view stays hidden.
                if (systemMessageAdapter!!.itemCount > 0) {  // have data to show
                    emptyResultView!!.visibility = View.GONE
                } else {
                    textViewHint!!.text = getString(R.string.no_channel_data_available)
                    emptyResultView!!.visibility = View.VISIBLE
                }
                swipeRefresh!!.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                isLoading = false
                // Undoing the increment makes the next bottom scroll retry the same page: a failed
                // request for page 1 sets the index back to 0, and the retry asks for page 1
                // again.
                if (append) pageIndex = pageIndex.minus(1)
                // Messages already shown stay on failure; the error hint appears only when the
                // list is empty.
                if (systemMessageAdapter!!.itemCount == 0) {
                    textViewHint!!.text = getString(R.string.network_error_and_try_later)
                    emptyResultView!!.visibility = View.VISIBLE
                }
                swipeRefresh!!.isRefreshing = false
            }
        })
    }

    companion object {

        /**
         * Number of messages asked for per request.
         */
        private const val DEFAULT_MESSAGE_PAGE_SIZE = 15

        internal val TAG: String = SystemMessagesActivity::class.java.canonicalName!!

        fun start(context: Context) {
            val intent = Intent(context, SystemMessagesActivity::class.java)
            // If an instance already sits in the task, the activities above it are cleared.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
