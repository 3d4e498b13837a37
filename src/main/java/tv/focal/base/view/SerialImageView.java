/*
 * Shows a grid of colored tiles, four by four unless attributes say otherwise, and animates a
 * caller-supplied ImageView between one grid cell and the full view. Each PlayCtrlData is bound to
 * a grid index through mTilesMap. scaleUpTile picks or reuses that index, loads the data's cover
 * into the grid cell, and grows the given view out of that cell. scaleDownTile shrinks the view
 * back into whichever tile is marked scaled. Both animations need onSizeChanged to have run first,
 * because the cell sizes come from it; reset clears all bindings and repaints the checkerboard.
 */
package tv.focal.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import tv.focal.base.R;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.thirdparty.GlideApp;

public class SerialImageView extends FrameLayout implements SerialImageAnimator {

    private static final String TAG = "tv.focal.base.view.SerialImageView";

    private static final int DEFAULT_ROW_COUNT = 4;
    private static final int DEFAULT_COL_COUNT = 4;

    /**
     * Length in milliseconds of both scale animations; a change applies to the next animation
     * started.
     */
    private long mAnimationDuration = 400;
    private int mTintColor1;
    private int mTintColor2;
    private int mRows;
    private int mCols;
    /**
     * Binds each data item to its tile in insertion order, so the first entry is the oldest
     * binding and is the one evicted when every cell is taken.
     */
    private Map<PlayCtrlData, Tile> mTilesMap;

    private int mViewWidth;
    private int mViewHeight;
    private int mImageWidth;
    private int mImageHeight;


    public SerialImageView(Context context) {
        this(context, null);
    }

    public SerialImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SerialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Colors and counts are read here, before initViews, because the tiles are built from
        // them.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.SerialImageView, defStyleAttr, 0);

        mTintColor1 = arr.getColor(R.styleable.SerialImageView_tint_color_1, this.getResources().getColor(R.color.gray_30));
        mTintColor2 = arr.getColor(R.styleable.SerialImageView_tint_color_2, this.getResources().getColor(R.color.colorPrimary));
        mRows = arr.getInt(R.styleable.SerialImageView_row_count, DEFAULT_ROW_COUNT);
        mCols = arr.getInt(R.styleable.SerialImageView_col_count, DEFAULT_COL_COUNT);

        arr.recycle();

        initViews();
        initData();
    }

    private void initViews() {
        if (getChildCount() < mRows * mCols) {
            for (int i = 0; i < mRows; ++i) {
                for (int j = 0; j < mCols; ++j) {
                    ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_serial_image_view, this, false);
                    // Choosing the tint by (i + j) parity gives a checkerboard, e.g. cell (0,0)
                    // gets color 1 and cell (0,1) gets color 2.
                    iv.setImageDrawable(new ColorDrawable((i + j) % 2 == 0 ? mTintColor1 : mTintColor2));
                    addView(iv);
                }
            }
        }
    }

    private void initData() {
        mTilesMap = new LinkedHashMap<>();
        // reset repaints every tile, so it needs the children added by initViews first.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = this.getWidth();
        mViewHeight = this.getHeight();

        // Integer division drops any remainder, e.g. a 1081 px wide view with 4 columns gives 270
        // px cells and leaves 1 px unused.
        mImageWidth = mViewWidth / mCols;
        mImageHeight = mViewHeight / mRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Children were added row by row, so child row * mCols + col is the cell at that row and
        // column; only the first mRows * mCols children get placed.
        for (int row = 0; row < mRows; ++row) {
            for (int col = 0; col < mCols; ++col) {
                View child = this.getChildAt(row * mCols + col);
                child.layout(col * mImageWidth, row * mImageHeight,
                        (col + 1) * mImageWidth, (row + 1) * mImageHeight);
            }
        }
    }

    public long getAnimationDuration() {
        return mAnimationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    @Override
    public boolean scaleUpTile(PlayCtrlData data, ImageView tile, Animation.AnimationListener listener) {

        Tile selectedTile = getAvailableTile(data);
        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);

        // The start scale is one cell's share of the view, e.g. 270 / 1080 = 0.25 for four
        // columns.
        float scaleX0 = mImageWidth / (float) mViewWidth;
        float scaleY0 = mImageHeight / (float) mViewHeight;
        // In portrait the height ends at the ratio of the two shares rather than at full height,
        // which keeps the cell's proportions once its width fills the view.
        float scaleYTo = isLandscape ? 1 : scaleY0 / scaleX0;

        // This is the cell's top-left corner: index 6 with 4 columns of 270 px square cells is
        // column 2, row 1, so the view starts at (540, 270).
        float translateX0 = selectedTile.getIndex() % mCols * mImageWidth;
        float translateY0 = selectedTile.getIndex() / mCols * mImageHeight;
        // In portrait the enlarged view is moved down to sit centered in the screen height: a 270
        // px tall cell at scale 0.25 becomes 1080 px tall, so on a 1920 px screen it ends 420 px
        // down.
        float translateYTo = isLandscape ? 0 : ((ScreenUtils.getScreenHeight() - mImageHeight / scaleX0) / 2f);


        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX0, 1, scaleY0, scaleYTo);
        TranslateAnimation translateAnimation = new TranslateAnimation(translateX0, 0, translateY0, translateYTo);

        // Passing true makes both animations share one interpolator, and fill-after keeps the view
        // at its final size and place when the animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(listener);
        animationSet.setDuration(mAnimationDuration);

        // The cover goes into the grid cell itself, not into the animated view that was passed in.
        ImageView oneTile = (ImageView)getChildAt(selectedTile.getIndex());
        GlideApp.with(oneTile).load(data.getCover()).centerCrop().into(oneTile);

        // Marking the tile is what lets scaleDownTile find the cell to return to later.
        selectedTile.setScaled(true);
        tile.startAnimation(animationSet);
        return true;
    }

    @Override
    public boolean scaleDownTile(ImageView tile, Animation.AnimationListener listener) {

        // When no tile is marked scaled there is nothing to shrink, so no animation starts and
        // false is returned.
        Tile zoomInTile = getTileScaledUp();
        if (zoomInTile == null) {
            return false;
        }

        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);

        // These mirror scaleUpTile's values so the view goes back along the same path, from full
        // size and the centered portrait offset back to the cell.
        float scaleX1 = mImageWidth / (float) mViewWidth;
        float scaleY1 = mImageHeight / (float) mViewHeight;
        float scaleXTo = isLandscape ? 1 : scaleY1 / scaleX1;

        float translateX0 = zoomInTile.getIndex() % mCols * mImageWidth;
        float translateY0 = zoomInTile.getIndex() / mCols * mImageHeight;
        float translateYFrom = isLandscape ? 0 : ((ScreenUtils.getScreenHeight() - mImageHeight / scaleX1) / 2f);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scaleX1, scaleXTo, scaleY1);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, translateX0, translateYFrom, translateY0);

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(listener);
        animationSet.setDuration(mAnimationDuration);

        tile.startAnimation(animationSet);
        zoomInTile.setScaled(false);

        return true;
    }

    public void reset() {
        // Dropping every binding frees all cells, so later scaleUpTile calls pick fresh random
        // indices.
        mTilesMap.clear();
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                ImageView tile = (ImageView)getChildAt(i * mCols + j);
                tile.setImageDrawable(new ColorDrawable((i + j) % 2 == 0 ? mTintColor1 : mTintColor2));
            }
        }
    }

    private Tile getTileScaledUp() {
        // Scans in insertion order and returns the first tile marked scaled, or null if none is.
        Tile scaleup = null;
        for (Map.Entry<PlayCtrlData, Tile> entry : mTilesMap.entrySet()) {
            scaleup = entry.getValue();
            if (scaleup.isScaled()) {
                break;
            } else {
                scaleup = null;
            }
        }

        return scaleup;
    }

    private Tile getAvailableTile(PlayCtrlData data) {
        // A data item that is already bound keeps its tile, so repeated scale-ups of the same item
        // use the same cell.
        Tile tile = mTilesMap.get(data);

        if (tile == null) {
            // Free indices are all cells minus those already bound, e.g. with 16 cells and indices
            // 3 and 7 bound, 14 remain.
            Set<Integer> indexSet = new HashSet<>();
            for (int i = 0; i < mRows * mCols; ++i) {
                indexSet.add(i);
            }

            for (Map.Entry<PlayCtrlData, Tile> entry : mTilesMap.entrySet()) {
                indexSet.remove(entry.getValue().getIndex());
            }

            List<Integer> availableIndex = new ArrayList<>(indexSet);
            if (availableIndex.size() > 0) {
                // A free cell is chosen at random, so the cell an item lands in is not fixed.
                int index = new Random().nextInt(availableIndex.size());
                tile = new Tile(availableIndex.get(index), false);
            } else {
                // With every cell bound, the oldest binding is dropped and its tile object, scaled
                // flag included, is handed to the new item.
                Map.Entry<PlayCtrlData, Tile> removeEntry = mTilesMap.entrySet().iterator().next();
                if (removeEntry == null) {
                    throw new IllegalStateException();
                } else {
                    mTilesMap.remove(removeEntry.getKey());
                    tile = removeEntry.getValue();
                }
            }

            mTilesMap.put(data, tile);
        }

        return tile;
    }

    /**
     * Pairs a child index in the grid with whether the overlay view is currently grown out of that
     * cell.
     */
    private class Tile {
        private int mIndex;
        private boolean mScaled;

        public Tile(int index, boolean scaled) {
            mIndex = index;
            mScaled = scaled;
        }

        public int getIndex() {
            return mIndex;
        }

        public boolean isScaled() {

            return mScaled;
        }

        public void setScaled(boolean scaled) {
            mScaled = scaled;
        }
    }
}
