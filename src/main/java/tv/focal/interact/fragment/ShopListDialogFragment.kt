/*
 * Bottom-sheet dialog listing the shops of a ChannelPlayingShop passed as a Parcelable argument,
 * where each row opens ShopDetailActivity. getInstance stores the parcel, and onCreateDialog
 * forces the sheet fully open when shown. setupDialog inflates the layout and hands it to
 * setupViews, which fills the count and list and links sheet hiding to dismissal. onStart then
 * sets window attributes and sizes the window from the screen metrics.
 */
package tv.focal.interact.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tv.focal.base.domain.channel.ChannelPlayingShop
import tv.focal.base.domain.interact.ShopInfo
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.interact.R
import tv.focal.interact.activity.ShopDetailActivity
import tv.focal.interact.adapter.ChannelPlayingShopAdapter

class ShopListDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            // Opens the sheet at full height rather than its collapsed peek height.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.dialog_fragment_screen_list, null)
        dialog.setContentView(contentView)
        // Must follow setContentView: setupViews reads contentView.parent, which is only set once
        // the view is attached to the dialog.
        setupViews(contentView)
    }

    override fun onStart() {
        super.onStart()
        // Attributes are applied before the size, so the setLayout call in adjustDialogSize
        // overrides the MATCH_PARENT width set here.
        setupDialogAttributes()
        adjustDialogSize()
    }

    @SuppressLint("WrongConstant")
    private fun setupViews(contentView: View): View {
        // The parent is the sheet container; clearing its background lets the inflated layout's
        // own background show.
        val rootView = (contentView.parent as View).apply {
            this.setBackgroundResource(android.R.color.transparent)
        }
        val shopList =
            arguments!!.getParcelable<ChannelPlayingShop>(ARG_CHANNEL_PLAYING_SHOP)

        val shopNumberText = contentView.findViewById<TextView>(R.id.textPlayingShopNumber)
        // Shows 0 when no parcel was passed.
        shopNumberText.text = (shopList?.shopNumber ?: 0).toString()
        val screenListViewAnimator =
            contentView.findViewById<ViewAnimator>(R.id.screenListViewAnimator)
        // The ViewAnimator's first child must be the RecyclerView, or this cast throws.
        val rvShopListView = screenListViewAnimator.getChildAt(0) as RecyclerView
        val closeBtn = contentView.findViewById<ImageView>(R.id.imageClose)
        closeBtn.setOnClickListener {
            this.dismiss()
        }

        val orderLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvShopListView.layoutManager = orderLayoutManager

        val adapter = ChannelPlayingShopAdapter(object : OnRecyclerViewItemClickListener<ShopInfo> {
            override fun onRecyclerViewItemClick(view: View?, item: ShopInfo, position: Int) {
                // Tapping a row opens the detail screen for that row's ShopInfo, using the host
                // activity as the Context.
                ShopDetailActivity.start(activity as Context, item)
            }
        })

        // A missing parcel or shop list gives an empty list.
        adapter.updateData(shopList?.shops ?: arrayListOf())
        rvShopListView.adapter = adapter

        var mBehavior: BottomSheetBehavior<*>? = null
        // Assumes the container sits in a CoordinatorLayout; the behavior found there is the one
        // that drives the sheet.
        val layoutParams = rootView.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            mBehavior = behavior
        }
        if (mBehavior != null) {
            // With collapsing skipped, a drag down goes straight to hidden, and the callback below
            // dismisses the fragment so it does not outlive its hidden sheet.
            mBehavior.skipCollapsed = true
            val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            this@ShopListDialogFragment.dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                }

            mBehavior.setBottomSheetCallback(bottomSheetCallback)
        }


        return rootView
    }

    /**
     * 设置 Dialog 属性
     */
    private fun setupDialogAttributes() {
        // Sets no dimming behind the sheet, full width and pinned to the bottom; win.attributes is
        // reassigned so the window applies the edits.
        if (dialog != null) {
            val win: Window = dialog!!.window!!
            val winLayoutParams: WindowManager.LayoutParams = win.attributes
            winLayoutParams.dimAmount = 0.0f
            winLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            winLayoutParams.gravity = Gravity.BOTTOM
            win.attributes = winLayoutParams
        }
    }

    private fun adjustDialogSize() {
        if (dialog != null) {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Landscape uses 75% of the width and portrait the full width; both use 61.8% of the
            // height, truncated by toInt. For example, 1920x1080 in landscape gives 1440x667, and
            // 1080x1920 in portrait gives 1080x1186.
            if (activity!!.resources.getBoolean(R.bool.is_landscape)) {
                dialog!!.window!!.setLayout(
                    (displayMetrics.widthPixels * 0.75).toInt(),
                    (displayMetrics.heightPixels * 0.618).toInt()
                )
            } else {
                dialog!!.window!!.setLayout(
                    displayMetrics.widthPixels,
                    (displayMetrics.heightPixels * 0.618).toInt()
                )
            }
        }
    }

    companion object {
        var ARG_CHANNEL_PLAYING_SHOP = "arg_channel_playing_shop"

        @JvmStatic
        var TAG = ShopListDialogFragment::class.java.canonicalName!!

        @JvmStatic
        fun newInstance(): ShopListDialogFragment {
            return ShopListDialogFragment()
        }

        @JvmStatic
        fun getInstance(shop: ChannelPlayingShop?): ShopListDialogFragment {
            return ShopListDialogFragment().apply {
                with(Bundle()) {
                    putParcelable(ARG_CHANNEL_PLAYING_SHOP, shop)
                    this@apply.arguments = this
                }
            }
        }
    }
}
