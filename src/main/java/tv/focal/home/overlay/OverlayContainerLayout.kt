/*
 * Hosts overlay views on top of a content item and forwards player, channel and UI events to them.
 * Each added overlay's content view is inserted among the children by its level, and the overlay
 * itself is kept in a list in the order it was added. Every dispatch method walks that list and
 * calls only the overlays that implement the matching interface (IOverlayControl, IOverlayEvent or
 * IOverlayAnimation). setItemView must be called before videoPlayer is read.
 */
package tv.focal.home.overlay

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.Partner
import tv.focal.base.view.BaseVideoPlayer
import tv.focal.home.bridge.ContentItemView

/**
 * Displays overlay views and dispatches overlay events
 */
class OverlayContainerLayout(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs, 0) {

    /**
     * Lateinit, so reading videoPlayer before setItemView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mItemView: ContentItemView

    /**
     * Kept in the order overlays were added, not in child or level order, so every dispatch
     * reaches overlays in that order.
     */
    private val overlayList = mutableListOf<IOverlayView>()
    /**
     * Starts true, so the first double click plays the out animations and the next one plays the
     * enter animations.
     */
    private var displayed: Boolean = true

    fun setItemView(itemView: ContentItemView) {
        mItemView = itemView
    }

    internal val videoPlayer: BaseVideoPlayer
        get() = mItemView.playerView

    fun addOverlay(overlayView: IOverlayView) {
        // Uses the same zero margins as the defaults of the full overload.
        addOverlay(overlayView, 0, 0, 0, 0)
    }

    /**
     * Add overlay view to the container
     */
    fun addOverlay(overlayView: IOverlayView,leftMargin: Int = 0,topMargin: Int = 0,rightMargin: Int = 0,bottomMargin: Int = 0) {

        // The cast throws if the view returned by contentView has null layout params or params
        // that are not MarginLayoutParams.
        val contentView = overlayView.contentView(context, this)
        val layoutParam = contentView.layoutParams as MarginLayoutParams
        layoutParam.leftMargin = leftMargin
        layoutParam.topMargin = topMargin
        layoutParam.rightMargin = rightMargin
        layoutParam.bottomMargin = bottomMargin
        // The index is computed before the overlay joins the list, so it is not counted against
        // itself. FrameLayout draws later children on top, so higher levels appear above lower
        // ones.
        addView(contentView,findIndexByLevel(overlayView))
        overlayList.add(overlayView)

        // The overlay is told about the container only after it is added and listed, so from then
        // on it can call back into the container and receive dispatches.
        if (overlayView is IOverlayContext) {
            overlayView.onAttachToOverlayContainer(this)
        }
    }

    /**
     * Returns the number of listed overlays whose level is lower than the new one, which is the
     * child position just above them. For example, levels [1, 3, 2] with a new level of 3 give 2.
     */
    private fun findIndexByLevel(overlayView: IOverlayView): Int {
        var index = 0
        val levelIndex = overlayView.level()
        for (i in overlayList.indices) {
            // The comparison is strict, so listed overlays of equal level are not counted. With
            // levels [3] and a new level of 3, the index is 0 and the new view goes below the
            // older one.
            if (levelIndex > overlayList[i].level()) {
                index++
            }
        }
        return index
    }

    /**
     * Double click toggles the overlays between their out and enter animations
     */
    fun dispatchDoubleClickEvent() {
        // Overlays without IOverlayAnimation are skipped, yet the flag below still flips on every
        // call.
        for (element in overlayList) {
            if (element is IOverlayAnimation) {
                if (displayed) element.performOutAnimation() else element.performEnterAnimation()
            }
        }
        displayed = !displayed
    }

    /**
     * Channel Update to dispatch overlay event
     */
    fun dispatchChannelUpdate(channel: Channel) {
        for (element in overlayList) {
            if (element is IOverlayControl) {
                element.onChannelChanged(channel)
            }
        }
    }

    /**
     * Get contributors to dispatch overlay event
     */
    fun dispatchContributors(list: MutableList<Partner>) {
        // The same mutable list instance goes to each overlay in turn, so a change made by one
        // overlay is visible to the overlays after it.
        for (element in overlayList) {
            if (element is IOverlayControl) {
                element.onGetContributors(list)
            }
        }
    }

    fun dispatchClearContributors() {
        // This and the dispatch methods below forward one call to each IOverlayControl overlay,
        // passing the argument on unchanged.
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.clearContributor()
            }
        }
    }

    fun dispatchUpdateBarrageText(text: String) {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.setAdminBarrage(text)
            }
        }
    }

    fun dispatchOnlineUserNumber(text: String) {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.setOnlineUserNumber(text)
            }
        }
    }

    fun dispatchBarrageVisible(isVisible: Boolean) {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.showAdminBarrage(isVisible)
            }
        }
    }

    fun setAllOverlayVisible(visible: Boolean) {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.setAllOverlayVisible(visible)
            }
        }
    }

    fun onViewPagerScroller() {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.onViewPagerScroller()
            }
        }
    }

    /**
     * Dispatch an overlay event to every overlay that handles events
     */
    internal fun dispatchOverlayEvent(code: Int, param: Any?) {
        // Only IOverlayEvent overlays receive the code, and how a code is handled is up to each
        // overlay.
        for (element in overlayList) {
            if (element is IOverlayEvent) {
                element.onEvent(code = code, param = param)
            }
        }
    }

    fun dispatchShowCamera(show: Boolean) {
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.showCamera(show)
            }
        }
    }

    fun dispatchOnResume(){
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.onResume()
            }
        }
    }

    fun dispatchShowScrollBottomHint(show: Boolean){
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.showScrollBottomHint(show)
            }
        }
    }

    fun dispatchShowRedDot(show: Boolean){
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.showRedDot(show)
            }
        }
    }

    /**
     * Every IOverlayControl overlay receives the same Configuration object.
     */
    fun dispatchOnConfigurationChanged(newConfig: Configuration){
        overlayList.forEach {
            if (it is IOverlayControl) {
                it.onConfigurationChanged(newConfig)
            }
        }
    }

}
