/*
 * Draws a white two-segment chevron centred in the view, whose tilt and opacity follow an offset
 * passed to update. onSizeChanged records the size, and onDraw rebuilds the path on every draw
 * from that size and the current offset.
 */
package tv.focal.discovery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.focal.base.util.DeviceUtil;
import tv.focal.discovery.R;

public class ArrowSiblingView extends View {
    private static final String TAG = ArrowSiblingView.class.getCanonicalName();

    private int mWidth;
    private int mHeight;

    private float mOffset;

    private Paint mPaint;

    public ArrowSiblingView(Context context) {
        super(context);
        init();
    }

    public ArrowSiblingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowSiblingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArrowSiblingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DeviceUtil.dp2px(2));
        mPaint.setShadowLayer(DeviceUtil.dp2px(2), 0, DeviceUtil.dp2px(1), ContextCompat.getColor(getContext(), R.color.black_40));
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);

        mWidth = 0;
        mHeight = 0;
        mOffset = 0;
    }

    /**
     * postInvalidate can be called from a thread other than the UI thread; it schedules a redraw
     * that picks up the new offset.
     */
    public void update(float offset) {
        mOffset = offset;

        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An offset of 0 gives alpha 255 and an offset of 1 gives 255 - 140 = 115, so the chevron
        // fades as the offset grows across that range.
        mPaint.setAlpha((int) (255 - mOffset * 140));

        // mWidth / 2 is integer division done before the float conversion, so an odd width of 45
        // gives a centre of 22.
        float centerX = mWidth / 2;
        float centerY = mHeight / 2;

        float leftX = centerX - DeviceUtil.dp2px(7.5f);
        float rightX = centerX + DeviceUtil.dp2px(7.5f);
        // At offset 0 the two tips sit 2dp below centre and the middle point 2dp above, so the
        // chevron points up. At 0.5 all three points share the centre height and form a flat line.
        // At 1 the tips are 2dp above and the middle point 2dp below, so it points down.
        float leftY = centerY + DeviceUtil.dp2px(2) - DeviceUtil.dp2px(4) * mOffset;
        float rightY = centerY - DeviceUtil.dp2px(2) + DeviceUtil.dp2px(4) * mOffset;

        Path path = new Path();
        path.moveTo(leftX, leftY);
        path.lineTo(centerX, rightY);
        path.lineTo(rightX, leftY);

        canvas.drawPath(path, mPaint);
    }
}
