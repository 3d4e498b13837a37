/*
 * Stand-in for Google's CameraView sample library (com.google.android.cameraview, never
 * published), which no registry serves: a FrameLayout that opens no camera. start() marks it
 * opened and tells the callbacks, stop() closes it; with no camera device, takePicture() takes
 * no picture, unless a test has put the next picture in front of the camera. Facing, flash and
 * auto-focus are kept.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private static byte[] sNextPicture;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mOpened;
    private int mFacing = FACING_BACK;
    private int mFlash = FLASH_AUTO;
    private boolean mAutoFocus = true;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!mOpened) {
            mOpened = true;
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        if (mOpened) {
            mOpened = false;
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return mOpened;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
    }

    /** For tests only: what the next takePicture() of an opened camera sees. */
    public static void setNextPictureForTest(byte[] picture) {
        sNextPicture = picture;
    }

    public void takePicture() {
        byte[] picture = sNextPicture;
        if (mOpened && picture != null) {
            sNextPicture = null;
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onPictureTaken(this, picture);
            }
        }
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
