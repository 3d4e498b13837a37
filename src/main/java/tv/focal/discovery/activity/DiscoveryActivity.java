/*
 * Shows a map of the user's surroundings with channel markers and a bottom sheet listing
 * discovered channels; choosing a channel from a marker or the list stores it as the pending
 * channel and opens home. onCreate injects the "type" extra, builds the views and bottom sheet,
 * and observes two view models that feed the channel count text and the list. Each onStart checks
 * location services and permissions and either shows a permission overlay or calls relocate, which
 * sets up the map. The map's LocationSource builds an AMapLocationClient whose fixes go to the
 * location delegate. Camera changes and marker clicks come back through the shared events
 * listener.
 */
package tv.focal.discovery.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle3.android.ActivityEvent;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.data.QRCodeType;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.adv.ShopChannel;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.domain.user.UserAuditInfo;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.SimpleObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.CommonExtKt;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.UIUtils;
import tv.focal.base.util.permission.RxPermissionUtil;
import tv.focal.base.view.ConfirmDialog;
import tv.focal.base.view.listener.ScaleAnimOnTouchListener;
import tv.focal.discovery.R;
import tv.focal.discovery.adapter.DiscoveredChannelAdapter;
import tv.focal.discovery.delegate.AMapEventsDelegate;
import tv.focal.discovery.delegate.AMapLocationDelegate;
import tv.focal.discovery.util.ChannelDomainCacheUtil;
import tv.focal.discovery.view.ArrowSiblingView;
import tv.focal.discovery.viewmodel.ChannelCountViewModel;
import tv.focal.discovery.viewmodel.ChannelsDiscoveredViewModel;

/**
 * A class representing the activity for discovery of channels of interest.
 */
@Route(path = "/discovery/act/discovery")
public class DiscoveryActivity extends BaseActivity {

    private static final String TAG = "DiscoveryActivity";

    /**
     * Value of the "type" extra that marks a launch from the welcome page. It hides the back
     * button, and on channel selection or a successful activity result it sends the user home.
     */
    private static final String PAGE_NAME_WELCOME = "welcome";

    /**
     * Created in setupMap, so it stays null until onStart has seen location access; onDestroy
     * null-checks it for that reason.
     */
    private AMapEventsDelegate mAMapEventsDelegate;

    /**
     * Also created in setupMap; it is the location client's listener and loads channels by id for
     * shop markers.
     */
    private AMapLocationDelegate mAMapLocationDelegate;

    /** Arrows view updated with the bottom sheet slide offset */
    private ArrowSiblingView mArrowSiblingView;

    private DiscoveredChannelAdapter mDiscoveredChannelAdapter;

    private MapView mMapView;

    private AMap mMap;

    /**
     * activate creates a client only when none exists; deactivate, relocate and onDestroy each
     * stop it, destroy it and set it to null.
     */
    private AMapLocationClient mLocationClient;

    private AMapLocationClientOption mLocationOption;

    /**
     * Set by ARouter.inject in onCreate; initViews, onActivityResult and onChannelSelected all
     * compare it with PAGE_NAME_WELCOME.
     */
    @Autowired(name = "type")
    String mNavigateFrom;
    private ShimmerFrameLayout mShimmerViewController;
    private ImageView mImageDiscoverChannel;
    private ImageView mBtnBack;

    /**
     * Handed to the map in setupMap. The OnLocationChangedListener passed to activate is not kept,
     * so fixes reach the map only through mAMapLocationDelegate, which becomes the client's
     * listener.
     */
    private final LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {

            // Both delegates are activated on every call, even when a client already exists and no
            // new one is built.
            mAMapEventsDelegate.activate();
            mAMapLocationDelegate.activate();

            if (mLocationClient == null) {

                mLocationClient = new AMapLocationClient(getApplicationContext());
                mLocationOption = new AMapLocationClientOption();

                // try to use the GPS first
                LocationManager locationManager = (LocationManager) ContextUtil.getContext()
                        .getSystemService(Context.LOCATION_SERVICE);

                // Provider state is read only when the client is built, so a provider switched on
                // later takes effect only after relocate or deactivate drops the client.
                boolean isGPSAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // The listener is registered before startLocation so that the first fix is
                // delivered.
                mLocationClient.setLocationListener(mAMapLocationDelegate);

                // GPS enabled gives high accuracy. Otherwise an enabled network provider gives
                // battery saving, and with neither the device-sensors mode is used.
                if (isGPSAvailable) {
                    // set the options for the location
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                } else if (isNetAvailable) {
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                } else {
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                }

                // use caches on demand
                mLocationOption.setLocationCacheEnable(true);

                // set the timeout
                mLocationOption.setHttpTimeOut(10000);

                // Options must be applied before startLocation. The 10000 above is in
                // milliseconds, that is 10 seconds.
                mLocationClient.setLocationOption(mLocationOption);

                // start the location service
                mLocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            mAMapEventsDelegate.deactivate();
            mAMapLocationDelegate.deactivate();

            // Tearing the client down fully makes the next activate build a new one with a freshly
            // chosen mode.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                mLocationClient = null;
            }
        }
    };

    /**
     * A single instance shared by both delegates, so its state, such as the failure flag, is
     * common to all locating attempts in this activity.
     */
    private final AMapEventsDelegate.MapEventsListener mMapEventsListener = new AMapEventsDelegate.MapEventsListener() {

        // Once set it is never reset, so the failure toast and the hint hiding happen only on the
        // first failure in the activity's lifetime.
        private boolean mFailedMessageShown = false;

        @Override
        public void onLocatingSuccess(LatLng location) {
            findViewById(R.id.locating_hint_view).setVisibility(View.GONE);
        }

        @Override
        public void onLocatingFailed(int code) {
            // Later failures are ignored entirely, so after a first failure a new relocate's hint
            // stays until a success.
            if (!mFailedMessageShown) {
                findViewById(R.id.locating_hint_view).setVisibility(View.GONE);
                ToastUtils.showShort(R.string.locating_failed_and_use_last);
                mFailedMessageShown = true;
            }
        }

        /**
         * Called when a marker clicked on the map.
         */
        @Override
        public void onMarkerClick(Marker marker) {
            // A Channel marker is selected directly, while a ShopChannel marker first has its
            // channel loaded by id. Markers holding any other object, or none, are ignored.
            Object obj = marker.getObject();

            if (obj instanceof Channel) {
                onChannelSelected((Channel) obj);
            } else if (obj instanceof ShopChannel) {
                mAMapLocationDelegate.getChannelByChannelId(((ShopChannel) obj).getChannelId())
                    .subscribe((channel) -> {
                            onChannelSelected(channel);
                    });
            }
        }

        // Each time the camera settles after a pan or zoom, the location delegate is asked to
        // refresh.
        @Override
        public void onCameraChangedFinish() {
            // try to update the channels
            mAMapLocationDelegate.refreshData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        setStatusBarColor(getResources().getColor(R.color.black_20));
        // Injection must come before initViews, which reads mNavigateFrom.
        ARouter.getInstance().inject(this);
        // initViewModels runs after initViews because its observers use the adapter and the
        // shimmer view created there.
        initViews(savedInstanceState);
        initViewModels();
    }


    /**
     * One dialog is reused for every audit prompt in applyNewChannel; its content and confirm
     * texts are overwritten per case.
     */
    ConfirmDialog mConfirmDialog;

    private void initViews(@Nullable Bundle savedInstanceState) {
        mConfirmDialog = new ConfirmDialog(this, R.layout.user_audit_confirm_dialog);

        mMapView = findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it: this onCreate, then onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);

        // init the list
        mDiscoveredChannelAdapter = new DiscoveredChannelAdapter(this,
            (v, channel, position) -> onChannelSelected(channel));

        RecyclerView channelsRecyclerView = findViewById(R.id.recycler_channels_discovered);

        channelsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager mLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        channelsRecyclerView.setLayoutManager(mLayoutManager);
        channelsRecyclerView.setAdapter(mDiscoveredChannelAdapter);

        // show a background dim rect
        ViewGroup viewDimBackground = findViewById(R.id.fl_dim_background);
        ViewGroup btnCustomizableAdv = findViewById(R.id.ll_customizable_adv);
        TextView textChannelStatisticHint = findViewById(R.id.text_channel_statistics_hint);

        // It is made visible here, but onStart hides it again when location access is missing.
        btnCustomizableAdv.setVisibility(View.VISIBLE);

        btnCustomizableAdv.setOnTouchListener(new ScaleAnimOnTouchListener());
        btnCustomizableAdv.setOnClickListener(view -> {
            // The ad page opens only after login succeeds. Binding to DESTROY drops a login result
            // that arrives after the activity is gone.
            LoginModule.ensureLogin(this)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((userDomain) -> {
                    AdvModule.getService().launchAdvPage(this);
                });
        });

        mArrowSiblingView = findViewById(R.id.view_arrow_sibling);

        mImageDiscoverChannel = findViewById(R.id.image_discover_channel);
        mBtnBack = findViewById(R.id.btn_back);

        // This container is the one the same layout listener below resizes to 70% of the screen
        // height.
        FrameLayout bottomSheetLayout = findViewById(R.id.fl_bottom_sheet_container);
        // bottom sheet
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);

        if (behavior != null) {
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    Logger.d(TAG + " state: " + i);
                }

                @Override
                public void onSlide(@NonNull View view, float v) {
                    Logger.d(TAG + " offset: " + v);

                    // v is the slide offset, 0 when collapsed and 1 when expanded. The discover
                    // icon turns 360 × 8 degrees per unit, so v = 0.5 gives 1440 degrees (four
                    // turns), and a full slide gives eight.
                    mArrowSiblingView.update(v);
                    mImageDiscoverChannel.setRotation(v * 360 * 8);

                    // The hint and the dim layer fade in with the sheet, fully transparent when
                    // collapsed.
                    textChannelStatisticHint.setAlpha(v);
                    viewDimBackground.setAlpha(v);

                    // Keeps the ad button 28dp above the sheet's current top edge while it moves.
                    btnCustomizableAdv.setY(view.getTop() - DeviceUtil.dp2px(28));
                }
            });

            // listen for layout changes
            bottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // The same placement is repeated on every layout pass, so it is correct before any
                // slide happens.
                btnCustomizableAdv.setY(bottomSheetLayout.getTop() - DeviceUtil.dp2px(28));
            });
        }

        final View llChannelsDiscoveredTitle = findViewById(R.id.ll_channels_discovered_title);
        Drawable d = UIUtils.generateTopBackgroundWithShadow(llChannelsDiscoveredTitle,
            R.color.white, R.dimen.radius_corner, R.color.lighter_gray, R.dimen.elevation, Gravity.TOP);

        llChannelsDiscoveredTitle.setBackground(d);
        // Tapping the title expands the sheet; back and dispatchTouchEvent handle the expanded
        // state.
        llChannelsDiscoveredTitle.setOnClickListener((v) -> {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        llChannelsDiscoveredTitle.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The peek height is the title height plus 22dp, so only the title shows when the
            // sheet is collapsed.
            behavior.setPeekHeight(llChannelsDiscoveredTitle.getHeight() + DeviceUtil.dp2px(22));
            llChannelsDiscoveredTitle.requestLayout();
            View rootLayout = findViewById(R.id.fl_bottom_sheet_container);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            float screenRatio = 0.7f;
            // Runs on every global layout. On a 1920px-high screen the sheet becomes (int) (1920 ×
            // 0.7) = 1344px.
            params.height = (int) (ScreenUtils.getScreenHeight() * screenRatio);
            rootLayout.setLayoutParams(params);
        });

        // A welcome-page launch has nothing to go back to, so the back button is hidden.
        if (mNavigateFrom.equals(PAGE_NAME_WELCOME)) {
            mBtnBack.setVisibility(View.GONE);
        }

        mBtnBack.setOnClickListener(v -> onBackPressed());

        findViewById(R.id.btn_qr_scan).setOnClickListener(v -> {
            RxPermissionUtil instance = RxPermissionUtil.getInstance();
            // The listener receives an error message. Only an empty one, meaning the permission
            // was granted, lets the scanner open.
            instance.setPermissionResultListener(errorMessage -> {
                if (!TextUtils.isEmpty(errorMessage)) return;
                CameraIntent.launchScanQRCode(this)
                    .subscribe(new SimpleObserver<Uri>() {
                        @Override
                        public void onNext(Uri fullUrl) {
                            super.onNext(fullUrl);
                            try {
                                // A missing or non-numeric "type" query parameter makes parseInt
                                // throw, which is caught and ignored. Of the valid codes, only the
                                // channel-number type opens home.
                                int codeType = Integer.parseInt(fullUrl.getQueryParameter("type"));
                                if (codeType == QRCodeType.CHANNEL_NUMBER.getType()) {
                                    HomeIntent.launchHome(DiscoveryActivity.this);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            });
            // The listener is registered above, before the request, so the result is not missed.
            instance.requestCameraPermissionByLollipop(this, Manifest.permission.CAMERA);
        });

        findViewById(R.id.card_keyword_search).setOnClickListener(v -> {
            DiscoveryIntent.launchChannelSearch(this);
        });

        mShimmerViewController = (ShimmerFrameLayout) findViewById(R.id.shimmer_frame_layout);
        // The shimmer placeholder runs until the first non-empty channel list arrives.
        mShimmerViewController.startShimmer();
    }

    /**
     * Init view models
     */
    private void initViewModels() {
        // load total channel count
        ChannelCountViewModel channelCountViewModel =
            ViewModelProviders.of(this).get(ChannelCountViewModel.class);
        // Both LiveData observers call the same method, which reads both values, so whichever
        // count arrives first already updates the text.
        channelCountViewModel.fetchTotalChannelCount();
        channelCountViewModel.getTotalChannelCount().observe(this, (count) -> {
            updateChannelStatistics();
        });
        channelCountViewModel.getLoadedChannelCount().observe(this, (count) -> {
            updateChannelStatistics();
        });


        ChannelsDiscoveredViewModel channelsDiscoveredViewModel =
            ViewModelProviders.of(this).get(ChannelsDiscoveredViewModel.class);
        channelsDiscoveredViewModel.getChannelDiscovered().observe(this, (channels) -> {
            // Empty lists are ignored, so the placeholder stays visible and the adapter keeps its
            // previous data.
            if (channels.size() > 0) {
                mShimmerViewController.stopShimmer();
                findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                mDiscoveredChannelAdapter.updateData(channels);
            }
        });
    }

    /**
     * Called through relocate on every onStart that has location access. The delegates are rebuilt
     * and the map is reconfigured each time.
     */
    private void setupMap(AMap aMap) {

        // Both delegates report to the same mMapEventsListener.
        mAMapEventsDelegate = new AMapEventsDelegate(mMapEventsListener);
        mAMapLocationDelegate = new AMapLocationDelegate(this, mMapView, mMapEventsListener);

        UiSettings uiSettings = aMap.getUiSettings();

        // The built-in location button, zoom buttons and tilt are turned off, while pinch zoom and
        // rotation stay on.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        BitmapDescriptor b2 = BitmapDescriptorFactory.fromResource(R.mipmap.ic_discover_location_normal);

        myLocationStyle.myLocationIcon(b2);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // Transparent stroke and fill hide the accuracy circle, so only the custom icon marks the
        // position.
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        // Set the location style
        aMap.setMyLocationStyle(myLocationStyle);

        // Push the location data into the map
        aMap.setLocationSource(mLocationSource);

        // Show the my location
        aMap.setMyLocationEnabled(true);

        // Apply the custom map style
        aMap.setMapCustomEnable(true);

        aMap.setCustomMapStyleID("1696917a0a7bf8e7a59e7b1fbcd6cd1c");

        // The events delegate receives marker clicks and camera changes and forwards them to
        // mMapEventsListener.
        aMap.setOnMarkerClickListener(mAMapEventsDelegate);
        aMap.setOnCameraChangeListener(mAMapEventsDelegate);

        mMap = aMap;
        // Clearing removes markers left from an earlier setup before the delegates add new ones.
        mMap.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map and channel panels need location services on and, from Android 6.0, either fine
        // or coarse location granted. Below 6.0 the permission check is skipped. Because this runs
        // on every onStart, returning from the settings screen re-evaluates it.
        if (CommonExtKt.isLocationServiceEnable()
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            findViewById(R.id.request_gps_permission_overlay).setVisibility(View.GONE);

            findViewById(R.id.ll_customizable_adv).setVisibility(View.VISIBLE);
            findViewById(R.id.card_discovery).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_bottom_sheet_container).setVisibility(View.VISIBLE);

            relocate();
        } else {
            // Without access, only the permission overlay shows, and the map is neither set up nor
            // located.
            findViewById(R.id.request_gps_permission_overlay).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_customizable_adv).setVisibility(View.GONE);
            findViewById(R.id.card_discovery).setVisibility(View.GONE);
            findViewById(R.id.fl_bottom_sheet_container).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The delegates exist only if relocate ran, so both are null-checked.
        if (mAMapEventsDelegate != null) {
            mAMapEventsDelegate.destroy();
        }

        if (mAMapLocationDelegate != null) {
            mAMapLocationDelegate.destroy();
        }

        // the map is only set up once location access was available
        if (mMap != null) {
            mMap.setOnMarkerClickListener(null);
            mMap.setOnCameraChangeListener(null);
        }

        // The client may still be running if deactivate was never called, so it is torn down here
        // too.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }


        // The MapView is destroyed last, after its listeners are removed.
        mMapView.onDestroy();
    }


    private FrameLayout getBottomSheetChannelsFrameLayout() {
        // The sheet's behavior belongs to the parent of the channel list layout. It is looked up
        // fresh on each call.
        return (FrameLayout) findViewById(R.id.ll_bottom_sheet_channels_discovered).getParent();
    }

    private BottomSheetBehavior getBottomSheetBehavior() {
        return BottomSheetBehavior.from(getBottomSheetChannelsFrameLayout());
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sheet, and only a second press leaves the activity.
        if (getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
            getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // While the sheet is expanded, MOVE events above its top are consumed so the map behind
        // the dim layer does not pan. DOWN and UP events still pass through.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
            && getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (motionEvent.getRawY() < getBottomSheetChannelsFrameLayout().getTop()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    public void applyNewChannel(View view) {
        // Login is ensured first, then the user's audit info is fetched, and the response decides
        // which prompt or screen follows.
        LoginModule.ensureLogin(this)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe((userDomain) -> {
                UserAPI.getUserAuditInfo().subscribe(new HttpObserver<FocalResp<UserAuditInfo>>(this) {
                    @Override
                    public void onNext(FocalResp<UserAuditInfo> infoFocalResp) {
                        super.onNext(infoFocalResp);
                        // Code 0 means success. Among error codes only 58 opens a prompt, and only
                        // when the dialog is not already showing; other codes show nothing here.
                        if (infoFocalResp.getCode() != 0) {
                            // the user has not applied for the audit yet
                            if (infoFocalResp.getCode() == 58
                                && !mConfirmDialog.isShowing()) {
                                mConfirmDialog.setContentText(R.string.need_to_have_user_audit);
                                mConfirmDialog.showDialog(0, null, (context, confirm, text) -> {
                                    if (confirm) {
                                        DiscoveryIntent.launchApplyUserAudit(DiscoveryActivity.this);
                                    }
                                });
                            }
                        } else {
                            // Only the first result's status is used: 1 and 3 open confirm
                            // dialogs, 2 goes straight to channel application, and any other value
                            // does nothing.
                            int status = infoFocalResp.getData().getResult().get(0)
                                .getStatus();
                            if (status == 1) {
                                // user apply is in review status
                                mConfirmDialog.setContentText(R.string.apply_user_audit_submitted);
                                mConfirmDialog.setConfirmText(R.string.checkout_audit_status);
                                mConfirmDialog.showDialog(0, null, (context, confirm, text) -> {
                                    if (confirm) {
                                        DiscoveryIntent.launchApplyUserAuditPending(DiscoveryActivity.this);
                                    }
                                });
                            } else if (status == 3) {
                                // the review is not passed
                                mConfirmDialog.setContentText(R.string.apply_user_audit_not_passed);
                                mConfirmDialog.setConfirmText(R.string.checkout_audit_status);
                                mConfirmDialog.showDialog(0, null, (context, confirm, text) -> {
                                    if (confirm) {
                                        DiscoveryIntent.launchApplyUserAuditFailed(DiscoveryActivity.this,
                                            new SystemMessage());
                                    }
                                });
                            } else if (status == 2) {
                                // try to generate the channel
                                DiscoveryIntent.launchApplyChannel(DiscoveryActivity.this);
                            }
                        }
                    }
                });
            });
    }

    public void requestGpsPermission(View view) {
        // Opens the system location settings; onStart re-checks access when the user returns.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result, whatever the request code, sends a welcome-page user home.
        if (resultCode == RESULT_OK) {
            if (mNavigateFrom.equals(PAGE_NAME_WELCOME)) {
                HomeIntent.launchHome(DiscoveryActivity.this);
            }
        }
    }

    private void relocate() {

        // Dropping the client makes the next activate build one with a provider mode chosen from
        // the current state.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }

        // The locating hint is shown after setup and stays until the events listener reports a
        // success or the first failure.
        setupMap(mMapView.getMap());

        // display the location hint
        findViewById(R.id.locating_hint_view).setVisibility(View.VISIBLE);
    }

    private static boolean isLocationEnabled(Context context) {
        try {
            // A missing setting counts as disabled, because the exception path falls through to
            // false.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Update the data
     */
    private void updateChannelStatistics() {
        ChannelCountViewModel channelCountViewModel =
            ViewModelProviders.of(this).get(ChannelCountViewModel.class);

        LiveData<Integer> loadedChannels = channelCountViewModel.getLoadedChannelCount();
        LiveData<Integer> totalChannels = channelCountViewModel.getTotalChannelCount();

        // An unset LiveData counts as 0.
        int loadedChannelValue = loadedChannels.getValue() == null ? 0 : loadedChannels.getValue();
        int totalChannelValue = totalChannels.getValue() == null ? 0 : totalChannels.getValue();

        TextView channelStatisticsView = findViewById(R.id.text_channel_statistics);

        // A total of 0 hides the ratio text; otherwise, for example, 12 loaded of 340 shows
        // "12/340".
        if (totalChannelValue != 0) {
            channelStatisticsView.setText(String.format("%d/%d", loadedChannelValue, totalChannelValue));
            channelStatisticsView.setVisibility(View.VISIBLE);
        } else {
            channelStatisticsView.setVisibility(View.GONE);
        }

        TextView channelStatisticsHintView = findViewById(R.id.text_channel_statistics_hint);

        // When the loaded count is 0, the hint keeps whatever text it already had.
        if (loadedChannelValue != 0) {
            channelStatisticsHintView.setText(getString(R.string.channel_statistic_hint, loadedChannelValue));
        }
    }

    /**
     * Handle the channel selection event
     */
    private void onChannelSelected(Channel channel) {
        LogUtil.d(TAG, "navigate from : " + mNavigateFrom);
        // set the pending channel
        HomeStateStore.INSTANCE.setPendingChangChannel(channel);
        // A welcome-page launch also caches the channel detail and routes to home with
        // FLAG_ACTIVITY_CLEAR_TASK; other launches use launchHome.
        if (mNavigateFrom.equals(PAGE_NAME_WELCOME)) {
            ChannelDomainCacheUtil.getInstance().saveChannelDetail(channel, false);
            FocalRouter.newInstance("/home/act/home").addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(this);
        } else {
            HomeIntent.launchHome(DiscoveryActivity.this);
        }

        // Either way this activity finishes, so back from home does not return here.
        finish();
    }
}
