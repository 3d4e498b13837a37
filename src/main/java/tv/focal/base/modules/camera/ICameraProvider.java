/*
 * Route paths, request codes and the QR scan contract shared between the camera module and its
 * callers through ARouter.
 */
package tv.focal.base.modules.camera;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

public interface ICameraProvider extends IProvider {
    /**
     * Same value as IDiscoveryProvider.GET_CHANNEL_DETAIL_BY_SEARCH.
     */
    int GET_CHANNEL_DETAIL_BY_QRCODE = 50001;
    int GET_AVATAR_REQUEST_CODE = 50002;
    String CAMERA_SERVICES = "/camera/provider";
    String APP_CAMERA = "/camera/act/camera";
    String APP_PREVIEW = "/camera/act/preview";
    String APP_SCAN_QRCODE = "/camera/act/qrcode";


    Observable<Uri> launchScanQRCode(Context context);
}
