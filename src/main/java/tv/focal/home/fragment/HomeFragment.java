/*
 * Runs the home screen as a two-page ViewPager, with the content page at index 0 and the online
 * audience list at index 1. App-wide subjects subscribed in onViewCreated switch pages, adjust
 * video scaling and screen orientation, close overlay dialogs and handle back presses. A sticky
 * channel-change event is resolved into a Channel and either shown at once or stored as pending.
 * onStart and onStop pair up to enter and leave the websocket room and chat room of the current
 * channel, and onStop also ends any voice call tied to stored invite info.
 */
package tv.focal.home.fragment;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import tv.focal.base.component.BaseFragment;
import tv.focal.base.data.InviteInfo;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.event.EventLinkeMeChannelChanged;
import tv.focal.base.http.api.ChannelApiKt;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.WebSocketClientStore;
import tv.focal.base.subject.BackPressedSubject;
import tv.focal.base.subject.ChannelSelectedSubject;
import tv.focal.base.subject.ScreenOrientationRequestSubject;
import tv.focal.base.subject.ShowAudienceListSubject;
import tv.focal.base.subject.VoiceCallEnabledSubject;
import tv.focal.base.thirdparty.leancloud.LeanCloudHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.permission.RxPermissions;
import tv.focal.base.websocket.AppWebSocketClient;
import tv.focal.home.R;
import tv.focal.home.adapter.HomeFragmentPagerAdapter;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.HomeSessionBridge;
import tv.focal.home.delegate.ContentViews;

public class HomeFragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getCanonicalName();

    /**
     * Holds the subject subscriptions made in onViewCreated and is disposed in onDestroyView; the
     * sticky RxBus subscription is not added here because bindLifeOwner ties it to this fragment's
     * lifecycle instead.
     */
    private CompositeDisposable mDisposable;
    private ViewPager mViewPager;
    private HomeFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * True only while the pager reports state 1 (ViewPager.SCROLL_STATE_DRAGGING), so
     * onPageScrolled reacts to a user drag and not to programmatic or settling scrolls.
     */
    private Boolean mIsDragPager = false;
    /**
     * One-shot latch: cleared the first time the interaction jump or toast fires and set again in
     * onStop, so it fires at most once per start/stop cycle.
     */
    private Boolean mCanNavigateToInteract = true;
    private long mLastBackClick;

    /**
     * Kept as a field so the page listener and the channel-change handler can call this page
     * directly.
     */
    private ContentChildFragment contentChildFragment;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of add calls fixes the page indices: 0 is content and 1 is the online list.
        // The setCurrentItem calls and onBackPressed depend on this order.
        mFragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager());
        contentChildFragment = ContentChildFragment.newInstance();
        mFragmentPagerAdapter.add(contentChildFragment);
        mFragmentPagerAdapter.add(OnlineListChildFragment.newInstance());
        mViewPager = (ViewPager) getView().findViewById(R.id.home_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Every other state (idle or settling) clears the drag flag. The content page is
                // told each time a drag begins.
                if (state == 1) {
                    contentChildFragment.onViewPagerScroll();
                    mIsDragPager = true;
                } else {
                    mIsDragPager = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Fires when the user drags on the first page and the offset stays at zero, as
                // when pulling toward the side that has no page.
                if (position == 0 && mIsDragPager && positionOffsetPixels == 0 && mCanNavigateToInteract) {
                    final Long currentInteractShopId = PrefUtils.getCurrentInteractShopId();
                    final Long currentInteractChannelId = PrefUtils.getCurrentInteractChannelId();
                    final String currentInteractChatroomId = PrefUtils.getCurrentInteractChatroomId();
                    Logger.i("==========> shop id " + currentInteractShopId);
                    Logger.i("==========> interact chat room id " + currentInteractChatroomId);
                    // An interaction counts as present only when the shop id is positive and the
                    // chat room id is non-empty. Otherwise the user gets a toast instead.
                    if (currentInteractShopId > 0 && !"".equals(currentInteractChatroomId)) {
                        Logger.i("==========> 跳转至互动");
                        // Storage and audio permissions are requested first, then login is
                        // ensured. If permission is denied, nothing happens.
                        new RxPermissions(HomeFragment.this.getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO)
                                .subscribe(granted -> {
                                    if (granted) {
                                        LoginModule.ensureLogin(getActivity())
                                                .subscribe(
                                                        (currentUser) -> {
                                                            InteractIntent.launchConversation(getActivity(),
                                                                    currentInteractShopId,
                                                                    currentInteractChannelId,
                                                                    currentInteractChatroomId);
                                                        }
                                                );
                                    }
                                });
                    } else {
                        // Even without an interaction, login is ensured before the toast is shown.
                        LoginModule.ensureLogin(HomeFragment.this.getActivity())
                                .subscribe(
                                        (currentUser) -> {
                                            Logger.i("==========> 当前还没有互动");
                                            Toast toast = Toast.makeText(HomeFragment.this.getActivity(), "当前没有互动", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                );
                    }
                    // The latch is set right after the async work is scheduled, so later
                    // onPageScrolled calls in the same drag cannot start a second request while
                    // the permission or login result is still pending.
                    mCanNavigateToInteract = false;
                }
            }
        });
        mViewPager.setAdapter(mFragmentPagerAdapter);

        mDisposable = new CompositeDisposable();

        mDisposable.add(VoiceCallEnabledSubject.getInstance().asObservable().subscribe(
                data -> {
                    // When a voice call is accepted, the pager returns to the content page. The
                    // user and audience dialogs are closed only if the content delegate and its
                    // views exist.
                    if (data.isAccepted()) {
                        mViewPager.setCurrentItem(0, true);
                        ContentItemManager contentItemManager = (ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class);
                        if (contentItemManager != null) {
                            ContentViews contentViews = contentItemManager.getContentViews();
                            if (contentViews != null) {
                                contentViews.getOverlayViews().hideUserInfoDialog();
                                contentViews.getOverlayViews().hideAudienceInfoDialog();
                            }
                        }
                    }
                }
        ));

        mDisposable.add(ChannelSelectedSubject.getInstance().asObservable().subscribe(
                channel -> {
                    // A null channel leaves the current page unchanged.
                    if (channel != null) {
                        mViewPager.setCurrentItem(0, true);
                    }
                }
        ));

        mDisposable.add(ScreenOrientationRequestSubject.getInstance().asObservable().subscribe(
                screenOrientation -> {
                    // Orientation requests are ignored entirely while the audience list page is
                    // showing.
                    if (mViewPager.getCurrentItem() == 0) {
                        int width = ScreenUtils.getScreenWidth();
                        int height = ScreenUtils.getScreenHeight();
                        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
                        if (playCtrlData != null) {
                            // The video aspect ratio is compared with the usable portrait screen
                            // ratio. For example, 720x1280 video gives 0.5625, while a 1080x2340
                            // screen with a 126 px bar gives 1080/2214 ≈ 0.488. Since 0.5625 is
                            // not less than 0.488, DEFAULT is used. A 540x1280 video (≈0.42) would
                            // get FULL instead.
                            float vDivideH = (float) playCtrlData.getWidth() / (float) playCtrlData.getHeight();
                            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
                                int shortSide = Math.min(width, height);
                                int longSide = Math.max(width, height);
                                // 移除虚拟按键高度
                                float screenDivide = (float) shortSide / (float) (longSide - this.getNavigatorHeight());

                                if (vDivideH < screenDivide) {
                                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
                                } else {
                                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                                }
                            }
                            // In user landscape, scaling is reset to default. Any other
                            // orientation keeps whatever show type was set before.
                            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                            }
                        }
                        // The orientation is applied even when no play control data exists; only
                        // the scaling choice depends on that data.
                        getActivity().setRequestedOrientation(screenOrientation);
                    }
                }
        ));

        mDisposable.add(ShowAudienceListSubject.getInstance()
                .asObservable()
                .subscribe(channel -> {
                    // Any audience-list request switches to page 1, whatever channel it carries.
                    mViewPager.setCurrentItem(1, true);
                }));

        mDisposable.add(
                BackPressedSubject.getInstance()
                        .asObservable()
                        .subscribe(backEvent -> onBackPressed())
        );

        // The sticky stream delivers a channel-change event that was posted before this
        // subscription. flatMap turns the channel number into a Channel through the API. A lookup
        // error is logged and ends the subscription.
        RxBus2.getDefault().toObservableSticky(EventLinkeMeChannelChanged.class).bindLifeOwner(this)
                .flatMap(eventLinkeMeChannelChanged -> ChannelApiKt.getChannelByNumber(eventLinkeMeChannelChanged.getChannelNumber()))
                .subscribe(new Consumer<Channel>() {
                    @Override
                    public void accept(final Channel channel) throws Exception {
                        LogUtil.d(TAG, "linkme channel changed, channel = " + channel + ", isResumed = " + contentChildFragment.isResumed());
                        // If the content page is not resumed, the channel is parked in
                        // HomeStateStore as pending instead of being shown.
                        if (!contentChildFragment.isResumed()) {
                            HomeStateStore.INSTANCE.setPendingChangChannel(channel);
                        } else {
                            contentChildFragment.showSelectedChannel(channel);
                        }
                    }
                }, throwable -> LogUtil.d(TAG, "linkme channel lookup failed: " + throwable));
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels and returns 0 when that
     * resource id is not found.
     */
    private int getNavigatorHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If no channel is current, nothing is entered. onStop mirrors this with exitRoom and
        // quit.
        Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (currentChannel != null) {
            AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance().getClient(AppWebSocketClient.TAG);
            client.enterRoom(currentChannel.getId());
            // 加入聊天室
            LeanCloudHelper.getHelper().join(currentChannel.getChatroomId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-arms the interaction jump for the next time the fragment is shown.
        mCanNavigateToInteract = true;

        Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (currentChannel != null) {
            ContentItemManager contentItemManager = (ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class);
            if (contentItemManager != null) {
                // Stored invite info marks a voice call to end. The call is stopped with a fixed
                // action code and its popup is flagged to hide.
                InviteInfo inviteInfo = HomeStateStore.INSTANCE.getInviteInfo();
                if (inviteInfo != null) {
                    contentItemManager.getVoiceCallDelegate().stopVoiceCall(inviteInfo, LeanCloudUtil.ACTION_2[2]);
                    contentItemManager.getVoiceCallDelegate().pendingHideVoiceCallPopup(true);
                }
            }
            // The websocket room is left after the voice call is stopped, then the chat room is
            // quit.
            AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance().getClient(AppWebSocketClient.TAG);
            client.exitRoom(currentChannel.getId());
            // 离开聊天室
            LeanCloudHelper.getHelper().quit(currentChannel.getChatroomId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the subject subscriptions are disposed here.
        mDisposable.dispose();
    }

    private void onBackPressed() {
        // On the content page, back finishes the activity. On the audience page, it returns to the
        // content page instead.
        if (mViewPager.getCurrentItem() == 0) {
            isAdded();
            getActivity().finish();
        } else {
            mViewPager.setCurrentItem(0);
        }
    }
}
