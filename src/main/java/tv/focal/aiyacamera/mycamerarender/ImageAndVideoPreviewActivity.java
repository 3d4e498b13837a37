/*
 * Shows a just-captured photo or video, taken from the intent's "File" or "Video" extra, and lets
 * the user keep or discard it. Keeping it posts "Event.interact.finish.preview" with false and
 * closes. Cancel and retake both delete the file on an IO thread and then close, but only cancel
 * posts the event with true. The click handlers set isCancelClick before the delete starts, and
 * the main-thread callback reads it afterwards to choose whether to post.
 */
package tv.focal.aiyacamera.mycamerarender;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.focal.aiyacamera.R;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.rxbus.RxManager;
import tv.focal.base.thirdparty.GlideApp;

public class ImageAndVideoPreviewActivity extends BaseActivity {
    public static final String TAG = "ImageAndVideoPreview";
    private TextView cancleTxt;
    private ImageView clickOk;
    private ImageView clickReTake;
    /**
     * Carries the cancel-versus-retake choice across the asynchronous delete.
     */
    private boolean isCancelClick = false;
    private boolean isVideo = false;
    private String path;
    private ImageView previewPicture;
    private RxManager rxManager = new RxManager();
    private VideoView videoView;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.previewPicture = (ImageView) findViewById(R.id.previewPicture);
        this.clickReTake = (ImageView) findViewById(R.id.clickReTake);
        this.videoView = (VideoView) findViewById(R.id.previewVideoPlayer);
        this.cancleTxt = (TextView) findViewById(R.id.cancleTxt);
        this.clickOk = (ImageView) findViewById(R.id.clickOk);
        this.clickOk.setOnClickListener(view -> {
            this.rxManager.post("Event.interact.finish.preview", false);
            finish();
        });
        this.cancleTxt.setOnClickListener(view -> {
            this.isCancelClick = true;
            deleteFileAndFinish();
        });
        this.clickReTake.setOnClickListener(view -> {
            this.isCancelClick = false;
            deleteFileAndFinish();
        });
        // "File" wins if both extras are present. If neither is present, path stays null and both
        // views stay visible.
        if (getIntent().getStringExtra("File") != null) {
            this.isVideo = false;
            this.path = getIntent().getStringExtra("File");
            handlePreviewPicture(this.path);
            this.videoView.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("Video") != null) {
            this.isVideo = true;
            this.path = getIntent().getStringExtra("Video");
            handlePreviewVideo(this.path);
            this.previewPicture.setVisibility(View.GONE);
        }
    }

    protected void onStart() {
        super.onStart();
        // Immersive fullscreen: hide navigation and status bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void handlePreviewVideo(String filePath) {
        this.videoView.setVideoURI(Uri.parse(filePath));
        this.videoView.requestFocus();
        this.videoView.setOnPreparedListener(mp -> {
            mp.setOnVideoSizeChangedListener((mp12, width, height) -> {
            });
            mp.setLooping(true);
        });
        this.videoView.setOnCompletionListener(mp -> Toast.makeText(getApplicationContext(), "Video over", Toast.LENGTH_SHORT).show());
        this.videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.d("ImageAndVideoPreview", "what: " + what + ", extra: " + extra);
            // Returning false leaves VideoView to run its own default error handling after the log
            // line.
            return false;
        });
        this.videoView.start();
    }

    private void handlePreviewPicture(String filePath) {
        Log.i(TAG, "handlePreviewPicture: "+filePath);
        // Glide decodes the file asynchronously and fills the view when the load is done.
        GlideApp.with(this.previewPicture).load(filePath).into(this.previewPicture);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.rxManager.clear();
        // Disposes any pending delete, so its success or error callbacks never run after the
        // activity is destroyed.
        this.compositeDisposable.clear();
    }

    private void deleteFileAndFinish() {
        // With no path there is nothing to delete, so the activity posts the event (for cancel
        // only) and finishes at once.
        if (TextUtils.isEmpty(this.path)) {
            if (this.isCancelClick) {
                this.rxManager.post("Event.interact.finish.preview", true);
            }
            finish();
            return;
        }

        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            File file = new File(this.path);
            // The result of delete is ignored, so onNext fires whether or not the file was
            // removed.
            if (file.exists()) {
                file.delete();
            }
            emitter.onNext(this.path);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            if (this.isCancelClick) {
                this.rxManager.post("Event.interact.finish.preview", true);
            }
            finish();
        }, throwable -> {
            throwable.printStackTrace();
            finish();
        });
        this.compositeDisposable.add(disposable);
    }
}
