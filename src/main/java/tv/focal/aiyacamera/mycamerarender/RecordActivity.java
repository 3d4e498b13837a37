/*
 * Connects RecordProgressView's record events to a FilterRecorder. startRecord opens a new mp4 in
 * the app's external files folder. finishRecord stops the recorder and, if a file comes back,
 * hands it to onVideoRecordFinished. The CameraView follows the resume and pause cycle, and the
 * recorder is stopped again on destroy. A subclass can override onVideoRecordFinished to send the
 * video elsewhere.
 */
package tv.focal.aiyacamera.mycamerarender;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.IOException;

import filtercamera.FilterRecorder;
import tv.focal.aiyacamera.R;
import tv.focal.aiyacamera.events.VideoRecordFinish;
import tv.focal.aiyacamera.fragment.CameraFilterDialogFragment;
import tv.focal.aiyacamera.listener.RecordListener;
import tv.focal.aiyacamera.view.RecordProgressView;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.aiyacamera.AIYACameraProvider;

/**
 * Records a filtered video: a click on the record button starts, a second click (or the time
 * limit) stops, and the recorded file goes to {@link #onVideoRecordFinished}, by default the
 * preview from which it is posted.
 */
@Route(path = AIYACameraProvider.AIYA_RECORD)
public class RecordActivity extends BaseActivity implements RecordListener {
    private static final String TAG = "RecordActivity";

    private CameraView mCameraView;
    /**
     * One recorder for the activity's whole life. It is created with the field, so it exists
     * before any callback arrives.
     */
    private final FilterRecorder mRecorder = new FilterRecorder();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mCameraView = findViewById(R.id.camera_record);
        RecordProgressView recordView = findViewById(R.id.record_progress);
        recordView.setRecordListener(this);
        recordView.setTakePictureOnClickListener(null, true);
        findViewById(R.id.image_record_close).setOnClickListener(v -> finish());
        findViewById(R.id.image_record_filter).setOnClickListener(v ->
                CameraFilterDialogFragment.getInstance()
                        .show(getSupportFragmentManager(), CameraFilterDialogFragment.TAG));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.start();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, so the camera is released whenever the activity leaves the
        // foreground.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops any recording still running when the activity goes away. Its file is not handed
        // on.
        mRecorder.stop();
        super.onDestroy();
    }

    @Override
    public void startRecord() {
        // The start time in milliseconds in the name gives each recording its own file.
        File file = new File(getExternalFilesDir(null), "record_" + System.currentTimeMillis() + ".mp4");
        try {
            mRecorder.start(file);
        } catch (IOException e) {
            Log.w(TAG, "Cannot record to " + file, e);
        }
    }

    /**
     * Progress ticks need no action here.
     */
    @Override
    public void recording(long time) {
    }

    @Override
    public void finishRecord(long recordTime) {
        // A null from stop means no video is handed on.
        File file = mRecorder.stop();
        if (file != null) {
            onVideoRecordFinished(new VideoRecordFinish(file.getAbsolutePath(), recordTime, true));
        }
    }

    /**
     * Only the path reaches the preview; this default drops the duration and flag carried in
     * VideoRecordFinish.
     */
    protected void onVideoRecordFinished(VideoRecordFinish finish) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra(PreviewActivity.BUNDLE_CAMERA_PREVIEW_URL, finish.previewUrl);
        startActivity(intent);
    }
}
