/*
 * A view for recording a voice danmaku: a long press picks a point, and once startRecord runs,
 * yellow rings expand from that point while the partial recognition text is drawn wrapped near the
 * top. Touch events go first to a GestureDetector through onTouch, which handles long press and
 * double tap. onTouchEvent acts only while status is 1: it marks a cancel on a fast downward move
 * and ends recording when the finger lifts. The int status field selects what onDraw and
 * onTouchEvent do, while mIsRunning and the Handler keep the ring animation redrawing. Final text
 * reaches OnRecordDanmakuListener from finishRecord when the engine is no longer listening,
 * otherwise from finishListen once mIsRunning is false.
 */
package tv.focal.danmaku;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.focal.base.ContextUtil;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.MyToastUtil;
import tv.focal.base.util.SoundPoolUtil;
import tv.focal.base.util.VibratorUtil;
import tv.focal.base.util.permission.RxPermissions;

/**
 * One object serves as gesture listener, touch listener and recognition listener, so all three
 * feed the same status and text fields.
 */
public class RecordDanmakuView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener, IFlyVoiceManager.IFlyListener {
    private static final String TAG = "RecordDanmakuView";

    /**
     * Thresholds for onFling: movement along the main axis must exceed 200 px and the speed on
     * that axis must exceed 700 px/s.
     */
    private static int MIN_MOVE_SPEED = 700;
    private static int MIN_MOVE_DISTANCE = 200;

    /**
     * 控制View状态
     */
    private int status;
    /**
     * 是否取消发送语音
     */
    private boolean isCancel;
    /**
     * Captured on ACTION_DOWN in onTouchEvent and used to read that finger's Y velocity on each
     * move.
     */
    private int mPointerId;
    /**
     * Obtained lazily by acquireVelocityTracker and recycled and nulled in finishRecord, so each
     * recording gesture starts with a fresh tracker.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Passed to computeCurrentVelocity so that reported velocities are capped at the platform's
     * maximum fling speed.
     */
    private int mMaxVelocity;
    /**
     * Screen size in dp, filled by getAndroiodScreenProperty from onSizeChanged; setText uses the
     * shorter side and drawText uses the width.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * 是否在扩散中
     */
    private boolean mIsRunning;
    /**
     * Ring centre in pixels, defaulting to the middle of the width and two thirds of the height,
     * then moved to the long-press point; notifyRecordResult reports it in dp.
     */
    private int waveCenterX, waveCenterY, mHeight;
    private OnRecordDanmakuListener listener;


    /**
     * 最大文字宽度
     */
    private int textWidthMax;
    /**
     * 文字顶边位置
     */
    private int TEXT_TOP = dp2px(150);
    /**
     * Number of characters per line that the text size is scaled for; setText sets it to 10, 15,
     * 20 or 30 depending on the text length.
     */
    private int textNum = 15;
    private int textSize = dp2px(25);
    /**
     * Latest recognized text; drawText wraps it and finishRecord empties it.
     */
    private char[] voiceText;
    /**
     * Scratch buffers reused by drawText on every frame; both are emptied at the start of each
     * draw.
     */
    private List<String> linePartList;
    private StringBuilder stringBuilder;
    /**
     * Live rings; drawCircle removes each one once it is older than mDuration.
     */
    private List<Circle> mCircleList;
    /**
     * 最后一次创建的时间戳
     */
    private long mLastCreateTime;
    /**
     * 上一次点起的时间，与这一次点起间隔小于一定阈值，判定为双击了
     */
    private long mLastTapUpTime;
    private Paint yellowPaint;
    private Paint textPaint;
    private Paint whitePaint;
    private GestureDetector mDetector;
    /**
     * 插值器，线性变化
     */
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * 扩散颜色
     */
    private String waveColor = "#fcc700";
    /**
     * 初始半径
     */
    private float mInitialRadius = dp2px(40);
    /**
     * 最大半径
     */
    private float mMaxRadius = dp2px(140);
    /**
     * 动画时长
     */
    private long mDuration = 1700L;
    /**
     * 扩散速度
     */
    private int mSpeed = 500;

    /**
     * 制造扩散的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 是否运行中
            if (mIsRunning && status == 1) {
                // Messages can arrive every frame, but newCircle's 500 ms limit keeps ring
                // creation to at most two per second.
                newCircle();
            }
            // Each invalidation leads onDraw to call drawCircle, which posts the next message
            // while rings remain, so the loop ends once status leaves 1.
            invalidate();
        }
    };
    /**
     * Holds the final text between finishListen and notifyRecordResult; it is cleared after each
     * notification and on cancel.
     */
    private String mRecordText = "";
    /**
     * 默认为false，允许录音
     */
    private boolean mRecordDisabled;

    public RecordDanmakuView(Context context) {
        this(context, null);
    }

    public RecordDanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the paints, makes this view its own touch listener so events reach the
     * GestureDetector first, and seeds the ring list; onSizeChanged later overwrites textSize.
     */
    public RecordDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        voiceText = new char[]{};
        stringBuilder = new StringBuilder();
        mCircleList = new ArrayList<>();
        yellowPaint = new Paint();
        yellowPaint.setStrokeWidth(3);
        yellowPaint.setColor(Color.parseColor(waveColor));

        whitePaint = new Paint();
        whitePaint.setStrokeWidth(3);
        whitePaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        setOnTouchListener(this);
        mDetector = new GestureDetector(context, this);
        ViewConfiguration.get(getContext());
        mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
        linePartList = new ArrayList<>();
        // This stamps mLastCreateTime, so newCircle creates nothing within the next 500 ms unless
        // startRecord resets the stamp to 0.
        newCircle();
    }

    /**
     * When disabled, onTouch returns true for every event, so neither the GestureDetector nor
     * onTouchEvent sees any event.
     */
    public void enableRecord(boolean enable) {
        mRecordDisabled = !enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();
        waveCenterX = getWidth() / 2;
        waveCenterY = mHeight * 2 / 3;
        getAndroiodScreenProperty();
        // Example: a 360 dp wide screen at density 3 gives textWidthMax = 360*0.8*3+0.5 → 864 px,
        // and with textNum 15 gives textSize = 19.2*3+0.5 → 58 px.
        textWidthMax = dp2px(screenWidth * 0.8f);
        textSize = dp2px(screenWidth * 0.8f / textNum);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Statuses 0 and 3 make the background fully transparent, 1 draws rings and text, and 2
        // draws nothing.
        switch (status) {
            case 0:
            case 3:
                setBackgroundColor(0);
                break;
            case 1:
                drawCircle(canvas);
                drawText(canvas);
                break;
            case 2:
                break;
        }
    }

    /**
     * Draws the text on one line if it fits within textWidthMax; otherwise it wraps character by
     * character. TEXT_TOP is the baseline of the first line, and each further line sits textSize +
     * 20 px lower.
     */
    private void drawText(Canvas canvas) {
        stringBuilder.setLength(0);
        if (linePartList.size() > 0)
            linePartList.clear();
        // A left margin of 10% of the screen width pairs with the 80% maximum line width.
        int left = dp2px(screenWidth * 0.1f);
        if (textPaint.measureText(String.valueOf(voiceText)) < textWidthMax) {
            canvas.drawText(voiceText, 0, voiceText.length, left, TEXT_TOP, textPaint);
        } else {
            for (char c : voiceText) {
                stringBuilder.append(c);
                // When a character pushes the line past the limit, it is removed, the line is
                // stored, and that character starts the next line.
                if (textPaint.measureText(String.valueOf(stringBuilder)) > textWidthMax) {
                    stringBuilder.setLength(stringBuilder.length() - 1);
                    linePartList.add(stringBuilder.toString());
                    stringBuilder.setLength(0);
                    stringBuilder.append(c);
                }
            }
            // Flushes the last partial line.
            if (stringBuilder.length() > 0) {
                linePartList.add(stringBuilder.toString());
                stringBuilder.setLength(0);
            }
            int size = linePartList.size();
            for (int i = 0; i < size; ++i) {
                canvas.drawText(linePartList.get(i), left, TEXT_TOP + (textSize + 20) * i, textPaint);
            }
        }
    }

    /**
     * 绘制扩散的圆，并启动handler
     */
    private void drawCircle(Canvas canvas) {
        Iterator<Circle> iterator = mCircleList.iterator();
        while (iterator.hasNext()) {

            Circle circle = iterator.next();

            long passTime = System.currentTimeMillis() - circle.mCreateTime;

            // 当圆消失时,在集合中删除此圆  
            if (passTime < mDuration) {
                yellowPaint.setAlpha(circle.getAlpha());
                canvas.drawCircle(waveCenterX, waveCenterY, circle.getCurrentRadius(), yellowPaint);
            } else {
                iterator.remove();
            }
        }
        // Posting after each draw ties ring creation to the frame rate.
        if (mCircleList.size() > 0) {
            handler.sendEmptyMessage(0x1);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // 如果上一次点击完成到这一次点击小于250ms  
        long t = System.currentTimeMillis();
        // mLastTapUpTime starts at 0, so the first tap never counts; two tap-ups within 250 ms
        // fire doubleClick.
        if (t - mLastTapUpTime <= 250) {
            listener.doubleClick();
        }
        // 记录这一次点击完成的时间  
        mLastTapUpTime = t;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * 长按区域
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Ignores presses within 100 px of the bottom edge and any press while status is 1 or
        // higher.
        boolean recordDisabled = mHeight - 100 < e.getY();
        if (recordDisabled || status >= 1) {
            return;
        }
        // The press point becomes the ring centre and the position later reported with the result.
        waveCenterX = (int) e.getX();
        waveCenterY = (int) e.getY();
        // Only notifies the listener; recording begins when startRecord is called.
        listener.onLongPress();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean sildingToLeft = false, sildingToRight = false, sildingToUp = false;
        // Deltas are start minus end, so a negative X means the finger moved right and a negative
        // Y means it moved down.
        float X = e1.getX() - e2.getX();
        float Y = e1.getY() - e2.getY();
        if (Math.abs(X) > Math.abs(Y)) {//左右滑动
            if (X < 0) {//向右滑动
                if (Math.abs(X) > MIN_MOVE_DISTANCE) {//滑动距离大于200
                    if (Math.abs(velocityX) > MIN_MOVE_SPEED) {//滑动速度大于700pix/s
                        sildingToRight = true;
                    } else {
                        sildingToRight = false;
                    }
                } else {//滑动距离不大于200
                    sildingToRight = false;
                }
            } else {//向左滑动
                if (Math.abs(X) > MIN_MOVE_DISTANCE) {
                    if (Math.abs(velocityX) > MIN_MOVE_SPEED) {
                        sildingToLeft = true;
                    } else {
                        sildingToLeft = false;
                    }
                } else {
                    sildingToLeft = false;
                }
            }
        } else if (Math.abs(X) < Math.abs(Y)) {//上下滑动
            if (Y < 0) {//向下滑动
                if (Math.abs(Y) > MIN_MOVE_DISTANCE) {
                    if (Math.abs(velocityY) > MIN_MOVE_SPEED) {
                        //这里就不处理 向下滑动的事件了
                    } else {

                    }
                } else {

                }
            } else {//向上滑动
                if (Math.abs(Y) > MIN_MOVE_DISTANCE) {
                    if (Math.abs(velocityY) > MIN_MOVE_SPEED) {
                        sildingToUp = true;
                    } else {
                        sildingToUp = false;
                    }
                } else {
                    sildingToUp = false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside recording, the event is consumed with no velocity tracking and no call to super.
        if (status < 1)
            return true;
        acquireVelocityTracker(event);
        final VelocityTracker verTracker = mVelocityTracker;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give px per second, and Y grows downward. A move faster than 4000
                // px/s downward marks a cancel, and a slower later move clears the mark.
                verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                float velocityY = verTracker.getYVelocity(mPointerId);
                if (velocityY > 4000)
                    isCancel = true;
                else isCancel = false;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the recording; the last move decides whether it counts
                // as cancelled.
                finishRecord();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Nulling after recycle makes acquireVelocityTracker obtain a new tracker next time.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel: at density 3, 40
     * dp gives 120.5 → 120.
     */
    public int dp2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 58 px at density 3 gives 19.33+0.5 → 19 dp.
     */
    public int px2dp(float pxValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setAddDanmakuListener(OnRecordDanmakuListener l) {
        listener = l;
    }

    /**
     * A true return keeps the event from onTouchEvent; the detector callbacks here return false,
     * so events normally continue to onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mRecordDisabled) return true;
        return mDetector.onTouchEvent(event);
    }

    /**
     * 根据文字长度来调节每行的字数
     *
     * @param text 识别出的文字
     */
    public void setText(String text) {
        // Ignored for empty text or when not recording, so partial results arriving after
        // finishRecord are not drawn.
        if (text.length() == 0) return;
        if (status != 1) return;
        voiceText = text.toCharArray();
        int textLimit;
        // The shorter screen side in dp keeps the sizing the same in portrait and landscape.
        if (screenWidth < screenHeight)
            textLimit = screenWidth;
        else textLimit = screenHeight;
        //把字显示得更小一些
        if (voiceText.length <= 40) {
            textNum = 10;
            textSize = dp2px(textLimit * 0.8f / textNum);
        } else if (voiceText.length <= 60) {
            textNum = 15;
            textSize = dp2px(textLimit * 0.8f / textNum);
        } else if (voiceText.length <= 80) {
            textNum = 20;
            textSize = dp2px(textLimit * 0.8f / textNum);
        } else {
            textNum = 30;
            textSize = dp2px(textLimit * 0.8f / textNum);
        }
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void finishRecord() {
        // isCancel is set by the last move seen in onTouchEvent.
        if (isCancel) {
            Toast.makeText(getContext(), "取消", Toast.LENGTH_SHORT).show();
            status = 0;
            listener.cancelRecord();
            // Ends the session without a result, so finishListen never sends the cancelled text.
            IFlyVoiceManager.getInstance().cancel();
            mRecordText = "";
        } else {
            status = 0;
            // 讯飞引擎仍在识别时，由finishListen通知结果
            if (!IFlyVoiceManager.getInstance().isListening()) {
                notifyRecordResult();
            }
        }
        voiceText = "".toCharArray();
        // Clearing mIsRunning lets a later finishListen deliver the result itself.
        mIsRunning = false;
        isCancel = false;
        releaseVelocityTracker();
        invalidate();
        IFlyVoiceManager.getInstance(getContext()).stop();
        // Posted whether or not the recording was cancelled, matching the true event from
        // startRecord.
        RxBus2.getDefault().post(new RecordBarrage(false));
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the screen size in dp, truncated: 1080 px at density 3 gives 360 dp.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // 获取屏幕的宽和高
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density; // 屏幕密度

        this.screenWidth = (int) (screenWidth / density); // 屏幕宽度(dp)
        this.screenHeight = (int) (screenHeight / density);// 屏幕高度(dp)
    }

    /**
     * The context must be a FragmentActivity. Without RECORD_AUDIO, this only requests the
     * permission and toasts if it is denied; a grant does not start recording, so another call is
     * needed.
     */
    public void startRecord() {
        RxPermissions permissions = new RxPermissions((FragmentActivity) getContext());
        boolean granted = permissions.isGranted(Manifest.permission.RECORD_AUDIO);
        if (!granted) {
            permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(granted1 -> {
                if (!granted1) {
                    MyToastUtil.showShort("没有录音权限，无法发送弹幕");
                }
            });
        } else {
            IFlyVoiceManager.getInstance(getContext()).start();
            // Registered after start; finishListen removes it again.
            IFlyVoiceManager.getInstance().setIFlyListener(this);
            VibratorUtil.getInstance().play();
            SoundPoolUtil.play(1);
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(new Intent("tv.focal.android.intent.action.MUTE_VIDEO"));
            // Stops the parent from intercepting the rest of this press, so its move and up events
            // reach this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            status = 1;
            mIsRunning = true;
            mCircleList.clear();
            // Zeroing the stamp lets the next newCircle create a ring at once despite the 500 ms
            // limit.
            mLastCreateTime = 0;
            newCircle();
            invalidate();
            RxBus2.getDefault().post(new RecordBarrage(true));
        }

    }

    /**
     * 动态产生扩散的圆
     */
    private void newCircle() {
        // With mSpeed 500 and mDuration 1700, at most four rings are alive at once, created at 0,
        // 500, 1000 and 1500 ms.
        long time = System.currentTimeMillis();
        // 如果创建太快，小于阈值，直接退出
        if (time - mLastCreateTime < mSpeed) {
            return;
        }
        Circle circle = new Circle();
        mCircleList.add(circle);
        invalidate();
        // 记录最后一次创建的时间  
        mLastCreateTime = time;
    }

    @Override
    public void voiceDb(int db) {

    }

    /**
     * Stores only a creation time; alpha and radius are recomputed from the elapsed time on every
     * draw.
     */
    private class Circle {
        private long mCreateTime;

        /**
         * 获取透明度
         *
         * @return 透明度
         */
        public int getAlpha() {
            long passTime = System.currentTimeMillis() - mCreateTime;
            float percent = passTime * 1.0f / mDuration;
            // Alpha falls linearly from 255 to 0: a ring 850 ms old has percent 0.5 and alpha
            // (1-0.5)*255 → 127.
            return (int) ((1.0f - mInterpolator.getInterpolation(percent)) * 255);
        }

        /**
         * 获取圆半径
         *
         * @return 半径
         */
        public float getCurrentRadius() {
            long passTime = System.currentTimeMillis() - mCreateTime;
            float percent = passTime * 1.0f / mDuration;
            // The radius grows from 40 dp to 140 dp in pixels: at percent 0.5 it is 40 + 0.5*100 =
            // 90 dp.
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }

        public Circle() {
            mCreateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void listening(String recognizedText) {
        // Each partial result replaces the text being drawn.
        setText(recognizedText);
    }

    @Override
    public void finishListen(String recognizedText) {
        // If finishRecord has already run, the result is delivered now; otherwise it waits in
        // mRecordText for finishRecord.
        mRecordText = recognizedText;
        if (!mIsRunning)
            notifyRecordResult();
        // Detaching stops further callbacks to this view until the next startRecord.
        IFlyVoiceManager.getInstance().setIFlyListener(null);
    }

    /**
     * 把识别结果和位置通知给listener
     */
    private void notifyRecordResult() {
        //把px转dp
        listener.onFinishRecord(px2dp(waveCenterX), px2dp(waveCenterY), mRecordText);
        // Clearing here means a second call sends an empty string rather than repeating the text.
        mRecordText = "";
    }

    /**
     * Callbacks to the host: an accepted long press, the final text with its position in dp, a
     * cancel swipe, and two quick taps.
     */
    public interface OnRecordDanmakuListener {
        void onLongPress();

        void onFinishRecord(int x, int y, String voiceText);

        void cancelRecord();

        void doubleClick();
    }

    @Override
    public void onEndOfSpeech() {

    }
}
