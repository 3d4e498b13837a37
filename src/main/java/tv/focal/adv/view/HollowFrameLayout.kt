/*
 * Draws a translucent overlay with a centered, transparent rounded-rectangle hole and a caption
 * centered below it. The init block reads sizes, colors and text from XML attributes. If no hollow
 * width is given, it derives one from the screen width. It then allocates a screen-sized bitmap
 * with its own canvas, a clearing paint and a text paint. Each onDraw wipes that bitmap, fills it
 * with the background color, punches the hole, writes the caption and blits the bitmap at the
 * origin. Because View.draw runs onDraw before dispatchDraw, child views are painted on top of
 * this overlay.
 */
package tv.focal.adv.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout

import tv.focal.adv.R

class HollowFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * 背景色
     */
    private var mBackgroundColor = 0

    /**
     * 挖空宽度
     */
    private var mHollowWidth = 0


    /**
     * 挖空高度
     */
    private var mHollowHeight = 0

    /**
     * 挖空框下方的文字
     */
    private var mTextBelow = ""

    /**
     * 挖空框下方文字的颜色
     */
    private var mTextColor = 0

    /**
     * 挖空框下方文字的大小
     */
    private var mTextSize = 0

    /**
     * 屏幕密度
     */
    private var mDensity = 0f

    /**
     * 镂空图层
     */
    private val mEraserBitmap: Bitmap

    /**
     * 镂空图层画布
     */
    private var mEraserCanvas: Canvas? = null

    /**
     * 橡皮擦镂空图层画笔
     */
    private lateinit var mEraser: Paint

    /**
     * 文字绘制画笔
     */
    private lateinit var mPaintText: Paint



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 清空图层
        mEraserBitmap.eraseColor(Color.TRANSPARENT)

        // 挖空区域rect
        val mEraserViewWidth = mEraserBitmap.width.toFloat()
        val mEraserViewHeight = mEraserBitmap.height.toFloat()
        // Centers the hole in the bitmap; for example, a 1080x1920 bitmap and a 1000x625 hole give
        // left 40, right 1040, top 647.5 and bottom 1272.5.
        val left = (mEraserViewWidth - mHollowWidth) / 2
        val right = (mEraserViewWidth + mHollowWidth) / 2
        val top = (mEraserViewHeight - mHollowHeight) / 2
        val bottom = (mEraserViewHeight + mHollowHeight) / 2

        // 文字位置
        val mTextWidth = mPaintText.measureText(mTextBelow)
        val textLeft = (mEraserViewWidth - mTextWidth) / 2
        // The baseline sits 32 dp below the hole's bottom edge; at density 3 that is 96 px, so
        // with the bottom at 1272.5 the baseline lands at 1368.5.
        val textBaseline = bottom + DEFAULT_TEXT_BELOW_PADDING_TOP * mDensity

        if (mEraserCanvas != null) {
            // 绘制出透明区域上下左右的背景
            mEraserCanvas!!.drawColor(mBackgroundColor)
            // CLEAR mode sets every covered pixel to transparent, so this rounded rectangle with 4
            // dp corners becomes the hole rather than a painted shape; it must follow drawColor,
            // or the fill would cover it again.
            mEraserCanvas!!.drawRoundRect(left, top, right, bottom, 4 * mDensity, 4 * mDensity, mEraser)

            // 绘制提示文字
            mEraserCanvas!!.drawText(mTextBelow, textLeft, textBaseline, mPaintText)
        }

        // 绘制橡皮擦图层
        canvas.drawBitmap(mEraserBitmap, 0f, 0f, null)
    }

    companion object {
        /**
         * 文字默认与镂空框的间隔（dp为单位）
         */
        val DEFAULT_TEXT_BELOW_PADDING_TOP = 32

        /**
         * 占满屏幕水平方向的间隔长度（dp为单位）
         */
        val DEFAULT_PADDING_HORIZONTAL = 20
    }

    init {
        val ta: TypedArray?
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.HollowFrameLayout)
            mBackgroundColor = ta!!.getColor(R.styleable.HollowFrameLayout_background_color, Color.parseColor("#55000000"))
            mHollowWidth = ta.getDimensionPixelSize(R.styleable.HollowFrameLayout_hollow_width, 0)
            mHollowHeight = ta.getDimensionPixelSize(R.styleable.HollowFrameLayout_hollow_height, 0)
            mTextBelow = ta.getString(R.styleable.HollowFrameLayout_text_below)
            mTextColor = ta.getColor(R.styleable.HollowFrameLayout_text_below_color, Color.WHITE)
            // getDimensionPixelSize returns the default unchanged, so the fallback size is 16 raw
            // pixels, not scaled by density.
            mTextSize = ta.getDimensionPixelSize(R.styleable.HollowFrameLayout_text_below_size, 16)
            ta!!.recycle()
        }
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run.
        setWillNotDraw(false)
        mDensity = getResources().getDisplayMetrics().density
        val point = Point()
        point.x = getContext().getResources().getDisplayMetrics().widthPixels
        point.y = getContext().getResources().getDisplayMetrics().heightPixels
        // Only when the width is zero or missing: the width becomes the screen width minus 20 dp
        // on each side, and the height becomes width / 1.6, overriding any hollow_height; for
        // example, 1080 px at density 3 gives 960 by 600.
        if (mHollowWidth == 0) {
            mHollowWidth = point.x - (DEFAULT_PADDING_HORIZONTAL * mDensity).toInt() * 2
            mHollowHeight = (mHollowWidth / 1.6f).toInt() // 默认宽高比
        }
        // The bitmap is sized to the display once, here, and is not reallocated when the view's
        // size changes.
        mEraserBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888)

        // 初始化橡皮擦
        mEraserCanvas = Canvas(mEraserBitmap)
        mEraser = Paint()
        mEraser.setColor(Color.WHITE)
        // Under CLEAR the paint's color has no effect; drawing with this paint only erases.
        mEraser.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        mEraser.setFlags(Paint.ANTI_ALIAS_FLAG)

        // 初始化文字画笔
        mPaintText = Paint()
        // Color and size are fixed here from the attributes and are not updated afterwards.
        mPaintText.setColor(mTextColor)
        mPaintText.setTextSize(mTextSize.toFloat())
        mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG)
    }
}
