/*
 * Hosts the QR code scanning screen: it places a CaptureFragment in the container, reacts to its
 * camera-init and decode callbacks, and turns two-finger pinches into camera zoom steps. A decoded
 * result either opens a fixed activity or goes to QRCodeContentHandler along with the fragment's
 * handler. An unusable result or a failed decode posts restart_preview to that handler one second
 * later, so scanning resumes.
 */
package tv.focal.lib_zxing.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.util.QRCodeContentHandler;
import tv.focal.camera.R;
import tv.focal.lib_zxing.camera.CameraManager;

/**
 * 该类是默认的二维码扫描Activity
 */
@Route(path = "/camera/act/qrcode")
public class CaptureActivity extends BaseActivity {

    private final static int STATUS_ZOOM_OUT = 1;  //手势缩小
    private final static int STATUS_ZOOM_IN = 2;  //手势放大
    private CaptureFragment mCaptureFragment;   //二维码扫描身体
    private double lastFingerDis;               //上一次双指之间的距离，用于二维码扫描的缩放

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity_scan_qrcode);
        ZXingLibrary.initDisplayOpinion(this);      //初始化界面参数
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        findViewById(R.id.image_back).setOnClickListener(view -> finish());
        //实例化二维码扫描的fragment
        mCaptureFragment = new CaptureFragment();
        // 为二维码扫描界面设置相机初始化成功还是失败的监听器
        mCaptureFragment.setCameraInitCallback(e -> {
            // A null error means the camera started; any error shows a toast and closes the
            // screen.
            if (e != null) {
                ToastUtils.showShort(R.string.camera_init_failed);
                finish();
            }
        });

        // 设置解析监听器
        mCaptureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                // This one exact result string skips the general handler and starts an activity
                // named by its class string.
                if ("http://news.example".equals(result)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(CaptureActivity.this, "tv.focal.PeopleWebActivity"));
                    startActivity(intent);
                    return;
                }
                // Any exception from handling the content is treated as an unsupported code, so
                // the user sees a toast and the preview restarts.
                try {
                    new QRCodeContentHandler(CaptureActivity.this, mCaptureFragment.getHandler()).handleQRCodeResult(result);
                } catch (Exception e) {
                    ToastUtils.showShort(R.string.base_qrcode_unsupported);
                    // 这里一秒后进行重新扫描
                    tryToScanQRCodeAgain();
                }
            }

            @Override
            public void onAnalyzeFailed() {
                // 解析失败，一秒后重新扫描
                tryToScanQRCodeAgain();
            }
        });
        // 设置为二维码扫描Activity的主要内容 为 二维码扫描内容界面
        getSupportFragmentManager().beginTransaction().replace(R.id.zxing_container, mCaptureFragment).commit();
    }

    // pinch with two fingers to zoom the camera
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 当屏幕上已经有触点（手指），再有一个触点压下屏幕
                if (event.getPointerCount() == 2) {
                    // Records the spread when the second finger lands. Move events measure scale
                    // against this value, which is not updated while moving, so each move event
                    // keeps stepping the zoom while the fingers stay apart from their starting
                    // spread.
                    lastFingerDis = distanceBetweenFingers(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 2) {
                    Camera mCamera = CameraManager.get().getCamera();

                    Camera.Parameters parameters = mCamera.getParameters();
                    int maxZoom = parameters.getMaxZoom();

                    if (parameters.isZoomSupported()) {
                        double fingerDis = distanceBetweenFingers(event);
                        float scale = (float) (fingerDis / lastFingerDis);

                        int newZoom;

                        // Spreading adds the whole part of the scale: from 200 px to 300 px the
                        // scale is 1.5, so zoom rises by 1. Pinching gives a scale below 1 whose
                        // whole part is 0, so zoom drops by 1. An exactly equal spread takes the
                        // else branch with scale 1 and drops by 2. Both results are floored at 0.
                        if (fingerDis > lastFingerDis) { //zoom out
                            newZoom = parameters.getZoom() + (int) (scale);
                            newZoom = Math.max(newZoom, 0);
                            Logger.i("Capture zoom out " + newZoom);
                        } else {
                            newZoom = parameters.getZoom() - (int) (scale) - 1;
                            newZoom = Math.max(newZoom, 0);
                            Logger.i("Capture zoom in " + newZoom);
                        }

                        Logger.i("Capture scan max zoom  " + maxZoom);
                        Logger.i("Capture scan zoom ratio " + scale);
                        Logger.i("Capture scan parameters zoom  " + parameters.getZoom());
                        // A value above the camera's maximum is dropped, not clamped, so the zoom
                        // stays where it was.
                        if (newZoom <= maxZoom) {
                            parameters.setZoom(newZoom);
                            mCamera.setParameters(parameters);
                        }

                    }
                }
                break;
            }
        }

        // Returning true consumes every touch event, including those of other action types.
        return true;
    }

    private void tryToScanQRCodeAgain() {
        Message message = Message.obtain(mCaptureFragment.getHandler(), R.id.restart_preview);
        mCaptureFragment.getHandler().sendMessageDelayed(message, 1000);
    }

    /**
     * 计算两指之间的距离
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        // Euclidean distance between the first two pointers; it is only called when exactly two
        // pointers are down, so indices 0 and 1 exist.
        return Math.sqrt(disX * disX + disY * disY);
    }


}
