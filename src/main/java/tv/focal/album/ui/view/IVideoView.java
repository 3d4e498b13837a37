/*
 * Extends the platform video view with progress callbacks about once a second, play/pause status
 * callbacks and an optional fixed measured size. start() posts a delayed message to an inner
 * handler, which reports the current position to each registered progress listener and reposts
 * itself. Playback completion and detaching from the window remove pending messages. The
 * completion wrapper installed at construction forwards to any listener set later, so the
 * overridden setOnCompletionListener only stores it.
 */
package tv.focal.album.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class IVideoView extends VideoView {
    private static final int PROGRESS_PERIOD = 1000;
    private static final int WHAT_PROGRESS = 0;

    private int videoWidth, videoHeight;
    private Handler mProgressHandler = new ProgressHandler();
    private OnPlayStatusChangeListener statusChangeListener;
    private List<OnProgressListener> progressListeners;
    private MediaPlayer.OnCompletionListener externalCompletionListener;

    public static final int STATUS_PLAYING = 0, STATUS_PAUSED = 1;


    public IVideoView(Context context) {
        this(context, null);
    }

    public IVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Registered on the superclass because this class's own setOnCompletionListener only
        // stores the listener. The wrapper calls it first and then stops the progress ticks.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (externalCompletionListener != null) {
                    externalCompletionListener.onCompletion(mp);
                }
                stopProgressHandler();
            }
        });
    }

    private void stopProgressHandler() {
        mProgressHandler.removeMessages(WHAT_PROGRESS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Only a positive width and height from setMeasure replace the default sizes. For example,
        // setMeasure(0, 720) keeps the sizes taken from the measure specs.
        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The values are read on the next measure pass; nothing here requests one.
     */
    public void setMeasure(int videoW, int videoH) {
        videoWidth = videoW;
        videoHeight = videoH;
    }

    @Override
    public void start() {
        // The status is reported only when the view is not already playing, so calling start while
        // playing fires no second STATUS_PLAYING.
        if (!isPlaying()) {
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(STATUS_PLAYING);
            }
        }
        super.start();
        // Starts the tick chain; the first progress report comes PROGRESS_PERIOD (1000) ms after
        // this call.
        mProgressHandler.sendEmptyMessageDelayed(WHAT_PROGRESS, PROGRESS_PERIOD);
    }

    @Override
    public void pause() {
        // Mirrors start, so STATUS_PAUSED is reported only when pausing actually stops playback.
        if (isPlaying()) {
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(STATUS_PAUSED);
            }
        }
        super.pause();
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        externalCompletionListener = l;
    }


    public void addProgressListener(OnProgressListener progressListener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<>();
        }
        // Null listeners are skipped. Adding the same listener twice makes it notified twice per
        // tick.
        if (progressListener != null) {
            progressListeners.add(progressListener);
        }
    }

    public void setStatusChangeListener(OnPlayStatusChangeListener templeteChangeListener) {
        this.statusChangeListener = templeteChangeListener;
    }

    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_PROGRESS) {
                notifyProgress(getCurrentPosition());
                // Reposting after each report keeps the loop going until stopProgressHandler
                // removes WHAT_PROGRESS messages. pause does not remove them.
                sendEmptyMessageDelayed(WHAT_PROGRESS, PROGRESS_PERIOD);
            }
        }
    }

    private void notifyProgress(int currentPosition) {
        if (progressListeners == null) {
            return;
        }
        for (OnProgressListener progressListener : progressListeners) {
            progressListener.onProgress(currentPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending ticks so the handler stops querying the position after the view leaves
        // its window.
        stopProgressHandler();
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnPlayStatusChangeListener {
        void onStatusChanged(int status);
    }
}
