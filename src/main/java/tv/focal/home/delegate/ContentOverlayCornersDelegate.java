/*
 * Routes taps on the home screen's overlay corner views, keyed by the tapped view's id, to
 * navigation, permission prompts, dialogs, orientation requests and event posts. One onClick reads
 * the hosting activity from the root view's context and the current channel from HomeStateStore,
 * and drops the tap while no channel is set. Several branches chain steps: a permission request or
 * LoginModule.ensureLogin must emit before the target screen opens. The login chains are bound to
 * the activity's DESTROY event, so their callbacks are dropped once it is destroyed.
 */
package tv.focal.home.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelDirectingInfo;
import tv.focal.base.http.SimpleObserver;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.base.modules.aiyacamera.AIYACameraIntent;
import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.base.modules.channel.ChannelIntent;
import tv.focal.base.modules.contributor.ContributorIntent;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.modules.mobile.MobileIntent;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.SystemMsgShownStateStore;
import tv.focal.base.subject.ScreenOrientationRequestSubject;
import tv.focal.base.subject.ShowAudienceListSubject;
import tv.focal.base.util.permission.RxPermissionUtil;
import tv.focal.base.util.permission.RxPermissions;
import tv.focal.home.HomeActivity;
import tv.focal.home.R;

/**
 * One listener instance serves every corner view; the root view supplies context and resources,
 * and ContentViews reaches the overlay and player views.
 */
public class ContentOverlayCornersDelegate implements View.OnClickListener {

    private View mRootView;
    private ContentViews mContentViews;

    /**
     * Both references are kept for the delegate's lifetime and are not checked for null.
     */
    ContentOverlayCornersDelegate(View rootView, ContentViews contentViews) {
        mRootView = rootView;
        mContentViews = contentViews;
    }

    @Override
    public void onClick(View v) {
        // The cast runs before any id check, so every tap needs the root view's context to be a
        // HomeActivity.
        HomeActivity activity = (HomeActivity) mRootView.getContext();
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // With no current channel, every branch is skipped, even those that never read the
        // channel, such as the message center.
        if (channel == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.home_content_top_left) {
            ChannelIntent.launchChannelDetail(mRootView.getContext());
        } else if (id == R.id.home_content_top_contributors_layout_id) {
            ContributorIntent.launchContributorList(mRootView.getContext(), (int) channel.getId());
        } else if (id == R.id.image_qrcode_scan) {
            // The listener is registered before the request on the next statement so it is in
            // place when the result is reported; the scanner opens only when the reported value is
            // empty.
            RxPermissionUtil.getInstance().setPermissionResultListener(uri -> {
                if (TextUtils.isEmpty(uri)) {
                    CameraIntent.launchScanQRCode(activity)
                            .subscribe(new SimpleObserver<Uri>() {
                            });
                }
            });
            RxPermissionUtil.getInstance().requestCameraPermissionByLollipop(activity, Manifest.permission.CAMERA);
        } else if (id == R.id.image_discover) {
            new RxPermissions(activity).request(Manifest.permission.
                            ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        // Muting first keeps the home player silent while the discovery screen is
                        // in front.
                        mContentViews.getItemView().getPlayerView().setMute(true);
                        DiscoveryIntent.launchDiscoveryFromHomePage(activity);
                    });
        } else if (id == R.id.ll_online_users_number) {
            ShowAudienceListSubject.getInstance().post(channel);
        } else if (id == R.id.fl_rotate_screen) {
            // The resource reflects the current configuration, and the opposite orientation is
            // requested: true posts USER_PORTRAIT, false posts USER_LANDSCAPE.
            boolean isLandscape = mRootView.getResources().getBoolean(R.bool.is_landscape);
            ScreenOrientationRequestSubject.getInstance().post(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            // The rotate icon is updated from the value read before the rotation request.
            mContentViews.getOverlayViews().updateRotateScreenImage(isLandscape);
        } else if (id == R.id.ll_number_screen) {
            mContentViews.getOverlayViews().showScreenListDialog(HomeStateStore.INSTANCE.getChannelPlayingShop());
        } else if (id == R.id.image_channel_director) {
            final ChannelDirectingInfo info = HomeStateStore.INSTANCE.getChannelDirectingInfo();
            if (info != null) {
                // Only the first director in the list is shown in the dialog.
                final ChannelDirectingInfo.Director director = info.getDirectors().get(0);
                mContentViews.getOverlayViews().showUserInfoDialog(director.getUserId(),
                        director.getName(),
                        director.getAvatar());
            }
        } else if (id == R.id.home_content_bottom_left) {
            LoginModule.ensureLogin(activity)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(success -> ProfileIntent.launchMyPage(activity));
        } else if (id == R.id.home_content_bottom_right) {
            LoginModule.ensureLogin(activity)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(success -> {
                        // The toast is built up front but shown only when the channel is not
                        // enabled; an enabled channel opens the video album for its id instead.
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.home_video_upload_not_allowed), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        if (!channel.isEnableChannel()) {
                            toast.show();
                        } else {
                            AlbumIntent.launchVideo((Activity) mRootView.getContext(),
                                    channel.getId());
                        }
                    });
        } else if (id == R.id.ll_customizable_adv) {
            LoginModule.ensureLogin(activity)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(success -> AdvModule.getService().launchAdvPage(mRootView.getContext()));
        } else if (id == R.id.text_adv_recommend) {
            // This route opens without the login step the neighbouring branches require.
            ARouter.getInstance()
                    .build("/adv/referee")
                    .navigation();
        } else if (id == R.id.home_content_bottom_camera) {
            // These are requested together, and RxPermissions emits true only when every one of
            // them is granted.
            String[] needPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

            new RxPermissions(activity)
                    .request(needPermissions)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            // Login is checked only after the permissions succeed, so a denial
                            // shows the camera-permission toast and never prompts for login.
                            LoginModule.ensureLogin(activity)
                                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(success -> AIYACameraIntent.launchRecord(mRootView.getContext()));
                        } else {
                            ToastUtils.showShort(R.string.base_permission_open_camera);
                        }
                    });
        } else if (id == R.id.rightMessageLayout) {
            MobileIntent.launchMessageCenter(activity);
            // The shown flag is cleared right after the message center is launched.
            SystemMsgShownStateStore.getInstance().setShown(false);
        }
    }
}
