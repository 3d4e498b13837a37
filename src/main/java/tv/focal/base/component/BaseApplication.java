/*
 * Application entry that initialises shared helpers in every process and, only in the main
 * process, sets up module routing, logging, an avatar cache, LeanCloud, the main notification
 * channel and push. A single low-priority daemon thread runs the jobs submitted through
 * runInBackground one at a time. Logging is configured so that the logcat adapter rejects every
 * message and the disk adapter accepts all of them. initModules is protected, so a subclass can
 * change which module paths are registered.
 */
package tv.focal.base.component;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.igexin.sdk.PushManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;
import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.adv.IAdvService;
import tv.focal.base.modules.aiyacamera.AIYACameraProvider;
import tv.focal.base.modules.album.IAlbumProvider;
import tv.focal.base.modules.camera.ICameraProvider;
import tv.focal.base.modules.channel.IChannelProvider;
import tv.focal.base.modules.contributor.IContributorProvider;
import tv.focal.base.modules.danmaku.IDanmakuProvider;
import tv.focal.base.modules.discovery.IDiscoveryProvider;
import tv.focal.base.modules.home.IHomeProvider;
import tv.focal.base.modules.interact.IInteractProvider;
import tv.focal.base.modules.mobile.IMobileProvider;
import tv.focal.base.modules.payment.IPaymentProvider;
import tv.focal.base.modules.profile.IProfileProvider;
import tv.focal.base.modules.report.IReportProvider;
import tv.focal.base.modules.settings.ISettingsProvider;
import tv.focal.base.modules.sharing.ISharingProvider;
import tv.focal.base.modules.upload.IUploadProvider;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.CircleAvatarCache;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.ProcessUtil;
import tv.focal.base.util.SoundPoolUtil;
import tv.focal.base.util.VibratorUtil;
import tv.focal.push.AppPushIntentService;

public class BaseApplication extends Application {
    /**
     * One worker thread means jobs run sequentially in submission order; being a daemon, the
     * thread does not keep the process alive.
     */
    private final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Background executor service");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Exceptions from the runnable are caught and dropped, and the Future from submit is
     * discarded, so a failed job leaves no trace and the next queued job still runs.
     */
    public void runInBackground(final Runnable runnable) {
        mBackgroundExecutor.submit(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so the callback sees every activity created in this process.
        registerActivityLifecycleCallbacks(MyActivityLifecycleCallback.INSTANCE);
        ContextUtil.init(this);
        DeviceUtil.initDeviceRect(this);
        SoundPoolUtil.init(this);
        VibratorUtil.init(this);
        Utils.init(this);
        // Sets the default toast background colour, and like the calls above it runs in every
        // process.
        ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#343434"));
        // Secondary processes stop here, so they get no module registry, Logger adapters, avatar
        // cache, LeanCloud, notification channel or push setup.
        if (!ProcessUtil.isMainProcess()) {
            return;
        }
        initModules();
        {
            // Only the logcat adapter below uses this format.
            FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)  // (Optional) Whether to show thread info or not
                    .methodCount(0)         // (Optional) How many method line to show
                    .methodOffset(7)        // (Optional) Hides internal method calls up to offset
                    .tag("Focal\uD83D\uDCFA\uD83D\uDC1B")  // (Optional) Global tag for every log
                    .build();

            // isLoggable always returns false, so nothing is printed to logcat whatever the
            // priority or tag.
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    return false;
                }
            });
            // Accepts every priority and tag, so all Logger output in the main process goes to the
            // disk log.
            Logger.addLogAdapter(new DiskLogAdapter() {
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    return true;
                }
            });
        }
        CircleAvatarCache.get().init(this);
        LeanCloudUtil.getInstance().init(this);
        // Notification channels exist from API 26; the channel id and name come from string
        // resources, and the channel uses default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.notification_main_channel_id), getString(R.string.notification_main_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The push SDK is initialised before AppPushIntentService is registered as the receiver of
        // its intents.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, AppPushIntentService.class);
    }

    protected void initModules() {
        // ARouter is initialised before any module path is registered with ModuleManager.
        ARouter.init(this);
        // Each call maps a route path to its provider interface and returns the manager, which
        // lets the registrations chain.
        ModuleManager.getManager()
                .addModule("/mobile/provider", IMobileProvider.class)
                .addModule("/danmaku/provider", IDanmakuProvider.class)
                .addModule("/camera/provider", ICameraProvider.class)
                .addModule("/album/provider", IAlbumProvider.class)
                .addModule("/home/service", IHomeProvider.class)
                .addModule("/interact/service", IInteractProvider.class)
                .addModule("/profile/service", IProfileProvider.class)
                .addModule("/channel/service", IChannelProvider.class)
                .addModule("/discovery/provider", IDiscoveryProvider.class)
                .addModule("/contributor/provider", IContributorProvider.class)
                .addModule("/payment/provider", IPaymentProvider.class)
                .addModule("/sharing/service", ISharingProvider.class)
                .addModule("/upload/service", IUploadProvider.class)
                .addModule("/settings/provider", ISettingsProvider.class)
                .addModule("/aiyacamera/service", AIYACameraProvider.class)
                .addModule("/report/service", IReportProvider.class)
                .addModule("/adv/service", IAdvService.class);
    }

    private void temp() {
    }
}
