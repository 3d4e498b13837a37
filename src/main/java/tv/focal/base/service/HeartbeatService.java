/*
 * Keeps a repeating timer alive while the service exists. Every PERIOD seconds, on the main
 * thread, it reads the current channel id from preferences. If the user is logged in, it calls
 * LiveAPI.loop with the device id and that channel id. The timer's subscription is kept in
 * mDisposable and is disposed when a client unbinds. Binding hands back an empty ServiceBinder.
 */
package tv.focal.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.LiveAPI;
import tv.focal.base.util.PackageUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.TvUserUtil;

public class HeartbeatService extends Service {

    private static final String TAG = HeartbeatService.class.getName();
    /**
     * Seconds between ticks. It is read once in onCreate, so the value 1200 gives a first tick 20
     * minutes after creation and then one every 20 minutes; changing it later does not retime a
     * timer that is already running.
     */
    private static int PERIOD = 1200;


    private Disposable mDisposable;

    public HeartbeatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observable.interval emits only after one full period, not at once, and the main-thread
        // scheduler makes the lambda and the preference read run there.
        mDisposable = Observable.interval(PERIOD, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Long channelId = PrefUtils.getCurrentTvChannelId();
                    Log.e("@@@tomo", "tv report online channelid = " + channelId);
                    // Login is checked on every tick, so the request starts or stops following the
                    // login state without restarting the timer.
                    if (TvUserUtil.getInstance().isLogin()) {
                        LiveAPI.loop(PackageUtil.getDeviceId(), channelId)
                            .subscribe(new HttpObserver<FocalResp>() {
                                @Override
                                public void onNext(FocalResp resp) {
                                    Logger.i("onNext: 轮询一次, 店主在线");
                                }
                            });
                    }
                });
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disposing stops all further ticks.
        mDisposable.dispose();
        return super.onUnbind(intent);
    }

    /**
     * Has no members, so bound clients get no methods from it.
     */
    public class ServiceBinder extends Binder {

    }
}
