/*
 * Draws a rounded progress pill: a yellow fill over a light grey track, with a bold percentage
 * label that stays just inside the right end of the fill. onSizeChanged measures the label widths
 * and builds the track path once per size. onDraw rebuilds the fill path from the current
 * percentage on every draw, and setProgress stores the value and requests a redraw.
 */
package tv.focal.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgressView extends View {
    private static final String TAG = "DownLoadProgressView";
    private int mHeight;
    private int mWidth;
    private int mProgress;

    private Paint mProgressPaint;
    private Paint mBgPaint;
    private Path mProgressPath;
    private Path mBgPath;
    /**
     * Corner radii are stored as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, which is the layout Path.addRoundRect expects.
     */
    private float[] radiusArray = new float[8];
    private Rect mTextOnesRect;
    private Rect mTextTensRect;
    private Rect mHundredsRect;
    /**
     * Pixel gap kept on each side of the label inside the fill.
     */
    private int mTextStart = 20;
    private int mTextOnesWidth;
    private int mTextTensWidth;
    private int mHundredsWidth;
    private RectF mRectF;
    private Paint mTextPaint = new Paint();
    private int mTextHeight;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);//加粗
        mTextPaint.setAntiAlias(true);
        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.parseColor("#FFDF0B"));
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#EDEDED"));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        mProgressPath = new Path();
        mBgPath = new Path();
        setRadius(50,50,50,50);

        mTextOnesRect = new Rect();
        mTextTensRect = new Rect();
        mHundredsRect = new Rect();
    }

    public void setRadius(float leftTop,float rightTop,float rightBottom,float leftBottom){
        radiusArray[0] = leftTop;
        radiusArray[1] = leftTop;
        radiusArray[2] = rightTop;
        radiusArray[3] = rightTop;
        radiusArray[4] = rightBottom;
        radiusArray[5] = rightBottom;
        radiusArray[6] = leftBottom;
        radiusArray[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mHeight = h;

        // The label text is 60% of the view height. The widths of the one-, two- and three-digit
        // labels let onDraw right-align every label to the same point.
        mTextPaint.setTextSize(mHeight * 0.6f);
        mTextPaint.getTextBounds("0%", 0, 2, mTextOnesRect);
        mTextPaint.getTextBounds("10%", 0, 3, mTextTensRect);
        mTextPaint.getTextBounds("100%", 0, 4, mHundredsRect);
        mTextOnesWidth = mTextOnesRect.width();
        mTextTensWidth = mTextTensRect.width();
        mHundredsWidth = mHundredsRect.width();
        mTextHeight = mTextOnesRect.height();
        // Travel width of the fill's moving part; the fill always keeps room for the "0%" label
        // plus both gaps. Example: w=400 with a 30px-wide "0%" gives mWidth=330.
        mWidth = w - mTextStart * 2 - mTextOnesWidth;
        mBgPath.reset();
        mBgPath.addRoundRect(0, 0, w, mHeight,
                             radiusArray, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mProgressPath.reset();
        // The fill's right edge is 40 + label width + mWidth*progress/100 in integer math. With
        // the example above, 50% gives 40+30+165=235 and 100% reaches the full 400.
        mProgressPath.addRoundRect(0, 0, mTextStart * 2 + mTextOnesWidth + (mWidth * mProgress / 100),
                                   mHeight,radiusArray, Path.Direction.CW);
        canvas.drawPath(mBgPath,mBgPaint);
        canvas.drawPath(mProgressPath, mProgressPaint);
        // The label starts 20px past the moving part and shifts left by however much wider its
        // two- or three-digit text is than "0%". This keeps its right edge about 20px inside the
        // fill's end, and the baseline (height + text height)/2 centres it vertically.
        if (mProgress < 10) {
            canvas.drawText(mProgress + "%", (mWidth * mProgress / 100) + mTextStart,
                            (mHeight + mTextHeight) / 2, mTextPaint);
        } else if (mProgress < 100) {
            canvas.drawText(mProgress + "%", (mWidth * mProgress / 100) + mTextStart - mTextTensWidth + mTextOnesWidth,
                            (mHeight + mTextHeight) / 2, mTextPaint);
        } else {
            canvas.drawText(mProgress + "%", (mWidth * mProgress / 100) + mTextStart - mHundredsWidth + mTextOnesWidth,
                            (mHeight + mTextHeight) / 2, mTextPaint);
        }
    }

    /**
     * The value is stored as given, without clamping. onDraw picks the label offset by whether it
     * is below 10, below 100, or otherwise.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }
}
