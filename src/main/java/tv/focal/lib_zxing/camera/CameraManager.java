/*
 * Process-wide holder of a single Camera. openDriver opens it if needed and starts the preview on
 * a surface, requestPreviewFrame arms a one-shot frame callback, and closeDriver stops and
 * releases it. After a close, the next openDriver opens a fresh camera.
 */
package tv.focal.lib_zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理：打开/关闭后置相机，显示预览，取一帧预览数据
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;

    private CameraManager() {}

    public static CameraManager get() {
        // Created on the first get and kept for the life of the process.
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** The open camera, or null while none is open. */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 打开相机并在holder上显示预览；没有相机时抛出异常
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, which is
            // turned into an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        // portrait screens: the back camera's image is turned by 90 degrees
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /**
     * 请求一帧预览数据，交给callback
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            // One-shot: the callback receives a single frame and is then cleared, so every frame
            // must be requested again; with no camera open the request is dropped.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 关闭相机
     */
    public void closeDriver() {
        if (camera != null) {
            // The pending one-shot callback is cleared first, so no frame is delivered for a
            // camera that is being released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
