/*
 * Draws a wheel of strings on a Canvas and moves it by touch. Its state is mSelectedIndex plus
 * mScrollOffset. onTouchEvent feeds finger movement to scrollBy, which keeps the offset within
 * half a row by shifting the index whenever an entry crosses the middle. onDraw lays the entries
 * out around that index, shifted by the offset. On release, settle animates the offset back to 0
 * and reports the index if it differs from the one at touch down.
 */
package tv.focal.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The selected entry sits in the middle, largest and darkest, with
 * smaller and fainter neighbours above and below. Dragging moves the wheel; on release it settles
 * on the nearest entry and reports it through OnSelectListener when the selection changed.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    /**
     * The view's height is split into this many rows: a 250px view has 50px rows.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");
    private static final long SETTLE_DURATION = 150L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mDataList = new ArrayList<>();
    private int mSelectedIndex;
    /**
     * How far the wheel is dragged from rest, in px; positive moves entries down.
     */
    private float mScrollOffset;
    private float mLastTouchY;
    /**
     * The selection at touch down; settle compares against it, so a drag that ends where it began
     * reports nothing.
     */
    private int mIndexAtTouchDown;
    private boolean mCanScroll = true;
    private boolean mCanScrollLoop = true;
    private boolean mCanShowAnim = true;
    private OnSelectListener mOnSelectListener;
    private ValueAnimator mSettleAnimator;
    private ObjectAnimator mFlashAnimator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Shows a copy of dataList, with the first entry selected.
     */
    public void setDataList(List<String> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mSelectedIndex = 0;
        mScrollOffset = 0;
        invalidate();
    }

    /**
     * Selects the entry at index, clamped into the list; the listener is not told.
     */
    public void setSelected(int index) {
        if (mDataList.isEmpty()) {
            return;
        }
        mSelectedIndex = Math.max(0, Math.min(index, mDataList.size() - 1));
        mScrollOffset = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /**
     * Whether dragging past either end wraps round to the other end.
     */
    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
        invalidate();
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /**
     * Briefly fades the wheel to draw attention to a changed list; nothing when animations are
     * off.
     */
    public void startAnim() {
        if (!mCanShowAnim) {
            return;
        }
        if (mFlashAnimator != null) {
            mFlashAnimator.cancel();
        }
        mFlashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f, 1f).setDuration(300L);
        mFlashAnimator.start();
    }

    /**
     * Stops running animations and drops the listener.
     */
    public void onDestroy() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        if (mFlashAnimator != null) {
            mFlashAnimator.cancel();
        }
        // With the listener dropped, no later selection is reported, even from a gesture already
        // under way.
        mOnSelectListener = null;
    }

    private float getItemHeight() {
        return getHeight() / (float) VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0 || getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // Text is at most half a row tall and shrinks to 60% of that toward the edges.
        float maxTextSize = itemHeight * 0.5f;
        // Draws one row beyond each visible half, so entries scrolling in from the edges are drawn
        // too: with 5 rows, half is 3 and i runs from -3 to 3.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelectedIndex + i;
            if (mCanScrollLoop) {
                // The double modulo wraps negative indexes: with size 4, -1 gives ((-1 % 4) + 4) %
                // 4 = 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + mScrollOffset;
            // 1 in the middle, falling to 0 at the top and bottom edges.
            float closeness = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            // In a 250px view (50px rows, centreY 125), the next entry sits 50px off centre, so
            // closeness is 0.6 and the text is 25 × 0.84 = 21px.
            mPaint.setTextSize(maxTextSize * (0.6f + 0.4f * closeness));
            // Only the entry within half a row of the middle gets the selected colour, which
            // matches where scrollBy switches the index.
            mPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? SELECTED_COLOR : UNSELECTED_COLOR);
            // Set after setColor, because setColor also overwrites the paint's alpha with the
            // colour's own; the neighbour above gets (int)(255 × 0.76) = 193.
            mPaint.setAlpha((int) (255 * (0.4f + 0.6f * closeness)));
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean puts the text's
            // visual middle on y.
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty, the view behaves like a plain View, so scrollBy never takes a modulo
        // by a size of 0.
        if (!mCanScroll || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a snap in progress and leaves the offset where it is, so the
                // drag carries on from there.
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                mLastTouchY = event.getY();
                mIndexAtTouchDown = mSelectedIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastTouchY);
                mLastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the wheel by dy, changing the selection each time another entry crosses the middle.
     */
    private void scrollBy(float dy) {
        float itemHeight = getItemHeight();
        int size = mDataList.size();
        mScrollOffset += dy;
        // With 50px rows, an offset of 30 exceeds 25, so the previous entry becomes selected and
        // the offset becomes -20; a long move repeats this until the offset lies within ±25.
        while (mScrollOffset > itemHeight / 2) {
            if (!mCanScrollLoop && mSelectedIndex == 0) {
                // At the first entry without looping, the offset stops at half a row, so the wheel
                // can't be dragged past the end.
                mScrollOffset = Math.min(mScrollOffset, itemHeight / 2);
                break;
            }
            mSelectedIndex = (mSelectedIndex - 1 + size) % size;
            mScrollOffset -= itemHeight;
        }
        while (mScrollOffset < -itemHeight / 2) {
            if (!mCanScrollLoop && mSelectedIndex == size - 1) {
                mScrollOffset = Math.max(mScrollOffset, -itemHeight / 2);
                break;
            }
            mSelectedIndex = (mSelectedIndex + 1) % size;
            mScrollOffset += itemHeight;
        }
    }

    private void settle() {
        // Animates from wherever the offset stands, within half a row, back to 0, so the selected
        // entry slides into the middle.
        mSettleAnimator = ValueAnimator.ofFloat(mScrollOffset, 0f).setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(animation -> {
            mScrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSettleAnimator.start();
        // The listener is called at release, as the snap starts, not when it ends.
        if (mSelectedIndex != mIndexAtTouchDown && mOnSelectListener != null) {
            mOnSelectListener.onSelect(this, mDataList.get(mSelectedIndex));
        }
    }
}
