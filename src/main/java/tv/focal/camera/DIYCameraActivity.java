/*
 * Runs a custom camera screen that asks for camera and storage permission, shows a preview with
 * flash and facing toggles, and takes a picture on demand. The JPEG bytes arrive in mCallback, are
 * written and rotation-corrected on a lazily created background thread, then passed to UCrop for a
 * fixed square crop. The crop result comes back through onActivityResult, which returns the
 * cropped Uri to the caller, posts its path to SelectImageSubject and closes the screen. The
 * background thread lives until onDestroy.
 */
package tv.focal.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.cameraview.CameraView;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.http.SimpleObserver;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.util.permission.RxPermissionUtil;
import tv.focal.base.util.permission.RxPermissions;
import tv.focal.camera.utils.Camera2FileUtil;
import tv.focal.camera.utils.ImageManager;

@Route(path = "/camera/act/camera")
public class DIYCameraActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private static final String FRAGMENT_DIALOG = "dialog";

    public static final int EDIT_TYPE_CORP = 10001;//剪切头像
    public static final int EDIT_TYPE_PREV = 10002;//预览头像
    public static final int EDIT_TYPE_NONE = 10003;//无裁剪
    public static final int EDIT_NO_GALLEY = 10004;

    private CameraView mCameraView;
    private ImageButton takePhoto;
    private ImageView cancel, flash, switchCamera;

    /**
     * FLASH_OPTIONS, FLASH_ICONS and FLASH_TITLES are parallel arrays indexed by mCurrentFlash, so
     * all three must keep the same length and order.
     */
    private static final int[] FLASH_OPTIONS = {
            CameraView.FLASH_AUTO,
            CameraView.FLASH_OFF,
            CameraView.FLASH_ON,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.bt_camera_floodlight_a,
            R.drawable.bt_camera_floodlight_off,
            R.drawable.bt_camera_floodlight_open,
    };

    private static final int[] FLASH_TITLES = {
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on,
    };

    /**
     * Index into the flash arrays; it starts at the first entry, the auto mode.
     */
    private int mCurrentFlash = 0;
    /**
     * True means the back camera is used and false the front one, despite the name.
     */
    private boolean mFaceDetect = true;


    /**
     * The id and type arguments are not read; only the activity is started.
     */
    public static void launchCamera2(Context context, int id, int type) {
        Intent intent = new Intent(context, DIYCameraActivity.class);
        context.startActivity(intent);
    }

    /**
     * Source and destination are the same Uri, so UCrop writes the crop over the captured file.
     */
    private void takeFinish(Uri imageUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        //设置图片的截取框为正方形
        options.withAspectRatio(1, 1);
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        // With free-style cropping off, the 1:1 ratio above cannot be changed by the user.
        options.setFreeStyleCropEnabled(false);
        UCrop.of(imageUri, imageUri)
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diycamera);
        mCameraView = findViewById(R.id.camera2);
        mCameraView.addCallback(mCallback);

        takePhoto = findViewById(R.id.take_photo_camera_ib);
        cancel = findViewById(R.id.take_photo_cancel_iv);
        flash = findViewById(R.id.take_photo_switch_flashlight_iv);
        switchCamera = findViewById(R.id.take_photo_switch_camera_iv);
        takePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        flash.setOnClickListener(this);
        switchCamera.setOnClickListener(this);

        mRxPermission = new RxPermissions(this);
        mCameraView.setFacing(mFaceDetect ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
        mCameraView.setFlash(mCurrentFlash);
        mCameraView.setAutoFocus(true);
        // The subscription is dropped on PAUSE, so a grant that arrives after the screen pauses
        // does not start the camera from here; onResume starts it instead.
        mRxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            // Re-arms the first-failure grace in startCamera, so one failed start
                            // right after the grant stays silent.
                            isFistResume = true;
                            startCamera();
                        } else {
                            ToastUtils.showShort("请打开照相机和文件权限");
                        }
                    }
                });
    }

    private boolean isFistResume = true;

    /**
     * Called from the permission grant and from every onResume. The first exception after
     * isFistResume is set is swallowed; any later one opens the settings dialog and prints the
     * trace.
     */
    private void startCamera() {
        try {
            mCameraView.start();
        } catch (Exception e) {
            if (isFistResume) {
                isFistResume = false;
                return;
            }
            RxPermissionUtil.getInstance().openSettingDialog(this, "请打开照相机和文件存储权限,以便于拍照功能能正常使用");
            e.printStackTrace();
        }
    }

    private RxPermissions mRxPermission;

    @Override
    public void onClick(View view) {
        if (view == cancel) {
            finish();
        } else if (view == flash) {
            if (mCameraView != null) {
                // Cycles the index through the three modes: 0, 1, 2, then (2 + 1) % 3 = 0.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                flash.setImageResource(FLASH_ICONS[mCurrentFlash]);
                ToastUtils.showShort(FLASH_TITLES[mCurrentFlash]);
            }
        } else if (view == takePhoto) {
            // Taking a picture needs an opened camera; otherwise the missing permission is assumed
            // and the settings dialog is shown.
            if (mCameraView != null && mCameraView.isCameraOpened()) {
                // The progress dialog is hidden by the background save task once a path is known
                // or the save fails.
                showDialog("正在拍摄...");
                mCameraView.takePicture();
            } else {
                RxPermissionUtil.getInstance().openSettingDialog(this, "请打开照相机和文件存储权限,以便于拍照功能能正常使用");
            }
        } else if (view == switchCamera) {
            if (mCameraView != null) {
                mFaceDetect = !mFaceDetect;
                mCameraView.setFacing(mFaceDetect ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause releases the camera while the activity is still fully
        // active; onResume reopens it.
        mCameraView.stop();
        super.onPause();
    }

    private Handler mBackgroundHandler;

    /**
     * Creates the thread and handler on first use only, so every saved picture runs on one shared
     * background thread in posting order.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely lets saves already queued run to completion before the looper stops.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop returns a result; on success the cropped Uri is copied into the
        // "uri" extra of the same intent for the caller.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            data.putExtra("uri", UCrop.getOutput(data));
            setResult(RESULT_OK, data);
            //发事件
            SelectImageSubject.getInstance().post(UCrop.getOutput(data).getPath());
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is read but not shown, and the screen stays open.
            UCrop.getError(data);
        }
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] bytes) {
            super.onPictureTaken(cameraView, bytes);
            // Decoding, rotating and writing the image happen off the main thread.
            getBackgroundHandler().post(() -> {
                String finalPath = null;
                OutputStream os = null;
                // This branch runs when the device model string is a suffix of "MI 6"; the image
                // is decoded, rotated 90 degrees about its centre and saved by ImageManager with
                // its height and width passed in that order.
                if ("MI 6".endsWith(Build.MODEL)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    bitmap = ImageUtils.rotate(bitmap, 90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    finalPath = ImageManager.processImage(bitmap.getHeight(), bitmap.getWidth(), null, bitmap, 80);
                } else {
                    // File names come from the current time in milliseconds inside the app's
                    // external Pictures folder, so each shot gets a new file.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                    try {
                        os = new FileOutputStream(file);
                        os.write(bytes);
                        os.close();
                        // The raw bytes are written first, then the file is handed over for
                        // rotation correction, which returns the path to use.
                        finalPath = Camera2FileUtil.amendRotatePhoto(file.getAbsolutePath());
                    } catch (IOException e) {
                        Log.w(TAG, "Cannot write to " + file, e);
                    } finally {
                        // Closing again here covers the case where write throws before the
                        // explicit close.
                        IOUtils.safeClose(os);
                    }
                }
                // An empty path means saving failed in either branch; the user is told and the
                // screen closes without a result.
                if (TextUtils.isEmpty(finalPath)) {
                    ToastUtils.showShort("拍照发生错误，请重试");
                    hideDialog();
                    finish();
                } else {
                    // Builds a file Uri from the saved path and starts the crop step.
                    Uri uri = Uri.fromFile(new File(finalPath));
                    takeFinish(uri);
                    hideDialog();
                }
            });
        }
    };
}
