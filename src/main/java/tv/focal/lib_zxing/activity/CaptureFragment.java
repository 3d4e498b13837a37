/*
 * Scans one preview frame at a time. Once the surface exists, the camera is opened and a single
 * frame is requested; onPreviewFrame decodes it, and only a frame with no code asks for the next
 * one. A decoded code, or a code that cannot be read, stops the loop until something posts
 * R.id.restart_preview to getHandler, whose callback requests a frame again. The camera lives in
 * the shared CameraManager and is closed when the surface goes away.
 */
package tv.focal.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import tv.focal.camera.R;
import tv.focal.lib_zxing.camera.CameraManager;

/**
 * 二维码扫描的Fragment：显示相机预览，逐帧用zxing解析二维码，结果交给 CodeUtils.AnalyzeCallback。
 * 读到一个二维码后停止解析，直到 handler 收到 R.id.restart_preview。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * A main-looper handler, so restart requests can be posted from any thread; other message
     * codes are consumed and ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // 重新扫描：解析下一帧
        if (msg.what == R.id.restart_preview) {
            CameraManager.get().requestPreviewFrame(this);
        }
        return true;
    });
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallback cameraInitCallback;

    /**
     * 相机初始化的回调：成功时参数为null，失败时为异常
     */
    public interface CameraInitCallback {
        void callBack(Exception e);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zxing_fragment_capture, container, false);
        SurfaceView surfaceView = view.findViewById(R.id.zxing_preview_view);
        surfaceView.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            // Throws when no camera can be opened or the preview cannot be attached to the holder.
            CameraManager.get().openDriver(holder);
        } catch (Exception e) {
            // 没有相机或打不开：什么都不显示
            CameraManager.get().closeDriver();
            // The camera is closed first so a half-opened one is released before the failure is
            // reported; the callback then receives the exception.
            if (cameraInitCallback != null) cameraInitCallback.callBack(e);
            return;
        }
        if (cameraInitCallback != null) cameraInitCallback.callBack(null);
        // The first frame is requested only after a successful open; from then on frames are
        // requested one at a time.
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Pairs with surfaceCreated: a new surface opens the camera again.
        CameraManager.get().closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on every frame, and the whole frame is decoded, not
        // only the area inside the on-screen scan box.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer turns the grey frame into black and white before the QR reader looks
            // for a code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            if (analyzeCallback != null) {
                int w = source.getThumbnailWidth();
                int h = source.getThumbnailHeight();
                // The thumbnail is built from ARGB ints with a row stride equal to its width; no
                // next frame is requested here, so scanning pauses after a result.
                Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), 0, w, w, h, Bitmap.Config.ARGB_8888);
                analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
            }
        } catch (NotFoundException e) {
            // 这一帧里没有二维码：解析下一帧
            CameraManager.get().requestPreviewFrame(this);
        } catch (ReaderException e) {
            // 找到了二维码但读不出来
            if (analyzeCallback != null) analyzeCallback.onAnalyzeFailed();
        } finally {
            // Runs on every outcome so state from this frame does not carry into the next decode.
            reader.reset();
        }
    }

    /**
     * Callers post R.id.restart_preview here to resume scanning after a result.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallback(CameraInitCallback callBack) {
        this.cameraInitCallback = callBack;
    }
}
