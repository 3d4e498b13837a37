/*
 * Draws an endlessly repeating loading bar: a grey strip with a white segment that grows outward
 * from the centre, fading in and then out. The counter returns to 0 when the width reaches 100
 * percent, which happens after 37 frames.
 */
package tv.focal.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.focal.base.util.DeviceUtil;

/**
 * 加载动画条
 *
 */
public class ContentLoadingView extends View {
    private int mHeight;
    private int mWidth;
    private int mLoadProgress = 0;
    private int mLoadWidth;
    private int mMaxLight = 200;
    private Paint mLinePaint;
    private Paint mBgLinePaint=new Paint();

    public ContentLoadingView(Context context) {
        this(context, null);
    }

    public ContentLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBgLinePaint.setAlpha(127);
        mBgLinePaint.setColor(Color.parseColor("#434343"));
        mLinePaint=new Paint();
        mLinePaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        // The strip height is 1dp but at least 2px, and it does not depend on the view height h.
        this.mHeight = Math.max(DeviceUtil.dp2px(1), 2);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        canvas.drawRect(0,0,mWidth,mHeight,mBgLinePaint);
        //绘制动画条
        if (mLoadProgress <= 20) {
            // Fades in over counter values 0 to 20 with alpha 200 * p / 20, which is 100 at p=10.
            // After that the alpha falls as 200 * (1 - p / 40), which is 50 at p=30.
            mLinePaint.setAlpha(mMaxLight * mLoadProgress / 20);
        } else {
            mLinePaint.setAlpha((int) (mMaxLight * (1 - mLoadProgress / 40f)));
        }

        // The segment is centred horizontally, and its width was computed at the end of the
        // previous frame.
        canvas.drawRect((mWidth - mLoadWidth) / 2, 0, (mWidth + mLoadWidth) / 2, mHeight, mLinePaint);
        mLoadProgress++;
        // The eased width percentage is p*5 - p*p/16 in integer math. It gives 75 at p=20, 94 at
        // p=30 and 100 at p=37, which resets the counter.
        int progress = mLoadProgress * 5 - mLoadProgress * mLoadProgress / 16;
        if (progress >= 100) {
            mLoadProgress = 0;
        }
        mLoadWidth = progress * mWidth / 100;
        // Requests another frame from inside onDraw, so the animation continues for as long as the
        // view is drawn.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
