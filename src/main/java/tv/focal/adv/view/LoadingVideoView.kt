/*
 * Draws a circular progress indicator: a filled circle across the view's width, with a filled pie
 * wedge on top whose sweep follows uploadingProgress as a percentage. Colors, alphas, the wedge's
 * inset and its start angle come from XML attributes. onSizeChanged stores the size that onDraw
 * uses. Setting the progress schedules a redraw.
 */
package tv.focal.adv.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import tv.focal.adv.R
import tv.focal.base.util.DeviceUtil

class LoadingVideoView(context: Context,attrs: AttributeSet? = null) : View(context,attrs) { //外圆背景色
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //圆弧画笔
    private var arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * This is the inset of the wedge's bounds from each edge; 20 px applies only without
     * attributes, otherwise the fallback is 8 dp.
     */
    private var strokeSize = 20.0f

    //起始点
    private var startAngle = -180.0f

    //圆弧区域
    private val rectF = RectF()

    //圆弧进度
    var uploadingProgress :Int = 100
        set(value) {
            field = value
            // postInvalidate lets the progress be set from a non-UI thread.
            postInvalidate()
        }

    init {
        circlePaint.style = Paint.Style.FILL
        arcPaint.style = Paint.Style.FILL
        if (attrs != null) {
            val ta: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.LoadingVideoView)
            circlePaint.color = ta!!.getColor(R.styleable.LoadingVideoView_circle_color,Color.WHITE)
            // Setting alpha after color replaces the color's own alpha; the value is on the 0–255
            // scale.
            circlePaint.alpha = ta!!.getInteger(R.styleable.LoadingVideoView_circle_alpha,50)
            arcPaint.color = ta!!.getColor(R.styleable.LoadingVideoView_rectf_color,Color.BLACK)
            arcPaint.alpha = ta!!.getInteger(R.styleable.LoadingVideoView_rectf_alpha,80)
            //距离内圆的间隔
            strokeSize = ta!!.getDimension(R.styleable.LoadingVideoView_rectf_margin, DeviceUtil.dp2px(8).toFloat())
            startAngle = ta!!.getFloat(R.styleable.LoadingVideoView_rectf_start_angle,-180f)
            ta!!.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            // The radius is half the width, so the circle spans the view horizontally; its
            // vertical center uses the canvas height rather than viewHeight.
            canvas.drawCircle(
                viewWidth / 2,
                canvas.getHeight() / 2.toFloat(),
                viewWidth / 2,
                circlePaint
            )
            //圆弧
            rectF[strokeSize, strokeSize, viewWidth - strokeSize] = viewHeight - strokeSize
            // The sweep is 360 * progress / 100; for example, progress 25 gives 90 degrees,
            // running clockwise from -180 (9 o'clock) to 12 o'clock. useCenter = true turns the
            // arc into a filled wedge.
            canvas.drawArc(
                rectF,
                startAngle,
                360 * uploadingProgress / 100.toFloat(),
                true,
                arcPaint
            )
        }
    }
}
