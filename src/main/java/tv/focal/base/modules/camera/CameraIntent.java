/*
 * Static entry points that reach the camera feature through route paths declared in
 * ICameraProvider, so callers need no compile-time link to camera code.
 */
package tv.focal.base.modules.camera;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class CameraIntent {

    private static boolean hasModule() {
        return ModuleManager.getManager().contain(ICameraProvider.CAMERA_SERVICES);
    }

    /**
     * Opens the camera screen for a result only when the camera service path is registered;
     * context must be an Activity, since any other Context fails the cast.
     */
    public static void launchCamera(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(ICameraProvider.APP_CAMERA)
                .navigation((Activity) context, ICameraProvider.GET_AVATAR_REQUEST_CODE);
    }


    /**
     * Asks ARouter for the ICameraProvider implementation and returns its Observable of the
     * scanned Uri.
     */
    public static Observable<Uri> launchScanQRCode(Context context) {
        return ARouter.getInstance().navigation(ICameraProvider.class).launchScanQRCode(context);
    }

}
