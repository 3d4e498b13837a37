/*
 * Plays a recorded video in a loop, taken from the "camera_preview_url" extra, and offers close or
 * next. Close and the back button delete the file. Next hands the path to the upload provider,
 * returns RESULT_OK with the launching intent, and finishes. onCreate only sets up the URI and
 * listeners, and playback begins in onStart.
 */
package tv.focal.aiyacamera.mycamerarender;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import tv.focal.aiyacamera.R;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.ModuleProviders;
import tv.focal.base.util.FileUtil;

public class PreviewActivity extends BaseActivity {
    public static final String BUNDLE_CAMERA_PREVIEW_URL = "camera_preview_url";
    public static final String TAG = PreviewActivity.class.getName();
    private String mVideoUrl;
    private VideoView mVideoView;

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays lit while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preview);
        this.mVideoUrl = getIntent().getStringExtra(BUNDLE_CAMERA_PREVIEW_URL);
        this.mVideoView = (VideoView) findViewById(R.id.preview_video_player);
        // The URI is set once here, and each onStart restarts playback from it.
        this.mVideoView.setVideoURI(Uri.parse(this.mVideoUrl));
        this.mVideoView.requestFocus();
        this.mVideoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer1, i, i1) -> {
            });
            // With looping on, the player restarts the clip by itself when it reaches the end.
            mediaPlayer.setLooping(true);
        });
        this.mVideoView.setOnCompletionListener(mediaPlayer -> Toast.makeText(getApplicationContext(), "Video over", Toast.LENGTH_SHORT).show());
        this.mVideoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            Logger.d(TAG, "what: " + i + ", extra: " + i1);
            return false;
        });
        // The recording is deleted before closing, so discarding leaves no file behind.
        findViewById(R.id.click_to_close).setOnClickListener(view -> {
            FileUtil.deleteFile(this.mVideoUrl);
            finish();
        });
        findViewById(R.id.click_to_next).setOnClickListener(view -> {
            // The upload needs the path. An empty path shows a toast and keeps the screen open
            // instead.
            if (!TextUtils.isEmpty(this.mVideoUrl)) {
                ModuleProviders.getInstance().getUploadProvider().uploadSerialVideo(this, null, this.mVideoUrl);
                // -1 equals Activity.RESULT_OK, and the launching intent goes back unchanged as
                // the result data.
                setResult(-1, getIntent());
                finish();
                return;
            }
            ToastUtils.showShort("未获得视频文件", 0);
        });
    }

    public void onStart() {
        super.onStart();
        // Immersive fullscreen: hide navigation and status bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Starting here, not in onCreate, resumes playback each time the activity returns to the
        // foreground.
        this.mVideoView.start();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The file is deleted after super.onBackPressed has begun finishing the activity, so going
        // back discards the recording just like close.
        FileUtil.deleteFile(this.mVideoUrl);
        fileList();
    }
}
