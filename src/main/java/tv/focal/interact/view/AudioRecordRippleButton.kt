/*
 * A RelativeLayout that works as a press-and-hold voice recording button. Pressing starts an
 * AVIMAudioRecorder and a set of expanding circle ripples, and releasing stops both. If the finger
 * was last dragged above the button's top edge, the take is marked for deletion instead. init
 * builds the ripple views and one AnimatorSet that drives all of them, and onTouchEvent routes
 * gestures to startRecord, finishRecord and cancelRecord. Those methods share the status field
 * with the recorder's finish callback, which either deletes the file or hands its path and length
 * in seconds to the RecordEventListener.
 */
package tv.focal.interact.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.avos.avoscloud.im.v2.audio.AVIMAudioRecorder

import java.io.File

import kotlin.math.min

import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMAudioHelper
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMPathUtils
import tv.focal.interact.R

class AudioRecordRippleButton : RelativeLayout {

    private var rippleParams: LayoutParams? = null
    private var rippleColor = 0
    private var rippleStrokeWidth = 0f
    private var rippleRadius = 0f
    private var rippleDurationTime = 0
    private var rippleAmount = 0
    private var rippleDelay = 0
    private var rippleScale = 0f
    private var rippleType = 0
    private lateinit var paint: Paint
    private lateinit var animatorSet: AnimatorSet
    private var animatorList: ArrayList<Animator> = ArrayList<Animator>()
    private var rippleViewList: ArrayList<RippleView> = ArrayList<RippleView>()
    private var animationRunning = false
    /**
     * Created in startRecording and set back to null in stopRecording, so each press gets a new
     * recorder whose callback captures that press's file path.
     */
    private var audioRecorder: AVIMAudioRecorder? = null
    /**
     * While null, onTouchEvent rejects every touch; setSavePath only unlocks input, because
     * startRecording overwrites this with a time-based path, and removeFile deletes whatever path
     * it holds.
     */
    private var outputPath: String? = null
    private var startTime: Long = 0
    /**
     * SLIDE_UP_TO_CANCEL means the current take will be kept, RELEASE_TO_CANCEL means it will be
     * dropped; the recorder callback reads this when recording ends.
     */
    private var status = 0
    private lateinit var view: View ;
    private var recordEventListener: RecordEventListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Returns before building anything, so the layout preview shows no ripples and has no
        // animators.
        if (isInEditMode) {
            return
        }
        // Each attribute missing from the XML falls back to a dimension or color resource or a
        // companion default.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.attrs_ripple)
            rippleColor = typedArray.getColor(R.styleable.attrs_ripple_ripple_color,
                                     ContextCompat.getColor(context, R.color.white_50))
            rippleStrokeWidth = typedArray.getDimension(R.styleable.attrs_ripple_ripple_stroke_width,
                                               context.resources.getDimension(R.dimen.rippleStrokeWidth))
            rippleRadius =
                    typedArray.getDimension(R.styleable.attrs_ripple_ripple_radius, context.resources.getDimension(R.dimen.rippleRadius))
            rippleDurationTime = typedArray.getInt(R.styleable.attrs_ripple_ripple_duration,
                                          DEFAULT_DURATION_TIME)
            rippleAmount = typedArray.getInt(R.styleable.attrs_ripple_ripple_amount, DEFAULT_RIPPLE_COUNT)
            rippleScale = typedArray.getFloat(R.styleable.attrs_ripple_ripple_scale, DEFAULT_SCALE)
            rippleType = typedArray.getInt(R.styleable.attrs_ripple_ripple_type, DEFAULT_FILL_TYPE)
            typedArray.recycle()
        }
        // Spaces the ripples evenly over one cycle: 3000 ms and 6 ripples give 500 ms, so ripple i
        // starts i × 500 ms after the set starts.
        rippleDelay = rippleDurationTime / rippleAmount
        paint = Paint()
        paint.isAntiAlias = true
        // A filled ripple needs no stroke inset, so the width is zeroed and RippleView draws its
        // circle out to the view edge.
        if (rippleType == DEFAULT_FILL_TYPE) {
            rippleStrokeWidth = 0f
            paint!!.style = Paint.Style.FILL
        } else {
            paint!!.style = Paint.Style.STROKE
        }
        paint!!.color = rippleColor
        // Each ripple view is a square that fits the radius plus the stroke on both sides; for
        // example, radius 40 and stroke 4 give 88 px.
        val rippleSize = ((rippleRadius + rippleStrokeWidth) * 2).toInt()
        rippleParams = LayoutParams(rippleSize, rippleSize)
        rippleParams!!.addRule(CENTER_IN_PARENT, TRUE)

        animatorSet = AnimatorSet()
        animatorSet.duration = rippleDurationTime.toLong()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // Each ripple gets ScaleX and ScaleY animators from 1 to rippleScale and an Alpha animator
        // from 1 to 0, all repeating forever with the same delay, so every circle grows and fades
        // as one and the list ends with three animators per ripple.
        for (i in 0 until rippleAmount) {
            val rippleView = RippleView(context, rippleStrokeWidth, paint)
            addView(rippleView, rippleParams)
            rippleViewList!!.add(rippleView)
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale)
            scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleXAnimator.repeatMode = ObjectAnimator.RESTART
            scaleXAnimator.startDelay = (i * rippleDelay).toLong()
            animatorList!!.add(scaleXAnimator)
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale)
            scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleYAnimator.repeatMode = ObjectAnimator.RESTART
            scaleYAnimator.startDelay = (i * rippleDelay).toLong()
            animatorList!!.add(scaleYAnimator)
            val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f)
            alphaAnimator.repeatCount = ObjectAnimator.INFINITE
            alphaAnimator.repeatMode = ObjectAnimator.RESTART
            alphaAnimator.startDelay = (i * rippleDelay).toLong()
            animatorList!!.add(alphaAnimator)
        }
        // The set's duration and interpolator apply to every child, so each ripple cycle lasts
        // rippleDurationTime.
        animatorSet.playTogether(animatorList)
    }

    /**
     * Once a path is set, every action is consumed so the later MOVE and UP events of the gesture
     * keep arriving here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        if (outputPath == null) {
            return false
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            // On release the take is kept unless a move last flagged it for dropping.
            MotionEvent.ACTION_UP -> if (status == RELEASE_TO_CANCEL) {
                cancelRecord()
            } else {
                finishRecord()
            }
            MotionEvent.ACTION_CANCEL -> cancelRecord()
            MotionEvent.ACTION_MOVE -> {
                // Dragging above the button means the recording is dropped on release
                if (event.getY() < 0) {
                    status = RELEASE_TO_CANCEL
                } else {
                    status = SLIDE_UP_TO_CANCEL
                }
                // This method has an empty body, so the status change only affects what happens on
                // release.
                setTextViewByStatus()
            }
            else -> {}
        }
        return true
    }

    /**
     * RippleView starts invisible, so the views are made visible before the set starts; the flag
     * stops a second press from restarting a running set.
     */
    private fun startRippleAnimation() {
        if (!isRippleAnimationRunning) {
            for (rippleView in rippleViewList) {
                rippleView!!.visibility = VISIBLE
            }
            animatorSet?.start()
            animationRunning = true
        }
    }

    private fun stopRippleAnimation() {
        if (isRippleAnimationRunning) {
            animatorSet?.end()
            animationRunning = false
        }
    }

    private val isRippleAnimationRunning: Boolean
        get() = animationRunning

    fun setSavePath(path: String) {
        outputPath = path
    }


    fun setRecordEventListener(listener: RecordEventListener) {
        recordEventListener = listener
    }

    private fun setTextViewByStatus() {
    }

    fun getColor(id: Int): Int {
        return context.resources.getColor(id)
    }

    /**
     * Status is reset so that a cancel on an earlier press does not delete this take, and any
     * audio playing through LCIMAudioHelper is stopped before recording begins.
     */
    private fun startRecord() {

        startRippleAnimation()
        LCIMAudioHelper.getInstance().stopPlayer()
        initRecordDialog()
        startTime = System.currentTimeMillis()
        status = SLIDE_UP_TO_CANCEL
        startRecording()
    }

    /**
     * Deletes the file at the current outputPath if it exists and does nothing otherwise.
     */
    private fun removeFile() {
        val file = File(outputPath!!)
        if (file.exists()) {
            file.delete()
        }
    }

    private fun finishRecord() {
        stopRecording()
    }

    /**
     * Status is set before stopping, so the recorder's finish callback also takes the delete
     * branch and never reports this take.
     */
    private fun cancelRecord() {
        status = RELEASE_TO_CANCEL
        stopRecording()
        removeFile()
    }

    /**
     * If no record path can be made, nothing is recorded and outputPath keeps its old value; any
     * exception from building or starting the recorder is caught by runCatching and its result
     * dropped.
     */
    private fun startRecording() {
        val path = LCIMPathUtils.getRecordPathByCurrentTime(context)
        path?.let {
            runCatching {
                outputPath = it
                if (null == audioRecorder) {
                    // The callback uses the captured path rather than outputPath, so it reports
                    // the file of this take.
                    audioRecorder = AVIMAudioRecorder(path, object : AVIMAudioRecorder.RecordEventListener {
                        override fun onStartRecord() {
                            if (null != recordEventListener) {
                                recordEventListener!!.onStartRecord()
                            }
                        }

                        // Takes shorter than MIN_INTERVAL_TIME are deleted. Seconds are computed
                        // with integer division before rounding, so 2900 ms reports 2. With no
                        // listener set, the file stays and nothing is reported.
                        override fun onFinishedRecord(milliSeconds: Long, reason: String?) {
                            if (status == RELEASE_TO_CANCEL) {
                                removeFile()
                            } else {
                                if (null != recordEventListener) {
                                    if (milliSeconds < MIN_INTERVAL_TIME) {
                                        removeFile()
                                    } else {
                                        recordEventListener!!.onFinishedRecord(path, Math.round((milliSeconds / 1000).toFloat()))
                                    }
                                }
                            }
                        }
                    })
                }
                audioRecorder?.start()
                recordEventListener?.onStartRecord()
            }
        }

    }

    /**
     * Discarding the recorder here is what makes startRecording build a fresh one with a new path
     * on the next press.
     */
    private fun stopRecording() {
        stopRippleAnimation()

        if (null != audioRecorder) {
            audioRecorder!!.stop()
            audioRecorder = null
        }
    }

    private fun initRecordDialog() {}

    /**
     * Draws one circle centered in its square bounds with the Paint shared from the button. The
     * radius is half the smaller side minus the stroke width, so for an 88 px view with a 4 px
     * stroke the circle has radius 40 around the point (44, 44).
     */
    class RippleView : View {
        private var paint: Paint? = null
        private var rippleStrokeWidth = 0f

        constructor(context: Context, rippleStrokeWidth: Float, paint: Paint?) : super(context) {
            visibility = INVISIBLE
            this.rippleStrokeWidth = rippleStrokeWidth
            this.paint = paint
        }

        override fun onDraw(canvas: Canvas?) {
            super.onDraw(canvas)
            val radius = min(width, height) / 2
            canvas?.drawCircle(radius.toFloat(), radius.toFloat(), radius - rippleStrokeWidth, paint)
        }
    }


    /**
     * onFinishedRecord fires only for kept takes of at least one second, with the whole number of
     * seconds computed in the recorder callback.
     */
    interface RecordEventListener {
        fun onStartRecord()

        fun onFinishedRecord(audioPath: String, secs: Int)
    }

    /**
     * ripple_type 0 selects the filled style, and SLIDE_UP_TO_CANCEL and RELEASE_TO_CANCEL are the
     * two values of status.
     */
    companion object {
        val DEFAULT_SCALE = 6.0f
        val DEFAULT_FILL_TYPE = 0
        val DEFAULT_RIPPLE_COUNT = 6
        val DEFAULT_DURATION_TIME = 3000
        val SLIDE_UP_TO_CANCEL = 0
        val RELEASE_TO_CANCEL = 1
        private const val MIN_INTERVAL_TIME = 1000
    }
}
