/*
 * Plays the video at path at full screen width, with a seek bar and elapsed and total time labels,
 * and sets up a top-bar action chosen by the type extra. setupViews finds the views, injects the
 * extras, and shows a progress dialog until the player is prepared; it then sets the path and
 * starts playback. The player callbacks (prepared, completion, status change, progress) keep the
 * seek bar, the time labels and the play and replay overlays in step. mSeekBarTouching is shared
 * between the seek-bar listener and the progress listener so that playback updates do not move the
 * thumb while the user drags it. onStop pauses playback.
 */
package tv.focal.album.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.album.R;
import tv.focal.album.fragment.DeleteDialogFragment;
import tv.focal.album.ui.view.IVideoView;
import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.ProgressDialogUtil;

@Route(path = "/album/act/preview")
public class VideoPreviewActivity extends BaseActivity {
    @Autowired(name = "url")
    String path;

    @Autowired(name = "channel_Id")
    long channelId;

    /**
     * Selects the top-bar action in setupViews; null or empty means the select button opens the
     * upload screen.
     */
    @Autowired(name = "type")
    String type;

    /**
     * videoId and channelId are only passed on to DeleteDialogFragment.
     */
    @Autowired(name = "videoId")
    int videoId;

    private LinearLayout mReplayVideoLayout;

    private IVideoView mVideoView;

    private SeekBar mSeekBar;
    private TextView mTotalText;
    private TextView mUpdateText;

    private ImageView mSelectImage;

    private ImageView mPlayVideo;
    private ImageView mReplayVideo;


    /**
     * mDuration holds the length in milliseconds from getDuration once prepared; it sets the
     * seek-bar maximum and is shown as the elapsed time on completion.
     */
    @SuppressLint("HandlerLeak")

    private int mDuration;

    /**
     * Set while the user holds the seek-bar thumb, so the progress listener stops moving the
     * thumb.
     */
    private boolean mSeekBarTouching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        setupViews();
    }

    private void setupViews() {
        mSeekBar = findViewById(R.id.seekBar);
        mTotalText = findViewById(R.id.text_total_time);
        mUpdateText = findViewById(R.id.text_play_time);

        mSelectImage = findViewById(R.id.image_select);

        mPlayVideo = findViewById(R.id.play_video);
        mReplayVideo = findViewById(R.id.replay_video);

        mVideoView = findViewById(R.id.preview_video_view);
        mReplayVideoLayout = findViewById(R.id.ll_replay_video);

        // Injected after the views are found but before type and path are read below.
        ARouter.getInstance().inject(this);
        ProgressDialogUtil.getInstance().show(this);
        // Unmutes the music stream on the app context's AudioManager so the preview can be heard.
        AudioManager audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // A type value that matches none of these branches leaves mSelectImage with its layout
        // visibility and no click listener.
        if (TextUtils.isEmpty(type)) {
            mSelectImage.setVisibility(View.VISIBLE);
            RxView.clicks(mSelectImage).compose(bindToLifecycle())
                    .subscribe(o -> {
                        if (!TextUtils.isEmpty(path)) {
                            // Selecting the video moves on to the upload screen with the same path
                            // and closes this preview.
                            AlbumIntent.launchUploadVideo(this, path);
                            finish();
                        }
                    });

        } else if ("PREVIEW_AND_DELETE_VIDEO".equals(type)) {
            mSelectImage.setImageResource(R.drawable.base_navbar_black_more);
            mSelectImage.setVisibility(View.VISIBLE);
            mSelectImage.setOnClickListener(v -> {
                showDeleteDialogFragment();
            });
        } else if ("ONLY_PREVIEW_VIDEO".equals(type)) {
            mSelectImage.setVisibility(View.VISIBLE);
            mSelectImage.setOnClickListener(v -> {
                // In preview-only mode the button just closes the screen, and only when path is
                // non-empty.
                if (!TextUtils.isEmpty(path)) {
                    finish();
                }
            });
        } else if ("ONLY_PREVIEW_VIDEO_WITHOUT_SELECTION".equals(type)) {
            mSelectImage.setVisibility(View.GONE);
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; setProgress from the progress listener arrives with
                // fromUser false, so it does not seek again. A seek also resumes paused playback.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    mUpdateText.setText(stringForTime(progress));

                    if (!mVideoView.isPlaying()){
                        mVideoView.start();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeekBarTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeekBarTouching = false;
            }
        });
        // Using the duration as the seek-bar maximum puts progress and playback position on the
        // same millisecond scale.
        mVideoView.setOnPreparedListener(player -> {
            mDuration = mVideoView.getDuration();
            mSeekBar.setMax(mDuration);
            mTotalText.setText(stringForTime(mDuration));
            ProgressDialogUtil.getInstance().dismiss(this);
            player.setOnVideoSizeChangedListener((videoPlayer, width, height) -> {
                int videoWidth = videoPlayer.getVideoWidth();
                int videoHeight = videoPlayer.getVideoHeight();
                if (videoHeight > 0 && videoWidth > 0) {
                    // Fit the video to the screen width, keeping its aspect ratio
                    int surfaceWidth = DeviceUtil.sScreenWidthPx;
                    // The height keeps the aspect ratio at screen width: a 1920x1080 video on a
                    // 1080 px wide screen gives 1080 / 1.7778 = 607 px.
                    int surfaceHeight = (int) (surfaceWidth / ((float) videoWidth / videoHeight));
                    mVideoView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
                    mVideoView.setMeasure(surfaceWidth, surfaceHeight);
                    mVideoView.requestLayout();
                }
            });
            player.start();
        });

        // At the end of playback the thumb returns to 0, the replay overlay appears, and the
        // elapsed label shows the full length.
        mVideoView.setOnCompletionListener(arg0 -> {
            mSeekBar.setProgress(0);
            mReplayVideoLayout.setVisibility(View.VISIBLE);
            mUpdateText.setText(stringForTime(mDuration));
        });
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
        mVideoView.setStatusChangeListener(new IVideoView.OnPlayStatusChangeListener() {
            @Override
            public void onStatusChanged(int status) {
                // Status 1 shows the play overlay, status 0 hides both overlays, and any other
                // value changes nothing.
                if (status == 1){
                    mReplayVideoLayout.setVisibility(View.GONE);
                    mPlayVideo.setVisibility(View.VISIBLE);
                } else if (status == 0){
                    mReplayVideoLayout.setVisibility(View.GONE);
                    mPlayVideo.setVisibility(View.GONE);
                }
            }
        });
        // The elapsed label updates even during a drag; only the thumb is held back.
        mVideoView.addProgressListener(currentPosition -> {
            if (!mSeekBarTouching) {
                mSeekBar.setProgress(currentPosition);
            }
            mUpdateText.setText(stringForTime(currentPosition));
        });

        findViewById(R.id.image_back).setOnClickListener(v -> finish());

        mReplayVideo.setOnClickListener(view -> {
            play();
        });

        mPlayVideo.setOnClickListener(view -> {
            play();
        });

        // Playback setup finishes in the prepared listener above, which dismisses the progress
        // dialog and starts the player.
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing on stop keeps the video from playing in the background; the user resumes it with
        // the play overlay.
        pause();
    }

    /**
     * Hides both overlays so that neither stays over the playing video.
     */
    private void play(){
        if (null != mVideoView){
            mVideoView.start();
            mPlayVideo.setVisibility(View.GONE);
            mReplayVideoLayout.setVisibility(View.GONE);
        }
    }

    private void pause(){
        if (null != mVideoView){
            mVideoView.pause();
            // Only the replay overlay is hidden; the play overlay is left as it was.
            mReplayVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any existing dialog with the same tag is removed first, so at most one is shown; the back
     * stack entry lets Back dismiss it.
     */
    private void showDeleteDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DeleteDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DeleteDialogFragment newFragment = DeleteDialogFragment.getInstance(videoId, channelId);
        newFragment.setDeleteDialogFragmentListener(mDeleteDialogListener);
        newFragment.show(ft, DeleteDialogFragment.TAG);
    }

    /**
     * A successful delete closes the preview; onFail does nothing, so the screen stays open.
     */
    private DeleteDialogFragment.DeleteDialogFragmentListener mDeleteDialogListener
            = new DeleteDialogFragment.DeleteDialogFragmentListener() {
        @Override
        public void onSuccess() {
            finish();
        }

        @Override
        public void onFail() {

        }
    };

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS once hours are above 0, with each part
     * zero-padded to two digits and the leftover milliseconds dropped. For example, 3,725,000 ms
     * gives 3725 s, which formats as 01:02:05, and 65,000 ms gives 01:05.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            if (hours > 9) {
                mFormatBuilder.append(hours);
            } else {
                mFormatBuilder.append(0).append(hours);
            }
            mFormatBuilder.append(':');
        }
        if (minutes > 9) {
            mFormatBuilder.append(minutes);
        } else {
            mFormatBuilder.append(0).append(minutes);
        }
        mFormatBuilder.append(':');
        if (seconds > 9) {
            mFormatBuilder.append(seconds);
        } else {
            mFormatBuilder.append(0).append(seconds);
        }

        return mFormatBuilder.toString();
    }

}
