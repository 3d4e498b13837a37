/*
 * Shows a grid of tiles (4 by 4 by default) that are filled with content covers, and builds
 * animations that grow a tile to fill the view or shrink it back. The constructor reads the colors
 * and grid size, adds checkerboard placeholder children and creates the state. onSizeChanged then
 * sets the tile size that layout and both animations use. updateImageTilesWithContents puts covers
 * on free tiles at random and, once the grid is full, on tiles whose content markContentPresented
 * has flagged. mOccupiedSet and mContentIdToDisplayState hold that placement until resetImageTiles
 * clears it.
 */
package tv.focal.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import tv.focal.base.R;
import tv.focal.base.domain.channel.PlayingContent;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;

public class VideoSerialView extends FrameLayout implements VideoPlayingAnimator {

    private static final String TAG = VideoSerialView.class.getName();

    private static final int DEFAULT_ROW_COUNT = 4;
    private static final int DEFAULT_COL_COUNT = 4;

    private static final long ANIMATION_DURATION = 500;

    private int mTintColor1;
    private int mTintColor2;
    private int mImageWidth;
    private int mImageHeight;
    private int mViewWidth;
    private int mViewHeight;

    private int mRows;
    private int mCols;

    /**
     * Child indices that have received a cover since the last reset; tiles leave this set only
     * through resetImageTiles, never one by one.
     */
    private Set<Integer> mOccupiedSet;

    /**
     * Maps a content id to its tile; insertion order matters, because the eviction step in
     * updateImageTilesWithContents treats the earlier of two entries on one tile as the older one.
     */
    private LinkedHashMap<Long, DisplayState> mContentIdToDisplayState;

    public VideoSerialView(Context context) {
        this(context, null);
    }

    public VideoSerialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSerialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SerialImageView, defStyleAttr, 0);
        mTintColor1 = typedArray.getColor(R.styleable.SerialImageView_tint_color_1, getResources().getColor(tv.focal.home.R.color.content_video_serial_empty_cover_color_1));
        mTintColor2 = typedArray.getColor(R.styleable.SerialImageView_tint_color_2, getResources().getColor(tv.focal.home.R.color.content_video_serial_empty_cover_color_2));
        mRows = typedArray.getInt(R.styleable.SerialImageView_row_count, DEFAULT_ROW_COUNT);
        mCols = typedArray.getInt(R.styleable.SerialImageView_col_count, DEFAULT_COL_COUNT);
        typedArray.recycle();

        initViews();
        initData();
    }

    private void initViews() {
        // Adds a full grid only when fewer children exist, so the child at row * mCols + col is a
        // tile; placeholders alternate two colors like a checkerboard, and an even (row + col)
        // takes mTintColor1.
        if (getChildCount() < mRows * mCols) {
            for (int row = 0; row < mRows; row++) {
                for (int col = 0; col < mCols; col++) {
                    ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(tv.focal.home.R.layout.item_video_serial, this, false);
                    imageView.setImageDrawable(new ColorDrawable((row + col) % 2 == 0 ? mTintColor1 : mTintColor2));
                    addView(imageView);
                }
            }
        }
    }

    private void initData() {
        mOccupiedSet = new HashSet<>();
        mContentIdToDisplayState = new LinkedHashMap<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        // Integer division drops the remainder, e.g. a 1081 px wide view with 4 columns gives 270
        // px tiles and leaves 1 px uncovered.
        mImageWidth = mViewWidth / mCols;
        mImageHeight = mViewHeight / mRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                // Children are placed in row-major order, which matches the index formula used for
                // tiles everywhere else; this relies on onSizeChanged having set the tile size
                // first.
                View child = getChildAt(row * mCols + col);
                child.layout(col * mImageWidth, row * mImageHeight, (col + 1) * mImageWidth, (row + 1) * mImageHeight);
            }
        }
    }

    @Override
    public Animation makeContentScaleUpAnimation(PlayingContent playingContent, boolean landscape) {
        // Size of one tile relative to the whole view, e.g. 4 columns give scaleX 0.25; the
        // animation starts at this size, so the full-size view first appears to sit on its tile.
        float scaleX = mImageWidth / (float) mViewWidth;
        float scaleY = mImageHeight / (float) mViewHeight;
        DisplayState displayState = mContentIdToDisplayState.get(playingContent.getContentId());
        // Content that was never given a tile gets no animation, so callers must handle null.
        if (displayState == null) {
            return null;
        }
        // The end size keeps the tile's aspect ratio: in landscape the height fills the view and
        // the width becomes scaleX / scaleY of the view width; otherwise the width fills and the
        // height follows.
        float toScaleX = landscape ? scaleX / scaleY : 1f;
        float toScaleY = !landscape ? scaleY / scaleX : 1f;
        // The start offset is the tile's top-left corner taken from the row-major index, e.g.
        // index 6 with 4 columns is column 2, row 1.
        float fromXDelta = displayState.tileIndex % mCols * mImageWidth;
        // imageWidth / scaleY is the tile width once the tile is scaled to the view height, so
        // this offset centers that width on the screen; the other axis ends at 0.
        float toXDelta = landscape ? (ScreenUtils.getScreenWidth() - mImageWidth / scaleY) / 2 : 0;
        float fromYDelta = displayState.tileIndex / mCols * mImageHeight;
        float toYDelta = !landscape ? (ScreenUtils.getScreenHeight() - mImageHeight / scaleX) / 2 : 0;
        // Without pivot arguments the scale is applied about the top-left corner, which is why the
        // translation alone sets the position.
        ScaleAnimation fadeIn = new ScaleAnimation(scaleX, toScaleX, scaleY, toScaleY);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        // A shared interpolator keeps the scale and the move in step; fill-after holds the final
        // transform once the 500 ms run ends.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(ANIMATION_DURATION);

        return animationSet;
    }

    @Override
    public Animation makeContentScaleDownAnimation(PlayingContent playingContent, boolean landscape) {
        float scaleX = mImageWidth / (float) mViewWidth;
        float scaleY = mImageHeight / (float) mViewHeight;
        DisplayState displayState = mContentIdToDisplayState.get(playingContent.getContentId());
        if (displayState == null) {
            return null;
        }
        // Mirrors the scale-up: it starts at the centered, aspect-kept size and ends at the tile's
        // size and position.
        float fromScaleX = landscape ? scaleX / scaleY : 1f;
        float fromScaleY = !landscape ? scaleY / scaleX : 1;
        float toXDelta = displayState.tileIndex % mCols * mImageWidth;
        float fromXDelta = landscape ? (ScreenUtils.getScreenWidth() - mImageWidth / scaleY) / 2 : 0;
        float toYDelta = displayState.tileIndex / mCols * mImageHeight;
        float fromYDelta = !landscape ? (ScreenUtils.getScreenHeight() - mImageHeight / scaleX) / 2 : 0;
        Log.i(TAG, "fadeOut: " + displayState.tileIndex);
        ScaleAnimation fadeIn = new ScaleAnimation(fromScaleX, scaleX, fromScaleY, scaleY);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(ANIMATION_DURATION);

        return animationSet;
    }

    public void resetImageTiles() {
        // Clears all placement state and repaints the same checkerboard, so every tile is free for
        // the next update.
        mOccupiedSet.clear();
        mContentIdToDisplayState.clear();
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                ImageView imageView = (ImageView) getChildAt(row * mCols + col);
                imageView.setImageDrawable(new ColorDrawable((row + col) % 2 == 0 ? mTintColor1 : mTintColor2));
            }
        }
    }

    @Override
    public void markContentPresented(PlayingContent playingContent) {
        // Flags the tile as one that later contents may replace; unknown ids are ignored.
        DisplayState displayState = mContentIdToDisplayState.get(playingContent.getContentId());
        if (displayState != null) {
            displayState.presented = true;
        }
    }

    public void updateImageTilesWithContents(List<PlayingContent> playingContentList) {
        // A null or empty list changes nothing.
        if (EmptyUtils.isEmpty(playingContentList)) {
            return;
        }
        // Contents already on a tile are removed from the passed list itself, so the caller's list
        // is changed and must support removal.
        Iterator<PlayingContent> contentIterator = playingContentList.iterator();
        while (contentIterator.hasNext()) {
            PlayingContent playingContent = contentIterator.next();
            DisplayState existDisplayState = mContentIdToDisplayState.get(playingContent.getContentId());
            if (existDisplayState != null) {
                contentIterator.remove();
            }
        }
        Random random = new Random();

        // Number of contents placed on free tiles, which is the free tile count capped by the list
        // size, e.g. 16 tiles with 3 taken and 20 contents gives 13.
        int occupied = Math.min(mRows * mCols - mOccupiedSet.size(), playingContentList.size());
        List<Integer> candidateList = new ArrayList<>();
        for (int i = 0; i < occupied; i++) {
            PlayingContent playingContent = playingContentList.get(i);
            // The free-tile list is rebuilt for each content, so a tile taken in the previous step
            // cannot be picked again.
            for (int j = 0; j < getChildCount(); j++) {
                if (!mOccupiedSet.contains(j)) {
                    candidateList.add(j);
                }
            }
            if (candidateList.size() > 0) {
                int index = candidateList.get(random.nextInt(candidateList.size()));
                ImageView imageView = (ImageView) getChildAt(index);
                GlideApp.with(imageView).load(playingContent.getCover()).centerCrop().into(imageView);
                mOccupiedSet.add(index);
                mContentIdToDisplayState.put(playingContent.getContentId(),
                        new DisplayState(index));
            }
            candidateList.clear();
        }

        // Contents left once the free tiles ran out, 7 in the example above; if none are left the
        // method is done.
        int stillRemain = playingContentList.size() - occupied;
        if (stillRemain <= 0) {
            return;
        }

        // Remaining contents replace tiles whose content has already been presented
        for (Map.Entry<Long, DisplayState> entry : mContentIdToDisplayState.entrySet()) {
            DisplayState displayState = entry.getValue();
            if (displayState.presented) {
                candidateList.add(displayState.tileIndex);
            }
        }
        // At most one leftover content per presented tile, e.g. 2 presented tiles and 7 leftovers
        // place 2; the other 5 are not shown by this call.
        int avaliableSize = Math.min(candidateList.size(), stillRemain);
        for (int i = 0; i < avaliableSize; i++) {
            PlayingContent playingContent = playingContentList.get(i + occupied);
            int index = candidateList.get(random.nextInt(candidateList.size()));
            ImageView imageView = (ImageView) getChildAt(index);
            GlideApp.with(getContext()).load(playingContent.getCover()).centerCrop().into(imageView);
            mContentIdToDisplayState.put(playingContent.getContentId(),
                    new DisplayState(index));

            // Drop the older content that shared the reused tile
            if (mContentIdToDisplayState.size() > mRows * mCols) {
                // Each put on a reused tile gives that tile a second entry. Walking in insertion
                // order, the first tile seen twice points back to the earlier entry, which is
                // removed; the loop breaks at once because the map was just changed.
                Map<Integer, Long> tileToContentId = new HashMap<>();
                for (Map.Entry<Long, DisplayState> entry : mContentIdToDisplayState.entrySet()) {
                    Long contentId = entry.getKey();
                    DisplayState displayState = entry.getValue();
                    if (!tileToContentId.containsKey(displayState.tileIndex)) {
                        tileToContentId.put(displayState.tileIndex, contentId);
                    } else {
                        Long removedContentId = tileToContentId.get(displayState.tileIndex);
                        mContentIdToDisplayState.remove(removedContentId);
                        break;
                    }
                }
            }

            // Removes the used tile from the candidates, so no two leftovers in this call land on
            // the same tile; the new entry starts unpresented and stays unavailable until it is
            // marked.
            Iterator<Integer> tileIterator = candidateList.iterator();
            while (tileIterator.hasNext()) {
                if (tileIterator.next() == index) {
                    tileIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Tile assignment of one content: tileIndex is the child index (row * mCols + col), and
     * presented stays false until markContentPresented sets it.
     */
    private class DisplayState {

        int tileIndex;
        boolean presented;

        public DisplayState(int tIdx) {
            this(tIdx, false);
        }

        public DisplayState(int tIdx, boolean prst) {
            tileIndex = tIdx;
            presented = prst;
        }
    }

}
