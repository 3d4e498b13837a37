/*
 * Draws a circular record button: a translucent outer ring, an accent-coloured inner disc and a
 * white arc that sweeps clockwise from the top while recording runs. A long press plays a short
 * grow animation and then the progress animator; in click mode a tap plays a variant in which the
 * inner disc shrinks instead. The progress animator drives the RecordListener: startRecord when it
 * starts, recording with the elapsed play time on every frame, and finishRecord on cancel or on
 * natural end. Releasing the finger, a second tap or cancelRecording cancels it, and stopAnim then
 * shrinks the rings back from whatever size they reached. The listener is dereferenced on every
 * progress event, so it must be set before recording starts.
 */
package tv.focal.aiyacamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;

import tv.focal.aiyacamera.R;
import tv.focal.aiyacamera.listener.RecordListener;
import tv.focal.base.util.DeviceUtil;

public class RecordProgressView extends View {

    private static final String TAG = RecordProgressView.class.getName();

    private Paint touchPaint;
    private Paint progressPaint;
    private float progress;
    private Paint markPaint;
    private RectF progressRectF;
    private ValueAnimator progressAnimator;
    private RectF markRectF;

    /**
     * Resting radii are half of the 51dp and 60dp diameters: 25.5dp inner and 30dp outer.
     */
    private static float defaultRadiusIn = DeviceUtil.dp2px(51) / 2;
    private static float defaultRadiusOut = DeviceUtil.dp2px(60) / 2;

    /**
     * The outer ring grows by distanceOut (20dp); the inner disc grows by distanceIn (10dp) after
     * a long press or shrinks by distanceMinIn (5dp) after a click, each scaled by how far the
     * outer ring has grown.
     */
    private static float distanceIn = DeviceUtil.dp2px(20) / 2;
    private static float distanceMinIn = DeviceUtil.dp2px(10) / 2;
    private static float distanceOut = DeviceUtil.dp2px(40) / 2;

    /**
     * Inset of the progress arc's rectangle from the view edges (7.5dp), so the arc sits just
     * inside the view bounds.
     */
    private static float progressWidth = DeviceUtil.dp2px(15) / 2;
    private float radiusOut = defaultRadiusOut;
    private float radiusIn = defaultRadiusIn;

    /**
     * Times in milliseconds: the grow takes 150 ms and a full recording 10000 ms, so the arc
     * advances 36 degrees per second.
     */
    private static int startAnimTime = 150;
    private static int progressAnimTime = 10000;

    private ValueAnimator startAnimator;
    private ValueAnimator closeAnimator;
    private ValueAnimator clickStartAnimator;

    private int width, height;
    private long recordTime;

    private RecordListener listener;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(v -> {
            Logger.d(TAG + " on long click ");
            startAnim();
            return true;
        });

        // Worked example: halfway through, the value is 10dp, so radiusOut = 30 + 10 = 40dp and
        // radiusIn = 25.5 + 10 * 10 / 20 = 30.5dp.
        startAnimator = ValueAnimator.ofFloat(0, distanceOut);
        startAnimator.addUpdateListener(animation -> {
            float animatorValue = (float)animation.getAnimatedValue();
            radiusOut = defaultRadiusOut + animatorValue;
            radiusIn = defaultRadiusIn + (distanceIn * animatorValue / distanceOut);
            invalidate();
        });
        startAnimator.setDuration(startAnimTime);


        clickStartAnimator = ValueAnimator.ofFloat(0, distanceOut);
        clickStartAnimator.addUpdateListener(animation -> {
            float animatorValue = (float)animation.getAnimatedValue();
            radiusOut = defaultRadiusOut + animatorValue;
            // At the end of the click grow the value is 20dp, giving radiusOut 50dp and radiusIn
            // 25.5 - 5 = 20.5dp.
            radiusIn = defaultRadiusIn - (distanceMinIn * animatorValue / distanceOut);
            invalidate();
        });
        clickStartAnimator.setDuration(startAnimTime);

        // Progress is in degrees and is used directly as the arc's sweep angle in onDraw.
        progressAnimator = ValueAnimator.ofFloat(0, 360f);
        progressAnimator.addUpdateListener(animation -> {
            progress = (float)animation.getAnimatedValue();
            progressAnimator.getCurrentPlayTime();
            // Reports elapsed recording time in milliseconds on every animation frame.
            listener.recording(progressAnimator.getCurrentPlayTime());
            invalidate();
        });
        progressAnimator.setDuration(progressAnimTime);

        startAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel as well, so this flag lets a
            // release during the grow skip starting the recording; it is reset for the next press.
            private boolean isCancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isCancel) {
                    isCancel = false;
                    return;
                }
                // Only a grow that ran to completion starts the recording.
                progressAnimator.start();
            }
        });

        clickStartAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                // The click grow has no cancel flag, so every time it ends it starts the
                // recording.
                progressAnimator.start();
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {

            // Same pattern as the grow listener: marks a cancel so the following onAnimationEnd
            // does not report a second finish.
            private boolean isCancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
                // Reports the real elapsed time, e.g. releasing after 3.2 seconds gives 3200.
                recordTime = progressAnimator.getCurrentPlayTime();
                listener.finishRecord(recordTime);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.d(TAG + " start ");
                listener.startRecord();
                progress = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isCancel) {
                    isCancel = false;
                    // A cancelled recording was already reported in onAnimationCancel, so only the
                    // shrink runs here.
                    stopAnim();
                    //结束录制
                    return;
                }
                // Natural completion always reports the full 10000 ms.
                listener.finishRecord(progressAnimTime);

                Logger.d("record finish");
                stopAnim();
            }
        });

        // touchPaint draws both circles; onDraw resets its colour and alpha for each circle on
        // every frame.
        touchPaint = new Paint();
        touchPaint.setAntiAlias(true);
        touchPaint.setColor(getResources().getColor(R.color.colorAccent));

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(10);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(10);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * In click mode a tap toggles recording: it stops a running recording, is ignored while the
     * rings shrink, and otherwise starts the click grow; the caller's listener is used only when
     * isClickMode is false. The long-press path stays active in both modes.
     */
    public void setTakePictureOnClickListener(View.OnClickListener listener, boolean isClickMode) {
        if (isClickMode) {
            setOnClickListener(v -> {
                Logger.d(TAG + " on click ");
                if (progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }else if (closeAnimator != null && closeAnimator.isRunning()) {
                }else if (!clickStartAnimator.isRunning()) {
                    startClickAnim();
                }
            });
        }else {
            setOnClickListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Releasing the finger ends a long-press recording, or aborts the grow before recording
        // begins; the cancel flag then stops the grow's end handler from starting the recording.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (progressAnimator.isRunning()) {
                Logger.d(TAG + " 长按之后的松开 " + event.getAction());

                progressAnimator.cancel();
                stopAnim();
            } else if (startAnimator.isRunning()) {
                startAnimator.cancel();
                stopAnim();
            }


        }
        // Passing the event on keeps the framework's click and long-click detection working.
        return super.onTouchEvent(event);
    }

    /**
     * Guards against restarting while a grow or a recording is already running.
     */
    private void startAnim() {
        if (!startAnimator.isRunning() && !progressAnimator.isRunning()) {
            startAnimator.start();
        }
    }

    private void startClickAnim() {
        if (!clickStartAnimator.isRunning() && !progressAnimator.isRunning()) {
            clickStartAnimator.start();
        }
    }

    /**
     * Cancelling goes through the progress listener, which reports finishRecord with the elapsed
     * time and then shrinks the rings.
     */
    public void cancelRecording(){
        progressAnimator.cancel();
    }

    private void stopAnim() {
        // Shrinks from the current growth, with a duration proportional to it: the full 20dp takes
        // 150 ms and 10dp takes 75 ms. The inner radius follows the long-press formula in both
        // modes.
        float effect = radiusOut - defaultRadiusOut;
        progress = 0;
        closeAnimator = ValueAnimator.ofFloat(effect, 0);
        closeAnimator.addUpdateListener(animation -> {
            float animatorValue = (float)animation.getAnimatedValue();
            radiusOut = defaultRadiusOut + animatorValue;
            radiusIn = defaultRadiusIn + (distanceIn * animatorValue / distanceOut);
            invalidate();
        });

        closeAnimator.setDuration((int)(effect * startAnimTime / distanceOut));
        closeAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        // The arc rectangle depends on the view size, so it is rebuilt here rather than in the
        // constructor.
        progressRectF = new RectF(progressWidth, progressWidth, width - progressWidth, height - progressWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        touchPaint.setColor(Color.WHITE);
        touchPaint.setAlpha(122);
        // Both circles are centred in the view; the outer one is half-transparent white.
        canvas.drawCircle(width / 2, height / 2, radiusOut, touchPaint);
        touchPaint.setAlpha(255);
        touchPaint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawCircle(width / 2, height / 2, radiusIn, touchPaint);
        // An angle of -90 degrees is the top of the circle; the arc sweeps progress degrees
        // clockwise from there.
        canvas.drawArc(progressRectF, -90, progress, false, progressPaint);

        if (progress > 0) {
            // The mark is a 2-degree tick at -18 degrees, 72 degrees past the top, which the arc
            // reaches after 2000 ms (72 / 360 * 10000).
            canvas.drawArc(progressRectF, -18, 2, false, markPaint);
        }
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

}
