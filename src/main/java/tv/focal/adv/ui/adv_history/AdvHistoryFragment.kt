/*
 * Shows a three-column grid of previously uploaded ad media, either images or videos, lets the
 * user pick items, and returns the picked ids to the hosting activity. In onViewCreated, the
 * activity-scoped AdvHistoryViewModel reads the fragment arguments and the fragment copies its
 * type. The views, adapter and LiveData observers are then set up, and finally a refresh is
 * requested. From then on the view model drives the title, the selection count, the confirm
 * button, the list, the empty state and the orientation prompt. The confirm button packs the
 * selected ids into the activity result and finishes the activity.
 */
package tv.focal.adv.ui.adv_history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import kotlinx.android.synthetic.main.fragment_adv_history.view.*

import tv.focal.adv.R
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.fragment.VideoOrientationPromptDialogFragment
import tv.focal.adv.order_account_old.UploadedCustomAdvViewModel
import tv.focal.base.component.BaseFragment
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil

class AdvHistoryFragment : BaseFragment() {
    private var uploadViewModel: UploadedCustomAdvViewModel? = null
    private lateinit var rvAdapter: SingleRvAdapter<AdvMediaWrap>
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance; lazy
     * creation happens on first use in onViewCreated.
     */
    internal val advHistoryViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(AdvHistoryViewModel::class.java)
    }

    /**
     * Stays -1 until onViewCreated copies the view model's type. Value 1 takes the image paths
     * below; any other value takes the video paths in the click handler, while the play icon shows
     * only for 2.
     */
    var type = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_adv_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before type is read on the next line; requireArguments throws if the fragment
        // was created without arguments.
        advHistoryViewModel.initArguments(requireArguments())
        type = advHistoryViewModel.type
        uploadViewModel =
            ViewModelProviders.of(requireActivity()).get(UploadedCustomAdvViewModel::class.java)
        setupToolbar()
        setupRecyclerView()
        setListeners()
        addObservers()
        // Runs last, after the adapter is bound and the observers are registered, so the refresh
        // results land on views that are already set up.
        advHistoryViewModel.refreshPageInfo(requireActivity())
    }

    private fun setListeners() {
        requireView().btn_confirm.setOnClickListener {
            finishAndSetResult()
        }
    }

    private fun finishAndSetResult() {
        // 把选中的图片id返回
        val activity = activity;
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.run {
            val intent = Intent()
            intent.putExtra("intent_result", advHistoryViewModel.dumpSelectIds())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun addObservers() {
        // 标题
        with(advHistoryViewModel) {
            title.observe(this@AdvHistoryFragment, Observer {
                requireView().toolbar_title.text = it
            })
            selectCount.observe(this@AdvHistoryFragment, Observer {
                // A count of 0 shows the plain confirm label; a count of 3, for example, is
                // formatted into string_format_confirm with 3.
                if (it == 0) {
                    requireView().btn_confirm.text = getString(R.string.base_confirm)
                } else {
                    requireView().btn_confirm.text =
                        String.format(getString(R.string.string_format_confirm), it)
                }
            })
            btnEnable.observe(this@AdvHistoryFragment, Observer {
                // A null value counts as disabled.
                requireView().btn_confirm.isEnabled = it == true
            })
            rvList.observe(this@AdvHistoryFragment, Observer {
                // A null list becomes empty; the items are copied into a new mutable list, then
                // the whole grid is redrawn.
                rvAdapter.items = it.orEmpty().toMutableList()
                rvAdapter.notifyDataSetChanged()
            })
            videoOrientationPromptDialog.observe(this@AdvHistoryFragment, Observer {
                // Null is passed as false.
                VideoOrientationPromptDialogFragment.show(activity as FragmentActivity, it == true)
            })

            hasData.observe(this@AdvHistoryFragment, Observer {
                // When hasData is false, the no-data text is shown and the grid is removed from
                // layout; otherwise the reverse.
                if (it.not()) {
                    requireView().tv_no_data.visibility = View.VISIBLE
                    requireView().recycler_view.visibility = View.GONE
                } else {
                    requireView().tv_no_data.visibility = View.GONE
                    requireView().recycler_view.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun setupRecyclerView() {
        rvAdapter = object : SingleRvAdapter<AdvMediaWrap>() {
            override fun layoutId(): Int {
                return R.layout.item_adv_history
            }

            override fun convert(
                holder: ViewHolder,
                dataWrap: AdvMediaWrap,
                position: Int
            ) {
                val customAdvMedia = dataWrap.customAdvMedia
                holder.getView<ImageView>(R.id.iv_image).let {
                    // 视频 （1、只有视频才有cover 2、点击视频的时候 预览视频）  图片 （点击图片的时候直接显示大图）
                    // cover  1 image  2 video
                    val url =
                        if (1 == type) customAdvMedia.url else customAdvMedia.cover
                    // The image is requested scaled to the media_icon_height dimension, then
                    // center-cropped with 8 dp rounded corners; the placeholder and error
                    // drawables depend on type.
                    GlideApp.with(it).load(
                        ImageUtil.getCompressImageByHeight(
                            url,
                            R.dimen.media_icon_height
                        )
                    )
                        .placeholder(if (type == 1) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_image_placeholder)
                        .error(if (type == 1) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_image_placeholder)
                        .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8))).into(it)
                }
                // The text before the first "T" is the date part of the timestamp; if there is no
                // "T", the whole string is shown.
                holder.setText(R.id.tv_name, customAdvMedia.name)
                //  2020-11-26T01:45:19Z
                holder.setText(
                    R.id.tv_time,
                    customAdvMedia.created_at.split("T")[0]
                )
                holder.setVisible(R.id.iv_play, type == 2)
                holder.setSelected(R.id.iv_select_state, dataWrap.selected)
                // A tap on the selection overlay goes to the view model with the bound position,
                // separately from the whole-item click below.
                holder.getView<View>(R.id.view_select_state).setOnClickListener {
                    advHistoryViewModel.onClickSelectIcon(position, dataWrap)
                }

            }
        }

        // With type 1 a tap opens the full image in a dialog; for any other type it starts a
        // preview of the media's videoUrl.
        rvAdapter.onItemClickListener = { view, i, data ->
            when (type) {
                1 -> {
                    // 展示大图 一个一个的展示 大图也应该是一张图片的
                    ImageDisplayDialogFragment.show(
                        activity as FragmentActivity,
                        data.customAdvMedia.url
                    )
                }
                else -> {
                    // 预览视频
                    val videoUrl = data.customAdvMedia.videoUrl
                    MediaModule.beginPreviewVideo(videoUrl)
                        .preview(requireContext())
                }
            }
        }
        // Hands the adapter to the view model before any list arrives from the refresh.
        advHistoryViewModel.bindRvAdapter(rvAdapter)
        requireView().recycler_view.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = rvAdapter
        }
    }

    private fun setupToolbar() {
        requireView().view_back.setOnClickListener {
            activity?.finish()
        }
    }

    companion object {
        const val KEY_IS_WELCOME = "key_is_welcome"
        const val KEY_TYPE = "key_type"
        const val KEY_SELECTED_LIST = "key_selected_list"
    }
}
