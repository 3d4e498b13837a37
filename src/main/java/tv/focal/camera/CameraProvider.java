/*
 * Bridges a QR scan screen to an RxJava Observable. launchScanQRCode opens the capture activity
 * and returns an Observable whose emitter is parked in a field once someone subscribes. The bus
 * subscription made in init later pushes the scanned Uri into that emitter and completes it, so
 * init must run before any result can be delivered.
 */
package tv.focal.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import tv.focal.base.event.EventScanFinished;
import tv.focal.base.modules.camera.ICameraProvider;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.lib_zxing.activity.CaptureActivity;

/**
 * description : 二维码、照相接口的实现类
 */

@Route(path = "/camera/provider")
public class CameraProvider implements ICameraProvider {

    /**
     * Only one caller waits at a time: a later subscription overwrites this, and the bus handler
     * clears it after completing, so further scan events are ignored.
     */
    private ObservableEmitter<Uri> emitter;

    @Override
    public void init(Context context) {
        RxBus2.getDefault().toObservable(EventScanFinished.class).subscribe(event -> {
            if (emitter != null) {
                // A null Uri still completes the stream, so the subscriber sees an empty sequence
                // rather than an error.
                if (event.getUri() != null) {
                    emitter.onNext(event.getUri());
                }
                emitter.onComplete();
                emitter = null;
            }
        });
    }

    @Override
    public Observable<Uri> launchScanQRCode(Context mContext) {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        // A non-Activity context starts nothing, yet an Observable is still returned; it stays
        // pending until a scan event arrives.
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
        }
        return Observable.create(emitter -> {
            this.emitter = emitter;
        });
    }

}
