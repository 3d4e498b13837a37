/*
 * Tracks which page of a snapping list is current. PagerSnapHelper does the snapping, layout
 * passes set the first page and catch full data changes, insertions shift the stored position, and
 * each idle scroll compares the snapped page with it. The stored position is the one state these
 * callbacks share.
 */
package tv.focal.home.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.home.listener.OnViewPagerListener;

/**
 * Pages the channel list one screen at a time. It tells its listener when the first page is laid
 * out, when a scroll ends on another page (direction 1 down the list, -1 up) and when it ends on
 * the same page. A scroll to the current page while the whole list changed (another channel now
 * stands there, and nothing moves) selects that page in place (direction 0).
 */
public class ChannelLayoutManager extends LinearLayoutManager {

    /**
     * One helper per manager; it is attached in onAttachedToWindow.
     */
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Stays NO_POSITION until the first layout that has children.
     */
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    /** The whole list changed since the last layout (notifyDataSetChanged). */
    private boolean mItemsChanged;

    public ChannelLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A view that already has a fling listener, such as this helper from an earlier attach, is
        // left alone; SnapHelper refuses to attach where one is set.
        if (view.getOnFlingListener() == null) {
            mSnapHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first layout with pages is the pager's init.
        if (mCurrentPosition == RecyclerView.NO_POSITION && getChildCount() > 0) {
            mCurrentPosition = getPosition(getChildAt(0));
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onInitComplete();
            }
        } else if (mItemsChanged && state.hasTargetScrollPosition() && state.getTargetScrollPosition() == mCurrentPosition
                && mOnViewPagerListener != null) {
            // Reached only in the layout straight after a full data change that aims at the page
            // already current, where another channel now fills that position.
            mOnViewPagerListener.onPageSelected(mCurrentPosition, 0);
        }
        // Cleared after every layout, so only the layout straight after a full change can select a
        // page in place.
        mItemsChanged = false;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        mItemsChanged = true;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        // A channel put in before the current page moves the current page down.
        if (mCurrentPosition != RecyclerView.NO_POSITION && positionStart <= mCurrentPosition) {
            // For example, with the current page at 3 and two channels inserted at 1, the same
            // channel now sits at 5; an insert exactly at 3 also pushes it to 5.
            mCurrentPosition += itemCount;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnViewPagerListener == null) {
            return;
        }
        // Idle means the snap has finished, and the snapped view is the page now shown; with no
        // child to snap to, nothing is reported.
        View snapView = mSnapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position == mCurrentPosition) {
            mOnViewPagerListener.onPageNotChangedAfterScroll(position);
        } else {
            // From page 4, landing on 5 gives 1 and landing on 3 gives -1; the stored position
            // moves before the listener is told.
            int direction = position > mCurrentPosition ? 1 : -1;
            mCurrentPosition = position;
            mOnViewPagerListener.onPageSelected(position, direction);
        }
    }
}
