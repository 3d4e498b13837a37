/*
 * Shows one card per screen in a RecyclerView: remarks, ID and model, plus two tabs for that
 * screen's looping ad videos and its welcome (boot) video. The activity hands in a list through
 * updateData, and each ViewHolder fills its card and builds a nested horizontal list of the
 * screen's videos with ScreenVideoAdapter. Tab choice, welcome media and shop lookups live in a
 * ShopViewModel scoped to the activity, which the dialogs opened here can also reach. Deleting a
 * video does not change this adapter's list; the outcome is posted to DeleteScreenVideoSubject for
 * other code to act on.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import org.solovyev.android.views.llm.LinearLayoutManager
import tv.focal.adv.R
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.fragment.ModifyRemarksDialogFragment
import tv.focal.adv.fragment.UploadDialogFragment
import tv.focal.adv.subject.DeleteScreenVideoSubject
import tv.focal.adv.ui.dialog.ConfirmDialogFragmentKt.Companion.show
import tv.focal.adv.viewmodel.ShopViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.adv.ScreenInfo
import tv.focal.base.domain.adv.ScreenVideo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.modules.album.AlbumIntent
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import java.util.ArrayList

/**
 * Needs a FragmentActivity because every dialog here is shown through its supportFragmentManager
 * and the view model is scoped to it.
 */
class ScreenInfoAdapter(private val activity: FragmentActivity) :
    RecyclerView.Adapter<ScreenInfoAdapter.ViewHolder>() {
    /**
     * Holds its own copy of the rows, replaced as a whole by updateData.
     */
    private var screenList: MutableList<ScreenInfo> = ArrayList()

    /**
     * Scoped to the activity, so each holder shares one instance and the welcome-tab choice per
     * screen survives when rows are recycled and rebound.
     */
    private val shopViewModel = ViewModelProviders.of(activity)[ShopViewModel::class.java]

    /**
     * Clears first and copies, so the caller can reuse or change its list afterwards;
     * notifyDataSetChanged then rebinds every row, which also reruns the welcome-tab logic in
     * bindData.
     */
    fun updateData(data: List<ScreenInfo>) {
        screenList.clear()
        screenList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_screen_content, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(screenList[position], position)
    }

    override fun getItemCount(): Int = screenList.size

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Runs on every bind. It installs a new ScreenVideoAdapter on the nested list each time, so
     * the child list always shows the current row's videos.
     */
    private fun initChildLayoutManager(
        videoRecyclerView: RecyclerView,
        data: List<ScreenVideo>,
        screenInfo: ScreenInfo
    ) {
        val layoutManager = LinearLayoutManager(videoRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        videoRecyclerView.layoutManager = layoutManager
        videoRecyclerView.setHasFixedSize(true)
        videoRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning false leaves every touch to the nested list's normal handling.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        })
        val adapter = ScreenVideoAdapter(object: OnRecyclerViewItemClickListener<ScreenVideo> {
            override fun onRecyclerViewItemClick(view: View?, item: ScreenVideo, position: Int) {
                // resourceType 1 opens the URL in an image dialog and 2 starts a video preview;
                // any other value does nothing on tap.
                when (item.resourceType) {
                    1 -> ImageDisplayDialogFragment.newInstance(item.adUrl).show(
                        activity.supportFragmentManager,
                        ImageDisplayDialogFragment.TAG
                    )

                    2 -> AlbumIntent.launchOnlyPreviewVideoWithoutSelection(activity, item.adUrl)
                }
            }
        })
        // Separate from the tap listener above: this one only handles the delete action on a video
        // and needs the parent screen's id, which is why it is built here inside the row.
        adapter.setOnItemClickListener(object: ScreenVideoAdapter.OnRecyclerViewItemClickListener<ScreenVideo> {
            override fun deleteVideo(screenVideo: ScreenVideo) {
                showDeleteVideoDialogFragment(screenVideo.contentId, screenInfo.id)
            }
        })
        videoRecyclerView.adapter = adapter
        adapter.updateData(data)
    }

    private fun showModifyRemarksDialogFragment(data: ScreenInfo) {
        val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        ModifyRemarksDialogFragment.newInstance(data)
            .show(transaction, ModifyRemarksDialogFragment.TAG)
    }

    private fun showUploadVideoDialogFragment(
        screenInfo: ScreenInfo,
        uploadedVideo: List<ScreenVideo>,
        position: Int
    ) {
        // Collects only the content ids, so the upload dialog receives the ids of videos the
        // screen already has.
        val uploadedList = arrayListOf<Long>()
        uploadedVideo.forEach { video ->
            uploadedList.add(video.contentId)
        }
        val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // The !! throws if the screen has no id, so this path requires ScreenInfo.id to be set.
        UploadDialogFragment
            .newInstance(
                screenInfo.id!!,
                uploadedList
            )
            .show(transaction, UploadDialogFragment.TAG)
    }

    /**
     * The delete request is issued inside the lambda given to the confirmation dialog helper, not
     * straight away.
     */
    private fun showDeleteVideoDialogFragment(contentId: Long, screenId: String?) {
        show(activity, activity.getString(R.string.hint_delete_screen_video)) {
            // A null screen id is passed as an empty string rather than skipping the request.
            AdvAPI.deleteScreenLeisureVideo(contentId = contentId, screenId = screenId.orEmpty())
                .subscribe(object : HttpObserver<ApiResp<Any>>() {
                    override fun onNext(t: ApiResp<Any>) {
                        super.onNext(t)
                        // Posts true only when the response code is 0; any other code posts false,
                        // as a failed request does below.
                        DeleteScreenVideoSubject.post(t.code == 0)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        DeleteScreenVideoSubject.post(false)
                    }
                })
        }
    }

    /**
     * Inner so it can reach the adapter's activity, shopViewModel and dialog helpers.
     */
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Every view is looked up with findViewById and every listener is set again on each bind,
         * so a recycled holder keeps nothing from its previous row.
         */
        fun bindData(screenInfo: ScreenInfo, position: Int) {
            containerView.findViewById<TextView>(R.id.textScreenComment).let { view ->
                view.text = screenInfo.comment
            }
            containerView.findViewById<TextView>(R.id.textScreenId).let { view ->
                view.text = String.format(containerView.resources.getString(R.string.screen_id), screenInfo.id)
            }
            containerView.findViewById<TextView>(R.id.textScreenModel).let { view ->
                view.text = String.format(containerView.resources.getString(R.string.screen_model), screenInfo.modelName)
            }
            initChildLayoutManager(
                containerView.findViewById(R.id.videoRecyclerView),
                screenInfo.screenVideos,
                screenInfo

            )
            containerView.findViewById<TextView>(R.id.textModifyRemarks)
                .setOnClickListener {
                    showModifyRemarksDialogFragment(screenInfo)
                }
            containerView.findViewById<CardView>(R.id.viewAddVideo).setOnClickListener {
                // The position passed in comes from the view model's shop lookup, not from this
                // row's adapter position.
                showUploadVideoDialogFragment(screenInfo, screenInfo.screenVideos, shopViewModel.calculatePositionForShopId(screenInfo.shopId))
            }

            // Switches to the looping-video tab: shows video_container, hides welcome_container,
            // and darkens this tab's text (gray_33) while greying the other (gray_99).
            containerView.findViewById<TextView>(R.id.tv_repeat_adv).setOnClickListener {
                containerView.findViewById<LinearLayout>(R.id.video_container).visibility = View.VISIBLE
                containerView.findViewById<LinearLayout>(R.id.welcome_container).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tv_welcome_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_99))
                containerView.findViewById<TextView>(R.id.tv_repeat_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_33))

                // Records the choice in the view model so the next bind of this screen opens on
                // the video tab.
                shopViewModel.unSelectWelcomeTab(screenInfo)
            }

            // The visual switch to the welcome tab happens only inside the callback passed to
            // selectWelcomeTab, after the view model has handled the selection.
            containerView.findViewById<TextView>(R.id.tv_welcome_adv).setOnClickListener {

                //当选中开机引导视频tab时，获取开机引导的视频
                shopViewModel.selectWelcomeTab(screenInfo, position, activity) {
                    containerView.findViewById<LinearLayout>(R.id.video_container).visibility = View.GONE
                    containerView.findViewById<LinearLayout>(R.id.welcome_container).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.tv_repeat_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_99))
                    containerView.findViewById<TextView>(R.id.tv_welcome_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_33))
                    val welcomeList = shopViewModel.getWelcomeByShopId(screenInfo.shopId)
                    // Hidden first, so a null or empty welcome list leaves the preview hidden and
                    // nothing from a previously bound row shows through.
                    containerView.findViewById<View>(R.id.include_welcome_video).visibility = View.GONE
                    if (welcomeList != null && welcomeList.isNotEmpty()) {
                        val list: CustomAdvMedia = welcomeList[0]
                        // Only the first welcome item is shown. Type 1 uses the default image as
                        // both placeholder and error image; any other type uses the placeholder
                        // image.
                        val emptyRes: Int = if (list.type == 1) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_image_placeholder
                        GlideApp.with(containerView.findViewById<ImageView>(R.id.iv_welcome)).load(list.videoUrl).placeholder(emptyRes).error(emptyRes).into(containerView.findViewById(R.id.iv_welcome))
                        containerView.findViewById<View>(R.id.include_welcome_video).visibility = View.VISIBLE
                        containerView.findViewById<View>(R.id.include_welcome_video).setOnClickListener {
                            MediaModule.beginPreviewVideo(list.videoUrl).preview(activity)
                        }

                    }

                }
            }

            //如果当前开机引导tab是选中状态，则自动点击开机引导tab
            if (shopViewModel.isWelcomeSelect(screenInfo)) {
                // Replays the welcome tab's click handler, so a row that had the welcome tab
                // selected before being recycled is rebuilt in that state.
                containerView.findViewById<TextView>(R.id.tv_welcome_adv).callOnClick()
            } else {
                // Needed for recycled holders: without this reset, a row could keep the welcome
                // layout left by the previous screen bound to it.
                containerView.findViewById<LinearLayout>(R.id.video_container).visibility = View.VISIBLE
                containerView.findViewById<LinearLayout>(R.id.welcome_container).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tv_welcome_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_99))
                containerView.findViewById<TextView>(R.id.tv_repeat_adv).setTextColor(containerView.context.resources.getColor(R.color.gray_33))
            }


            //添加开机引导视频
            containerView.findViewById<CardView>(R.id.viewAddWelcomeVideo).setOnClickListener {
                // Opens the upload dialog with the shop's current welcome list and true; the ids
                // chosen there are then written through setWelcomeList for this screen.
                UploadDialogFragment
                    .show(activity, shopViewModel.getShopWelcomeList(screenInfo.shopId), true)
                    .subscribe { ids ->

                        shopViewModel.getWelcomeByShopId(screenInfo.shopId)
                        val msg = String.format(activity.getString(R.string.hint_replace_welcome_video), shopViewModel.getShopNameById(screenInfo.shopId))

                        shopViewModel.setWelcomeList(activity, screenInfo, ids)

                    }
            }

            containerView.findViewById<ImageView>(R.id.iv_welcome_delete).setOnClickListener {
                val msg = String.format(activity.getString(R.string.hint_delete_welcome_video), shopViewModel.getShopNameById(screenInfo.shopId))
                // Removal uses the same setWelcomeList call as adding, with an empty list and an
                // extra true argument.
                shopViewModel.setWelcomeList(activity, screenInfo, emptyList(), true)
            }


        }
    }
}
