/*
 * Shows a channel's online audience in a bottom sheet and adds two helpers for audience rows.
 * show() stores the channel id in the arguments; onViewCreated binds the layout, passes the id to
 * OnlineAudienceViewModel, builds an adapter shared by fragment and view model, starts loading and
 * observes the list and close signals. The list observer reads the adapter through the view model,
 * so setupRecyclerView must run first.
 */
package tv.focal.home.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tv.focal.base.domain.channel.OnlineUserInfo
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.ResUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.toPx
import tv.focal.home.R
import tv.focal.home.databinding.FragmentOnlineAudienceBinding
import tv.focal.home.viewmodel.OnlineAudienceViewModel
import android.widget.ImageView

class OnlineAudienceDialogFragment : BottomSheetDialogFragment() {

  private lateinit var binding: FragmentOnlineAudienceBinding
  private lateinit var rvAdapter: OnlineAudienceAdapter
  private val viewModel by lazy {
    ViewModelProviders.of(this)[OnlineAudienceViewModel::class.java]
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_online_audience, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // onCreateView inflates without binding, so the binding is attached here; the second !! throws
    // if the layout is not a data binding layout.
    binding = DataBindingUtil.bind(this.view!!)!!
    // Arguments are set by show(); Bundle.getLong yields 0 when the key is absent.
    viewModel.channelId = arguments!!.getLong(KEY_CHANNEL_ID)
    binding.lifecycleOwner = this
    binding.viewModel = viewModel

    setupRecyclerView()
    viewModel.loadOnlineList()
    // Each emission replaces all adapter items with a mutable copy and redraws every row.
    viewModel.rvList.observe(this, Observer { viewModel.rvAdapter.setItems(it!!.toMutableList()); viewModel.rvAdapter.notifyDataSetChanged() })
    viewModel.closeDialog.observe(this, Observer { dismiss() })
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // After super.onActivityCreated the content view sits inside the material design_bottom_sheet
    // container, so its behavior can be looked up here and given a 325 dp collapsed height.
    BottomSheetBehavior.from(dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!).peekHeight = 325.toPx()
  }

  override fun onResume() {
    super.onResume()
    (view?.parent as ViewGroup).setBackgroundColor(Color.TRANSPARENT)
  }

  private fun setupRecyclerView() {
    OnlineAudienceAdapter(viewModel).let {
      viewModel.rvAdapter = it
      rvAdapter = it
    }

    view!!.findViewById<RecyclerView>(R.id.recycler_view).apply {
      adapter = rvAdapter
      layoutManager = LinearLayoutManager(requireActivity())
      // Transparent 10 dp dividers act as gaps, drawn after the last row too.
      addItemDecoration(LinearItemDecoration()
          .setDividerColor(Color.TRANSPARENT, 10.toPx())
          .drawLastLine(true))
      setHasFixedSize(true)
    }
  }

  companion object {
    private const val KEY_CHANNEL_ID = "key_channel_id"
    private val TAG = OnlineAudienceDialogFragment::class.java.canonicalName

    fun show(activity: FragmentActivity, channelId: Long) {
      OnlineAudienceDialogFragment().apply {
        arguments = Bundle().apply { putLong(KEY_CHANNEL_ID, channelId) }
      }.show(activity.supportFragmentManager, TAG)
    }
  }
}

fun OnlineUserInfo.isMe(): Boolean {
  return id == UserUtil.getInstance().uid
}

/**
 * Null or empty URLs show the default avatar chosen by isBlack; otherwise a URL resized to 32 dp
 * square is loaded, with that default as placeholder and error image, always circle-cropped.
 */
fun ImageView.loadAvatar(url: String?, isBlack: Boolean = true) {
  if (url.isNullOrEmpty()) {
    GlideApp.with(this)
        .load(ResUtil.getDefaultAvatar(isBlack))
        .transform(CircleCrop())
        .into(this)
  } else {
    val url70 = ImageUtil.getResizedImagePix(url, 32.toPx(), 32.toPx(), 70)
    GlideApp.with(this)
        .load(url70)
        .placeholder(ResUtil.getDefaultAvatar(isBlack))
        .error(ResUtil.getDefaultAvatar(isBlack))
        .transform(CircleCrop())
        .into(this)
  }
}
