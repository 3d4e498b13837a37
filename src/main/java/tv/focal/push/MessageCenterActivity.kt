/*
 * Screen that lists system messages fetched from PushAPI 15 at a time into a SystemMessagesAdapter
 * on a SlideRecyclerView. onCreate builds the views first and then loads page 0. Pull-to-refresh
 * also reloads page 0 and replaces the list. querySystemMessages keeps the current page in
 * pageIndex, and a load-more call advances it and appends the results. Each request turns the
 * refresh spinner on when it is subscribed and off when it gets a result or an error. Item clicks
 * and the back button are wired in setupViews.
 */
package tv.focal.push

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.disposables.Disposable
import tv.focal.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.PushAPI
import tv.focal.base.view.SlideRecyclerView
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * 消息中心Activity
 */
@Deprecated(message = "unuse")
class MessageCenterActivity : BaseActivity() {

    /**
     * Null until setupViews runs. onNext dereferences it with !!, so setupViews must run before
     * any query, as onCreate ensures.
     */
    private var adapter: SystemMessagesAdapter? = null

    /**
     * The zero-based index of the last page requested.
     */
    private var pageIndex = 0


    companion object {
        private val TAG = MessageCenterActivity::class.java.canonicalName!!
        // 默认每次请求分页大小为15条
        private const val DEFAULT_MESSAGE_PAGE_SIZE = 15
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)

        // 初始化界面
        setupViews()
        Color.parseColor("#FFFFFF")

        // 查询系统消息
        querySystemMessages(false)
    }

    private fun setupViews() {
        // 初始化ui和适配器
        adapter = SystemMessagesAdapter(
            this,
            object : OnRecyclerViewItemClickListener<SystemMessage> {

                // Item clicks are accepted but do nothing.
                override fun onRecyclerViewItemClick(view: View, `object`: SystemMessage, position: Int) {

                }
            })

        // 初始化RecyclerView
        findViewById<SlideRecyclerView>(R.id.app_messages_list).adapter = adapter
        // Vertical, non-reversed layout, so page 0 sits at the top and appended pages follow below
        // it.
        findViewById<SlideRecyclerView>(R.id.app_messages_list).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

                override fun onRefresh() {
                    // A refresh always resets paging and replaces the whole list.
                    querySystemMessages(false)
                }
            })

        findViewById<ImageButton>(R.id.imageBack).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    // 获取系统消息列表数据
    private fun querySystemMessages(loadMore: Boolean) {

        // For example, after a refresh followed by three load-more calls, pageIndex goes 0, 1, 2,
        // 3, and the last request asks for page 3.
        pageIndex = if (loadMore) pageIndex + 1 else 0


        // Paging stops after index 99, which is at most 1500 messages at 15 per page. Past that,
        // only the spinner is cleared. pageIndex has already been advanced by then.
        if (pageIndex >= 100) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }

        // Requests DEFAULT_MESSAGE_PAGE_SIZE items at the page just chosen. The observer below
        // updates the adapter and the spinner.
        PushAPI.getSystemMessages(DEFAULT_MESSAGE_PAGE_SIZE, pageIndex).subscribe(object : HttpObserver<ApiResp<List<SystemMessage>>>() {

            override fun onNext(response: ApiResp<List<SystemMessage>>) {
                val messages = response.content
                // Load-more appends, so earlier pages stay visible. Any other call replaces the
                // list with this page alone.
                if (loadMore) {
                    adapter!!.appendData(messages)
                } else {
                    adapter!!.updateData(messages)
                }

                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Runs when the request is subscribed, after the base class handles the
                // Disposable, so the spinner shows while the request is in flight.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The spinner is cleared, but pageIndex keeps the value set for the failed
                // request.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }

        })
    }
}
