/*
 * Draws the scan overlay around one Rect that onSizeChanged computes: a mask around it, its
 * outline, a centre line and an optional hint text. One Paint is shared across the steps, so each
 * step sets the style and colour it needs before drawing. Setting the hint text or the frame
 * colour redraws the view. getFrameRect returns the same Rect the drawing uses.
 */
package tv.focal.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import tv.focal.lib_zxing.activity.ZXingLibrary;

/**
 * 二维码扫描框：框外半透明遮罩，扫描框，框中间的横线，框下方的提示文字
 */
public class QRCodeCenterLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frameRect = new Rect();
    private final float density;
    private String showText;
    private int frameColor = Color.WHITE;

    public QRCodeCenterLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Density turns the 2dp stroke, 14dp text size and 30dp text offset into pixels.
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 扫描框边长为屏幕宽度的 2/3（未初始化时按本View的宽度），居中
        int side = (ZXingLibrary.screenWidth > 0 ? Math.min(ZXingLibrary.screenWidth, w) : w) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frameRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 框外遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Top band, the left and right bands beside the frame, then the bottom band: together they
        // cover everything outside frameRect without overlapping.
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paint);
        canvas.drawRect(0, frameRect.bottom, width, height, paint);
        // 扫描框和中间的横线
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the frame edges, so half of its width falls on the mask.
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frameRect, paint);
        canvas.drawLine(frameRect.left, frameRect.centerY(), frameRect.right, frameRect.centerY(), paint);
        // 提示文字：框下方 30dp
        if (!TextUtils.isEmpty(showText)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred across the view, with its baseline 30dp below the bottom edge of
            // the frame.
            canvas.drawText(showText, width / 2f, frameRect.bottom + 30 * density, paint);
        }
    }

    /** The scan frame in this view's coordinates; empty until the first layout. */
    public Rect getFrameRect() {
        return frameRect;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
        invalidate();
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }
}
