/*
 * Drives the overlay layer drawn over the home content. It finds the corner, aside, message and
 * contributor views inside one root view and wires their clicks to a shared corners delegate. It
 * then updates text, images, visibility and animations as channel, director, online-user, ticket
 * and voice-call data arrive through its public methods, and mirrors most updates to an optional
 * OverlayContainerLayout through null-checked dispatch calls. A double-click toggle flips one
 * visibility flag and slides or scales the top, bottom, aside and message groups off or back on
 * screen, guarded by a short lock against re-entry. setContentItemView and setContentItemManager
 * must be called before the toggle, the refresh gesture or the voice-call dialog use them.
 */
package tv.focal.home.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.focal.base.ContextUtil;
import tv.focal.base.data.InviteInfo;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelDirectingInfo;
import tv.focal.base.domain.channel.ChannelPlayingShop;
import tv.focal.base.domain.channel.ChannelStatus;
import tv.focal.base.domain.channel.Partner;
import tv.focal.base.domain.live.ShopTicketCount;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.event.EventPlayCtrlChanged;
import tv.focal.base.http.api.InteractAPI;
import tv.focal.base.listener.SimpleAnimatorListener;
import tv.focal.base.modules.channel.ChannelIntent;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.SystemMsgShownStateStore;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.ScaleAnimOnTouchListener;
import tv.focal.home.R;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.ContentItemView;
import tv.focal.home.fragment.AudienceDialogFragment;
import tv.focal.home.fragment.UserInfoDialogFragment;
import tv.focal.home.fragment.VoiceCallDialogFragment;
import tv.focal.home.overlay.OverlayContainerLayout;
import tv.focal.interact.fragment.ShopListDialogFragment;

/**
 * Holds no layout of its own: every view it touches is found in the root view passed to the
 * constructor, so that layout must contain every id looked up here or the casts and calls below
 * fail.
 */
public class ContentOverlayViews {

    private static final String TAG = ContentOverlayViews.class.getName();

    /**
     * Duration in milliseconds shared by the slide and fade animations and by the re-entry lock in
     * startAnimateWithDoubleClick, so changing it changes both the animation length and how soon a
     * second double-click is accepted.
     */
    private static final int ANIMATION_TIME = 200;

    /**
     * Resting translationY for the top corner groups; the hide animation starts from it and the
     * show animation ends on it, so both groups return to their laid-out position.
     */
    private static final int TOP_MARGIN = 0;

    private View mRootView;

    public OnSendBarrage onSendBarrage;

    private ContentItemView mItemView;

    private ContentItemManager mContentItemManager;
    private EditText mInputBarrageEdit;

    /**
     * Weak so this helper does not keep the activity alive; every dialog method calls get()
     * directly and so needs the activity to still be reachable when it runs.
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * Set while a double-click toggle is running and cleared ANIMATION_TIME ms later, so
     * startAnimateWithDoubleClick ignores calls that arrive inside that window.
     */
    private boolean mCornerOverlayInAnimation = false;

    /**
     * Current toggle state of the overlay; it starts true because the views begin laid out on
     * screen, and showCameraButton also reads it, so the camera stays hidden while the overlay is
     * toggled off.
     */
    private boolean mOverlayComponentsVisible = true;

    /**
     * Optional mirror of this overlay; every dispatch below is skipped while it is null.
     */
    OverlayContainerLayout overlayContainerLayout = null;

    public ContentOverlayViews(FragmentActivity activity, View rootView,
                               ContentOverlayCornersDelegate cornersDelegate) {
        mRootView = rootView;
        mActivity = new WeakReference<>(activity);

        // The refresh listener stops the spinner itself only when refreshChannelList returns
        // false; when it returns true the spinner stays on until something such as
        // setSwipeRefreshing(false) turns it off. mContentItemManager is read only when the
        // gesture fires, so it has to be set by then.
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.base1,
                R.color.base2, R.color.base3);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!mContentItemManager.getChannelActionDelegate().refreshChannelList()) {
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
        // The first argument true lets the spinner scale as it appears, travelling from 40dp to
        // 80dp below the top.
        swipeRefreshLayout.setProgressViewOffset(true, SizeUtils.dp2px(40), SizeUtils.dp2px(80));

        rootView.findViewById(R.id.adv_overlay).setVisibility(View.VISIBLE);

        // This EventBus delivers each posted EventPlayCtrlChanged to the public onEvent method
        // below, matched by method name and parameter type.
        EventBus.getDefault().register(this);

        mOverlayTopLeft = (ViewGroup) rootView.findViewById(R.id.home_content_top_left);
        mOverlayTopRight = (ViewGroup) rootView.findViewById(R.id.home_content_top_right);
        mOverlayBottomLeft = (ViewGroup) rootView.findViewById(R.id.home_content_bottom_left);
        mOverlayBottomRight = (ViewGroup) rootView.findViewById(R.id.home_content_bottom_right);
        mOverlayAsideLeft = (ViewGroup) rootView.findViewById(R.id.ll_left_aside_pannel);
        mOverlayAsideRight = (ViewGroup) rootView.findViewById(R.id.ll_right_aside_pannel);
        mOverlayScreenNumber = (ViewGroup) rootView.findViewById(R.id.ll_number_screen);
        mOverlayRotateScreen = (ViewGroup) rootView.findViewById(R.id.fl_rotate_screen);
        mOverlayTopContributors = (ViewGroup) rootView
                .findViewById(R.id.home_content_top_contributors_layout_id);
        mOverlayChannelDirector = (ViewGroup) rootView
                .findViewById(R.id.home_content_channel_director);
        mGuideLandscape = (ViewGroup) rootView.findViewById(R.id.home_guide_landscape_hint);
        mKingIconImage = (ImageView) rootView.findViewById(R.id.image_king);

        rightMessageLayout = (ViewGroup) rootView.findViewById(R.id.rightMessageLayout);
        // Runs right after rightMessageLayout is found because it needs that view; with false it
        // slides the message layout 39dp right, the same hidden offset the double-click toggle
        // uses.
        moveMessageRightWithTranslation(false);
        // The ticket group starts hidden; only onEvent makes it visible, once a ticket total above
        // zero comes back.
        mRootView.findViewById(R.id.tickGrounp).setVisibility(View.GONE);
        mOverlayTopLeft.setOnClickListener(cornersDelegate);
        mOverlayScreenNumber.setOnClickListener(cornersDelegate);
        mOverlayBottomLeft.setOnClickListener(cornersDelegate);
        mOverlayBottomRight.setOnClickListener(cornersDelegate);
        mOverlayRotateScreen.setOnClickListener(cornersDelegate);
        mOverlayTopContributors.setOnClickListener(cornersDelegate);
        mOverlayChannelDirector.findViewById(R.id.image_channel_director)
                .setOnClickListener(cornersDelegate);

        // The top-right group itself gets no click listener; its two icons each get the delegate
        // for clicks and mOnTouchListener for press feedback.
        mOverlayTopRight.findViewById(R.id.image_qrcode_scan).setOnClickListener(cornersDelegate);
        mOverlayTopRight.findViewById(R.id.image_qrcode_scan).setOnTouchListener(mOnTouchListener);
        mOverlayTopRight.findViewById(R.id.image_discover).setOnClickListener(cornersDelegate);
        mOverlayTopRight.findViewById(R.id.image_discover).setOnTouchListener(mOnTouchListener);
        getOnlineUsersNumberView().setOnClickListener(cornersDelegate);
        getCameraView().setOnClickListener(cornersDelegate);
        getCameraView().setOnTouchListener(new ScaleAnimOnTouchListener());
        rightMessageLayout.setOnClickListener(cornersDelegate);

        // 自定义广告牌
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stub_customizable_adv);
        // A ViewStub is replaced by its layout when inflated, so its id no longer resolves
        // afterwards; this constructor can therefore run only once per root view.
        View advView = viewStub.inflate();
        advView.setOnClickListener(cornersDelegate);
        advView.setOnTouchListener(new ScaleAnimOnTouchListener());
        advView.setBackgroundResource(R.drawable.customizable_adv_button_float);

        // The director group starts GONE here; the director methods below change only its alpha.
        rootView.findViewById(R.id.home_content_channel_director).setVisibility(View.GONE);

        viewStub = (ViewStub) rootView.findViewById(R.id.home_content_adv_recommend_layouts_id);
        advView = viewStub.inflate();
        TextView advLabelView = (TextView) advView.findViewById(R.id.text_adv_messages);
        TextView advRecommendView = (TextView) advView.findViewById(R.id.text_adv_recommend);
        // The selected state is what lets a marquee-ellipsized TextView scroll; the label starts
        // with the last stored broadcast message.
        advLabelView.setSelected(true);
        advLabelView.setText(PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext()));
        ScaleAnimOnTouchListener advAfterRecommendListener = new ScaleAnimOnTouchListener();
        advRecommendView.setOnClickListener(cornersDelegate);
        advRecommendView.setOnTouchListener(advAfterRecommendListener);
        // Unlike the other views, the no-channel button does not go through the corners delegate;
        // it opens discovery directly with the activity passed in.
        getNoChannelPromptView()
                .setOnClickListener(v -> DiscoveryIntent.launchDiscoveryFromHomePage(activity));
    }

    /**
     * Decides from each play-control change whether the ticket group is shown. Only a source equal
     * to "4" triggers a ticket request; any other source, and any request error, yields a
     * ShopTicketCount with total 0 and shop id -1. Before the visibility is set, the group's click
     * listener is replaced with one that opens the returned shop, so a click always uses the
     * latest event's shop. A total above zero shows the group; zero or less hides it.
     */
    public void onEvent(EventPlayCtrlChanged eventPlayCtrlChanged) {
        Observable.just(eventPlayCtrlChanged).flatMap(playCtrl -> {
            String sources = playCtrl.getCurPlayCtrlData().getSource();
            Long contentId = playCtrl.getCurPlayCtrlData().getContentId();
            Long channelId = playCtrl.getCurPlayCtrlData().getChannelId();
            Log.i("hwh", "playctrl changed. source = " + sources + ", contentId = " + contentId + ", channelId = " + channelId);
            if ("4".equals(sources)) {
                return InteractAPI.getShopTicketInfo(contentId, channelId);
            }else{
                return Observable.just(new ShopTicketCount(0, -1L));
            }
        }).onErrorResumeNext((Throwable throwable) -> Observable.just(new ShopTicketCount(0, -1L))).doOnNext(shopTicket -> {
            Log.i("hwh", "onNerxt: " + shopTicket.getShopId());
            mRootView.findViewById(R.id.tickGrounp).setOnClickListener(v -> {
                jumpTicket(mRootView.getContext(), shopTicket.getShopId());
            });
        }).map(shopTicket -> shopTicket.getTotal() > 0).subscribe(
                hasTicket -> {
                    Log.i("hwh", "hasTicket: " + hasTicket);
                    mRootView.findViewById(R.id.tickGrounp).setVisibility(hasTicket ? View.VISIBLE : View.GONE);
                }
                , error -> {
                    Log.i("hwh", "request ticket, message = " + error.getMessage());
                    // A failure in the view steps above also leaves the group hidden.
                    mRootView.findViewById(R.id.tickGrounp).setVisibility(View.GONE);
                });
    }

    /**
     * Called only from the ticket group's click listener, with the shop id from the most recent
     * play-control event.
     */
    private void jumpTicket(Context context, Long shopId) {
        LogUtil.d(TAG, "jump ticket page, shopId = $shopId");
        ChannelIntent.launchShopDetails(context, shopId);
    }

    /**
     * Corner groups found once in the constructor; the show, toggle and animation methods move or
     * hide these same instances.
     */
    private ViewGroup mOverlayTopLeft;
    private ViewGroup mOverlayTopRight;
    private ViewGroup mOverlayBottomLeft;
    private ViewGroup mOverlayBottomRight;
    private ViewGroup mOverlayAsideLeft;
    private ViewGroup mOverlayAsideRight;
    private ViewGroup mOverlayScreenNumber;
    private ViewGroup mOverlayRotateScreen;
    private ViewGroup mOverlayTopContributors;
    private ViewGroup mOverlayChannelDirector;
    private ViewGroup mGuideLandscape;
    private ImageView mKingIconImage;

    /**
     * Screen y values recorded when the bottom groups are hidden and reused as the start of the
     * show animation, so the groups slide back by the distance they left. mBottomLeftY is set in
     * moveBottomViewsWithTranslation and mBottomRightY in moveTopViewsWithAnimation, which runs
     * first on each toggle.
     */
    private int mBottomLeftY;
    private int mBottomRightY;
    private int mBottomCameraY;

    private ViewGroup rightMessageLayout;

    /**
     * Whether a message or red dot is pending; moveMessageRightWithTranslation slides the message
     * layout back in only while this is true, and showMessageRedDot sets it.
     */
    private boolean messageShow = false;

    /**
     * Scales the touched view to 0.8 on press and back to 1 on release over 300ms, but only when
     * that view is mOverlayTopRight itself; cancelling first lets a new press interrupt a running
     * scale. Returning false leaves the event unconsumed, so the click listener still fires.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (v == mOverlayTopRight) {
                    v.animate().cancel();
                    v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(300).start();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (v == mOverlayTopRight) {
                    v.animate().cancel();
                    v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                }
            }
            return false;
        }
    };

    /**
     * The item view is kept for the double-click toggle and the danmaku tip, and is passed on to
     * the overlay container when one is present.
     */
    public void setContentItemView(ContentItemView itemView) {
        mItemView = itemView;
        if (null != overlayContainerLayout)
            overlayContainerLayout.setItemView(itemView);
    }

    /**
     * Needed before a refresh gesture or showVoiceCallDialog, since both read from the manager.
     */
    public void setContentItemManager(ContentItemManager manager) {
        mContentItemManager = manager;
    }

    /**
     * Show corner views.
     *
     * @param visible Whether the corner views are visible.
     */
    public void showCornerViews(boolean visible) {
        // Hides with GONE rather than INVISIBLE, so the groups also give up their layout space;
        // only visibility changes, and translations and mOverlayComponentsVisible stay as they
        // are.
        mOverlayTopLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOverlayTopRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOverlayAsideLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOverlayAsideRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOverlayBottomLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOverlayBottomRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        showOverlayBottomDivider(visible);
        if (null != overlayContainerLayout)
            overlayContainerLayout.setAllOverlayVisible(visible);
    }

    public void updateChannelMemberNumber(int number) {
        // The count goes in front of a fixed label, so 12 gives "12位频道成员".
        TextView memberNumber = (TextView) mRootView.findViewById(R.id.home_content_partner_number);
        memberNumber.setText(String.format("%d位频道成员", number));
        memberNumber.invalidate();
    }

    /**
     * Fills up to three fixed avatar slots in order. With two partners, slots 1 and 2 get avatars
     * and slot 3 is set GONE; with five, only the first three are used and the hiding loop does
     * not run. A null or empty list leaves the slots and king icon as they were, yet the group
     * still fades in and the list is still passed to the overlay container.
     */
    public void showChannelTopContributors(List<Partner> topList) {
        int[] idArray = new int[]{
                R.id.channel_top_contributor1,
                R.id.channel_top_contributor2,
                R.id.channel_top_contributor3,
        };

        if (!EmptyUtils.isEmpty(topList)) {
            mKingIconImage.setVisibility(View.VISIBLE);
            for (int i = 0; i < idArray.length && i < topList.size(); ++i) {
                ImageView imageView = (ImageView) mRootView.findViewById(idArray[i]);
                imageView.setVisibility(View.VISIBLE);

                String url = topList.get(i).getAvatar();
                // Requests a resized URL based on the slot's width and height dimension resources;
                // Glide shows the default avatar until the image loads.
                url = ImageUtil.getResizedImage(url,
                        R.dimen.home_channel_top_contributor_avatar_width,
                        R.dimen.home_channel_top_contributor_avatar_height, 70);
                GlideApp.with(imageView.getContext()).load(url)
                        .placeholder(ResUtil.getDefaultAvatar(true)).into(imageView);
            }
            for (int i = topList.size(); i < idArray.length; ++i) {
                mRootView.findViewById(idArray[i]).setVisibility(View.GONE);
            }
        }

        // Only alpha is animated, so the group keeps receiving clicks even at alpha 0 after
        // clearChannelTopContributors.
        mOverlayTopContributors.animate().alpha(1.0f).setInterpolator(new LinearInterpolator())
                .setDuration(500).start();
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchContributors(topList);
    }

    /**
     * Hides all three slots and the king icon, then fades the group to alpha 0 over 500ms without
     * changing its visibility.
     */
    public void clearChannelTopContributors() {
        int[] idArray = new int[]{
                R.id.channel_top_contributor1,
                R.id.channel_top_contributor2,
                R.id.channel_top_contributor3,
        };
        for (int i = 0; i < idArray.length; ++i) {
            mRootView.findViewById(idArray[i]).setVisibility(View.GONE);
        }
        mKingIconImage.setVisibility(View.GONE);

        mOverlayTopContributors.animate().alpha(0.0f).setInterpolator(new LinearInterpolator())
                .setDuration(500).start();

        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchClearContributors();
    }

    public ViewGroup getOverlayTopLeft() {
        return mOverlayTopLeft;
    }

    public ViewGroup getOverlayTopRight() {
        return mOverlayTopRight;
    }

    public View getOnlineUsersNumberView() {
        return mRootView.findViewById(R.id.ll_online_users_number);
    }

    /**
     * Numbers below 10000 are shown as they are; from 10000 up they are divided by 10000 with
     * integer division and suffixed, so 25000 becomes "2万+". Nothing happens when the text view is
     * missing.
     */
    public void updateChannelPlayingShopNumber(ChannelPlayingShop playingShop) {
        TextView textView = (TextView) mRootView.findViewById(R.id.text_number_playing_screen);
        if (textView != null) {
            if (playingShop.getShopNumber() < 10000) {
                textView.setText(playingShop.getShopNumber() + "");
            } else {
                textView.setText(playingShop.getShopNumber() / 10000 + "万+");
            }
        }
    }

    /**
     * Ignores its argument and only hides the playing-screen number; updateChannelIdentity still
     * writes text into that view.
     */
    public void updateChannelPlayingScreenNumber(ChannelPlayingShop playingShop) {
        TextView playingScreenNumber = (TextView) mRootView.findViewById(R.id.home_content_playing_screen_number);
        playingScreenNumber.setVisibility(View.GONE);
    }

    /**
     * Update channel online users number.
     *
     * @param status Channel status.
     */
    public void updateChannelOnlineUsersNumber(ChannelStatus status) {
        TextView onlineUsers = (TextView) mRootView.findViewById(R.id.text_channel_online_users);
        if (onlineUsers != null) {
            String onlineUsersNum;
            // Below 10000 the value is clamped at zero, so -3 shows "0" and 512 shows "512"; at
            // 10000 and above it is divided by 10000 and suffixed, so 123456 shows "12万+". The
            // same string goes to notifyOnlineUsersForWanzi.
            if (status.getOnlineUsers() < 10000) {
                onlineUsersNum = (Math.max(0, status.getOnlineUsers())) + "";
                onlineUsers.setText(onlineUsersNum);
            } else {
                onlineUsersNum = status.getOnlineUsers() / 10000 + "万+";
                onlineUsers.setText(onlineUsersNum);
            }
            notifyOnlineUsersForWanzi(onlineUsersNum);
        }

    }

    /**
     * Forwards the formatted string, not the raw count, to the overlay container.
     */
    private void notifyOnlineUsersForWanzi(String onlineUsersNum) {
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchOnlineUserNumber(onlineUsersNum);
    }

    /**
     * Wraps a plain count in a fresh ChannelStatus so both overloads share one formatting path.
     */
    public void updateChannelOnlineUsersNumber(int num) {
        ChannelStatus status = new ChannelStatus();
        status.updateOnlineUsers(num);
        updateChannelOnlineUsersNumber(status);
    }

    /**
     * Three states: null data gives a white border and offline text but leaves the status
     * background as it was; an enabled director gives a light green border and background with
     * online text; anything else gives a white border, gray background and offline text.
     */
    public void updateChannelDirectorStatus(PlayCtrlData playCtrlData) {
        CircleImageView channelDirectorImage = (CircleImageView) mOverlayChannelDirector
                .findViewById(R.id.image_channel_director);
        TextView channelDirectorStatus = (TextView) mOverlayChannelDirector
                .findViewById(R.id.text_channel_director_status);
        Context context = mRootView.getContext();
        if (playCtrlData == null) {
            channelDirectorImage.setBorderColor(ContextCompat.getColor(context, android.R.color.white));
            channelDirectorStatus.setText(context.getString(R.string.channel_director_status_offline));
        } else if (playCtrlData.isDirectorEnabled()) {
            channelDirectorImage.setBorderColor(ContextCompat.getColor(context, R.color.light_green));
            channelDirectorStatus.setText(context.getString(R.string.channel_director_status_online));
            channelDirectorStatus.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.light_green));
        } else {
            channelDirectorImage.setBorderColor(ContextCompat.getColor(context, android.R.color.white));
            channelDirectorStatus.setText(context.getString(R.string.channel_director_status_offline));
            channelDirectorStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_66));
        }
    }

    /**
     * Uses only the first director, so the list must not be empty; get(0) throws on an empty list.
     * Border and status come from the play-control data in HomeStateStore, not from the director
     * entry.
     */
    public void showChannelDirectors(List<ChannelDirectingInfo.Director> directors) {
        ChannelDirectingInfo.Director director = directors.get(0);
        CircleImageView imageView = (CircleImageView) mOverlayChannelDirector
                .findViewById(R.id.image_channel_director);
        String url = ImageUtil
                .getResizedImage(director.getAvatar(), R.dimen.home_channel_director_avatar_width,
                        R.dimen.home_channel_director_avatar_height, 70);
        GlideApp.with(imageView.getContext()).load(url)
                .placeholder(ResUtil.getDefaultAvatar(true)).into(imageView);

        updateChannelDirectorStatus(HomeStateStore.INSTANCE.getCurrentPlayCtrlData());
        // Fades in over 500ms on a linear curve; clearChannelDirectors fades it back out the same
        // way.
        mOverlayChannelDirector.animate().alpha(1.0f).setInterpolator(new LinearInterpolator())
                .setDuration(500).start();
    }

    public void clearChannelDirectors() {
        mOverlayChannelDirector.animate().alpha(0.0f).setInterpolator(new LinearInterpolator())
                .setDuration(500).start();
    }

    /**
     * Does nothing when HomeStateStore has no current channel, so the previous icon, name and
     * numbers stay on screen. Otherwise it fills the icon, name, top number and screen-count text
     * from that channel and makes the top number visible.
     */
    public void updateChannelIdentity() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            ImageView channelIcon = (ImageView) mRootView.findViewById(R.id.home_content_channel_icon);
            String url = ImageUtil.getResizedImage(channel.getIcon(), R.dimen.home_channel_icon_width,
                    R.dimen.home_channel_icon_height, 70);
            GlideApp.with(channelIcon.getContext()).load(url)
                    .placeholder(ResUtil.getDefaultAvatar(true)).into(channelIcon);

            getChannelNameView().setText(channel.getName());
            TextView topNumber = (TextView) mRootView.findViewById(R.id.home_content_top_number);
            topNumber.setText(channel.getChannelNumber());
            topNumber.invalidate();

            TextView playingScreenNumber = (TextView) mRootView.findViewById(R.id.home_content_playing_screen_number);
            playingScreenNumber.setText("大屏数 " + channel.getScreenNumber());
            playingScreenNumber.invalidate();

            topNumber.setVisibility(View.VISIBLE);

            if (null != overlayContainerLayout)
                overlayContainerLayout.dispatchChannelUpdate(channel);
        }
    }

    /**
     * The flag flips before any animation starts, so every helper below gets the new state: true
     * slides views back in, false slides them out. mItemView must already be set, because it is
     * used without a null check. The lock is released after ANIMATION_TIME even though the camera
     * scale runs 500ms, so a second toggle can start while that scale is still running.
     */
    public void startAnimateWithDoubleClick() {
        if (mCornerOverlayInAnimation) {
            return;
        }

        mCornerOverlayInAnimation = true;

        mOverlayComponentsVisible = !mOverlayComponentsVisible;
        // Order matters: when hiding, moveTopViewsWithAnimation records mBottomRightY, which
        // moveBottomViewsWithTranslation uses right after as the right group's travel distance.
        moveTopViewsWithAnimation(mOverlayComponentsVisible);
        moveBottomViewsWithTranslation(mOverlayComponentsVisible);

        moveBottomCameraViewsWithScale(mOverlayComponentsVisible);
        moveAsidePannelsWithTranslation(mOverlayComponentsVisible);
        moveMessageRightWithTranslation(mOverlayComponentsVisible);

        showOverlayBottomDivider(mOverlayComponentsVisible);

        showCameraButton(mOverlayComponentsVisible);
        showRecordDanmakuTipView(mOverlayComponentsVisible);
        mItemView.showFloatingDanmakuView(mOverlayComponentsVisible);

        // Posting on a view runs the reset on the UI thread's message queue after the delay.
        mOverlayTopLeft.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCornerOverlayInAnimation = false;
            }
        }, ANIMATION_TIME);
        // add double click event to overlay container layout
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchDoubleClickEvent();
    }

    /**
     * When showing, each top group starts above the screen and ends at TOP_MARGIN; hiding reverses
     * that. For example, a group at screen y 60 with height 100 gets translation -160, which puts
     * its bottom edge at the top of the screen. Positions are read when the method runs, so they
     * include any translation already applied.
     */
    private void moveTopViewsWithAnimation(boolean visible) {
        ObjectAnimator leftAnimator;
        ObjectAnimator rightAnimator;
        if (visible) {
            leftAnimator = ObjectAnimator.ofFloat(mOverlayTopLeft, "translationY",
                    -getViewTopY(mOverlayTopLeft), TOP_MARGIN);
            rightAnimator = ObjectAnimator.ofFloat(mOverlayTopRight, "translationY",
                    -getViewTopY(mOverlayTopRight), TOP_MARGIN);
        } else {
            leftAnimator = ObjectAnimator.ofFloat(mOverlayTopLeft, "translationY",
                    TOP_MARGIN, -getViewTopY(mOverlayTopLeft));
            rightAnimator = ObjectAnimator.ofFloat(mOverlayTopRight, "translationY",
                    TOP_MARGIN, -getViewTopY(mOverlayTopRight));
            // Captured while the bottom-right group is still in place, before
            // moveBottomViewsWithTranslation starts moving it.
            mBottomRightY = getViewBottomY(mOverlayBottomRight);
        }
        startAnimate(leftAnimator);
        startAnimate(rightAnimator);
    }

    private void startAnimate(ObjectAnimator animator) {
        animator.setDuration(ANIMATION_TIME);
        animator.start();
    }

    /**
     * Returns the view's on-screen y plus its height, which is the distance from the screen top to
     * its bottom edge.
     */
    private int getViewTopY(View view) {
        return getViewBottomY(view) + view.getHeight();
    }

    /**
     * Returns the absolute on-screen y of the view's top edge; the absolute value keeps the result
     * non-negative when the view has moved above the screen.
     */
    private int getViewBottomY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return Math.abs(location[1]);
    }

    /**
     * Video mode 2 uses a 20dp top margin for both top groups and every other mode uses 40dp;
     * requestLayout is needed because editing the params object alone does not re-run layout.
     */
    public void adjustTopViewsPosition(int mVideoMode) {
        if (mVideoMode == 2) {
            ((ViewGroup.MarginLayoutParams) mOverlayTopLeft.getLayoutParams()).topMargin = DeviceUtil.dp2px(20);
            mOverlayTopLeft.requestLayout();
            ((ViewGroup.MarginLayoutParams) mOverlayTopRight.getLayoutParams()).topMargin = DeviceUtil.dp2px(20);
            mOverlayTopRight.requestLayout();
        } else {
            ((ViewGroup.MarginLayoutParams) mOverlayTopLeft.getLayoutParams()).topMargin = DeviceUtil.dp2px(40);
            mOverlayTopLeft.requestLayout();
            ((ViewGroup.MarginLayoutParams) mOverlayTopRight.getLayoutParams()).topMargin = DeviceUtil.dp2px(40);
            mOverlayTopRight.requestLayout();
        }
    }

    /**
     * Hiding moves each bottom group down by screen height minus its on-screen y, so a group at y
     * 1700 on a 1920px screen moves 220px and its top edge lands on the screen bottom. Showing
     * plays that saved distance back to 0, reusing the y values from the last hide rather than
     * measuring again.
     */
    private void moveBottomViewsWithTranslation(boolean visible) {
        ObjectAnimator leftAnimator;
        ObjectAnimator rightAnimator;
        if (visible) {
            leftAnimator = ObjectAnimator.ofFloat(mOverlayBottomLeft, "translationY",
                    ScreenUtils.getScreenHeight() - mBottomLeftY, 0);
            rightAnimator = ObjectAnimator.ofFloat(mOverlayBottomRight, "translationY",
                    ScreenUtils.getScreenHeight() - mBottomRightY, 0);
        } else {
            mBottomLeftY = getViewBottomY(mOverlayBottomLeft);
            leftAnimator = ObjectAnimator.ofFloat(mOverlayBottomLeft, "translationY",
                    0, ScreenUtils.getScreenHeight() - mBottomLeftY);
            rightAnimator = ObjectAnimator.ofFloat(mOverlayBottomRight, "translationY",
                    0, ScreenUtils.getScreenHeight() - mBottomRightY);
        }
        startAnimate(leftAnimator);
        startAnimate(rightAnimator);
    }

    /**
     * Showing pops the camera view from 0.2 to 1.2 and settles at 1.0; hiding shrinks it to 0. X
     * and Y run together in one AnimatorSet for 500ms, longer than the other toggle animations.
     */
    private void moveBottomCameraViewsWithScale(boolean visible) {
        ObjectAnimator animatorScaleX;
        ObjectAnimator animatorScaleY;
        final AnimatorSet animatorSet = new AnimatorSet();
        if (visible) {
            animatorScaleX = ObjectAnimator.ofFloat(getCameraView(), "scaleX", 0.2f, 1.2f, 1.0f);
            animatorScaleY = ObjectAnimator.ofFloat(getCameraView(), "scaleY", 0.2f, 1.2f, 1.0f);
        } else {
            animatorScaleX = ObjectAnimator.ofFloat(getCameraView(), "scaleX", 1.0f, 0.0f);
            animatorScaleY = ObjectAnimator.ofFloat(getCameraView(), "scaleY", 1.0f, 0.0f);
        }

        animatorSet.setDuration(500);
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.start();
    }

    /**
     * Showing moves the left aside panel 300dp right and the right panel 100dp left; hiding does
     * the opposite. The end actions set x to the position read at call time plus the same offset,
     * so the final x matches the offset from where each panel was when the call began.
     */
    private void moveAsidePannelsWithTranslation(boolean visible) {
        final float originLeftX = mOverlayAsideLeft.getX();
        final float originRightX = mOverlayAsideRight.getX();
        if (visible) {
            mOverlayAsideLeft.animate().translationXBy(DeviceUtil.dp2px(300))
                    .setDuration(ANIMATION_TIME)
                    .withEndAction(() -> mOverlayAsideLeft.setX(originLeftX + DeviceUtil.dp2px(300))).start();
            mOverlayAsideRight.animate().translationXBy(-DeviceUtil.dp2px(100))
                    .setDuration(ANIMATION_TIME)
                    .withEndAction(() -> mOverlayAsideRight.setX(originRightX - DeviceUtil.dp2px(100))).start();
        } else {
            mOverlayAsideLeft.animate().translationXBy(-DeviceUtil.dp2px(300))
                    .setDuration(ANIMATION_TIME)
                    .withEndAction(() -> mOverlayAsideLeft.setX(originLeftX - DeviceUtil.dp2px(300))).start();
            mOverlayAsideRight.animate().translationXBy(DeviceUtil.dp2px(100))
                    .setDuration(ANIMATION_TIME)
                    .withEndAction(() -> mOverlayAsideRight.setX(originRightX + DeviceUtil.dp2px(100))).start();
        }
    }

    /**
     * Hiding always slides the layout 39dp right; showing brings it back to 0 only while
     * messageShow is true, so with no pending message it stays at the hidden offset.
     */
    private void moveMessageRightWithTranslation(boolean visible) {
        if (visible) {
            if (messageShow) {
                rightMessageLayout.animate().translationX(0)
                        .setDuration(ANIMATION_TIME).start();
            }
        } else {
            rightMessageLayout.animate().translationX(DeviceUtil.dp2px(39))
                    .setDuration(ANIMATION_TIME).start();
        }
    }

    /**
     * Sets the admin danmaku text and passes the same string to the overlay container.
     */
    public void updateAdminDanmakuText(String s) {
        TextView textView = (TextView) mRootView.findViewById(R.id.text_admin_danmaku);
        textView.setText(s);
        Log.e("@@@hua", "admin text = " + s);
        if (null != overlayContainerLayout) {
            overlayContainerLayout.dispatchUpdateBarrageText(s);
        }
    }

    /**
     * Fades the left aside panel. The view is made VISIBLE at the start of a fade-in so the fade
     * can be seen, and GONE only at the end of a fade-out, so it stays visible while fading.
     */
    public void showAdminDanmakuView(boolean visible) {
        final View view = mRootView.findViewById(R.id.ll_left_aside_pannel);
        view.animate().alpha(visible ? 1.0f : 0.0f).setDuration(ANIMATION_TIME)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (visible) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!visible) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }).start();
        Log.e("@@@hua", "admin visible=" + visible);
        if (null != overlayContainerLayout) {
            overlayContainerLayout.dispatchBarrageVisible(visible);
        }
    }

    /**
     * Reflects the last double-click toggle, not the visibility set by showCornerViews.
     */
    public boolean areOverlayComponentsVisible() {
        return mOverlayComponentsVisible;
    }

    /**
     * Returns early when the layout has no empty-channel prompt. Both branches keep adv_overlay
     * visible; only showing the prompt hides the overlay container, and hiding the prompt does not
     * bring it back.
     */
    public void showNoChannelListPromptView(boolean visible) {
        final View view = mRootView.findViewById(R.id.ll_home_empty_channel);
        if (view == null) {
            return;
        }
        if (visible) {
            mRootView.findViewById(R.id.adv_overlay).setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            if (null != overlayContainerLayout)
                overlayContainerLayout.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.adv_overlay).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    public TextView getChannelNameView() {
        return (TextView) mRootView.findViewById(R.id.home_content_top_name);
    }

    /**
     * Shows the red dot when the caller asks for it or LeanCloud reports an unread private chat
     * message. The result also sets messageShow and slides the message layout in or out, unless
     * the system-message flag is set; in that case the flag is cleared and the slide is skipped
     * once. INVISIBLE keeps the dot's space in the bottom-left layout.
     */
    public void showMessageRedDot(boolean show) {
        LeanCloudUtil.isPrivateChatMessageUnRead()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean isPrivateChatMessageUnRead) throws Exception {
                        boolean isShow = show || isPrivateChatMessageUnRead;
                        messageShow = isShow;
                        mOverlayBottomLeft.findViewById(R.id.image_red_dot).setVisibility(
                                isShow ? View.VISIBLE : View.INVISIBLE);

                        if (null != overlayContainerLayout)
                            overlayContainerLayout.dispatchShowRedDot(isShow);

                        if (!SystemMsgShownStateStore.getInstance().isSystemMessage()) {
                            moveMessageRightWithTranslation(isShow);
                        } else {
                            SystemMsgShownStateStore.getInstance().setSystemMessage(false);
                        }
                    }
                });
    }

    /**
     * Fades the hint in or out. After a fade-in it schedules an automatic fade-out 1500ms later
     * that also tells the overlay container the hint is gone, so the container gets visible true
     * at once and false later.
     */
    public void showScrollToBottomHint(final boolean visible) {
        final View view = mRootView.findViewById(R.id.home_content_scroll_to_bottom_hint_text);
        if (view != null) {
            view.animate().alpha(visible ? 1.0f : 0.0f).setDuration(ANIMATION_TIME)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            if (visible) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!visible) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }).start();
        }

        if (visible) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.animate().alpha(0.0f).setDuration(ANIMATION_TIME)
                            .setListener(new SimpleAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    view.setVisibility(View.GONE);
                                    if (null != overlayContainerLayout)
                                        overlayContainerLayout.dispatchShowScrollBottomHint(false);
                                }
                            }).start();
                }
            }, 1500);
        }
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchShowScrollBottomHint(visible);
    }

    public View getCameraView() {
        return mRootView.findViewById(R.id.home_content_bottom_camera);
    }

    /**
     * The camera is shown only when the current play-control data is of serial type and both the
     * argument and mOverlayComponentsVisible are true; no data or any other type hides it. The
     * same result goes to the overlay container.
     */
    public void showCameraButton(boolean visible) {
        boolean show;
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (playCtrlData == null) {
            getCameraView().setVisibility(View.GONE);
            show = false;
        } else if (playCtrlData.isTypeSerial()) {
            show = visible && mOverlayComponentsVisible;
            getCameraView().setVisibility((visible && mOverlayComponentsVisible)
                    ? View.VISIBLE : View.GONE);
        } else {
            getCameraView().setVisibility(View.GONE);
            show = false;
        }
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchShowCamera(show);
    }

    /**
     * Only alpha changes, so the divider keeps its layout space and visibility.
     */
    public void showOverlayBottomDivider(boolean visible) {
        mRootView.findViewById(R.id.home_content_bottom_divider)
                .animate()
                .alpha(visible ? 1.0f : 0.0f)
                .setDuration(ANIMATION_TIME)
                .start();
    }

    public void showRecordDanmakuTipView(final boolean visible) {
        if (mItemView != null) {
            mItemView.showRecordDanmakuTipView(visible);
        }
    }

    public void showRotateScreenView(boolean visible) {
        if (mOverlayRotateScreen != null) {
            mOverlayRotateScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateRotateScreenImage(boolean isVideoHorizontal) {
        ImageView rotateScreenImage =
                (ImageView) mOverlayRotateScreen.findViewById(R.id.image_rotate_screen);
        rotateScreenImage.setImageResource(isVideoHorizontal
                ? R.drawable.ic_rotate_to_landscape : R.drawable.ic_rotate_to_portrait);
    }

    /**
     * An existing dialog with the same tag is removed in the same transaction before the new one
     * is shown, so the old instance is replaced rather than stacked; addToBackStack lets back
     * navigation undo the transaction, and show(ft, tag) commits it. The voice-call delegate comes
     * from mContentItemManager, which must already be set.
     */
    public void showVoiceCallDialog(InviteInfo inviteInfo) {
        FragmentTransaction ft = mActivity.get().getSupportFragmentManager().beginTransaction();
        Fragment prev = mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(VoiceCallDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // Create and show the dialog.
        VoiceCallDialogFragment voiceCallDialogFragment =
                VoiceCallDialogFragment.getInstance(inviteInfo);
        voiceCallDialogFragment.setVoiceCallDelegate(mContentItemManager.getVoiceCallDelegate());
        voiceCallDialogFragment.show(ft, VoiceCallDialogFragment.TAG);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.home_content_swipe);
    }

    public void setSwipeRefreshing(boolean refreshing) {
        getSwipeRefreshLayout().setRefreshing(refreshing);
    }

    public View getNoChannelPromptView() {
        return mRootView.findViewById(R.id.btn_discover_when_no_channel);
    }

    /**
     * Each lookup returns null when no dialog with that tag is attached, and the hide and update
     * methods below rely on that null to do nothing.
     */
    public VoiceCallDialogFragment getVoiceCallDialogFragment() {
        return (VoiceCallDialogFragment) mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(VoiceCallDialogFragment.TAG);
    }

    public UserInfoDialogFragment getUserInfoDialogFragment() {
        return (UserInfoDialogFragment) mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(UserInfoDialogFragment.TAG);
    }

    public AudienceDialogFragment getAudienceInfoDialogFragment() {
        return (AudienceDialogFragment) mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(AudienceDialogFragment.TAG);
    }

    /**
     * Uses the canonical class name as tag where the other dialogs use their TAG constants;
     * otherwise it follows the same remove-then-show steps as showVoiceCallDialog.
     */
    public void showScreenListDialog(ChannelPlayingShop playingShop) {
        ShopListDialogFragment dialogFragment = ShopListDialogFragment.getInstance(playingShop);
        FragmentTransaction ft = mActivity.get().getSupportFragmentManager().beginTransaction();
        Fragment prev = mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(ShopListDialogFragment.class.getCanonicalName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, ShopListDialogFragment.class.getCanonicalName());
    }


    public void showUserInfoDialog(int userId, String userName, String userIconUrl) {
        UserInfoDialogFragment dialogFragment =
                UserInfoDialogFragment.getInstance(userId, userName, userIconUrl);
        FragmentTransaction ft = mActivity.get().getSupportFragmentManager().beginTransaction();
        Fragment prev = mActivity.get().getSupportFragmentManager()
                .findFragmentByTag(UserInfoDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, UserInfoDialogFragment.TAG);
    }

    /**
     * Dismisses only when the dialog is attached; with none shown, the call does nothing.
     */
    public void hideUserInfoDialog() {
        UserInfoDialogFragment userInfoDialogFragment = getUserInfoDialogFragment();
        if (userInfoDialogFragment != null) {
            userInfoDialogFragment.dismiss();
        }
    }

    public void hideAudienceInfoDialog() {
        AudienceDialogFragment audienceInfoDialogFragment = getAudienceInfoDialogFragment();
        if (audienceInfoDialogFragment != null) {
            audienceInfoDialogFragment.dismiss();
        }
    }

    public void showVoiceCallMuteButton(boolean visible) {
        VoiceCallDialogFragment voiceCallDialogFragment = getVoiceCallDialogFragment();
        if (voiceCallDialogFragment != null) {
            voiceCallDialogFragment.showMuteButton(visible);
        }
    }

    /**
     * Showing the confirm dialog needs a voice-call state other than NORMAL; in NORMAL nothing
     * happens. Hiding is passed on whenever the dialog exists.
     */
    public void showVoiceCallConfirmDialog(boolean visible) {
        VoiceCallDialogFragment voiceCallDialogFragment = getVoiceCallDialogFragment();
        if (voiceCallDialogFragment != null) {
            if (visible) {
                HomeStateStore.VoiceCallState currentState = HomeStateStore.INSTANCE
                        .getVoiceCallState();
                if (currentState != HomeStateStore.VoiceCallState.NORMAL) {
                    voiceCallDialogFragment.showConfirmDialog(currentState);
                }
            } else {
                voiceCallDialogFragment.hideConfirmDialog();
            }
        }
    }

    public void updateVoiceCallMuteButton(boolean muted) {
        VoiceCallDialogFragment voiceCallDialogFragment = getVoiceCallDialogFragment();
        if (voiceCallDialogFragment != null) {
            voiceCallDialogFragment.updateMuteButton(muted);
        }
    }

    public void hideVoiceCallDialog() {
        VoiceCallDialogFragment voiceCallDialogFragment = getVoiceCallDialogFragment();
        if (voiceCallDialogFragment != null) {
            voiceCallDialogFragment.dismiss();
        }
    }

    public void showGuideLandscapeVisible(boolean visible) {
        mGuideLandscape.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnSendBarrage {
        void onSendBarrage(String message);
    }

    /**
     * Lifecycle and scroll callbacks are only forwarded to the overlay container; this class does
     * nothing else with them.
     */
    public void onResume() {
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchOnResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != overlayContainerLayout)
            overlayContainerLayout.dispatchOnConfigurationChanged(newConfig);
    }

    public void onViewPagerScroll() {
        if (null != overlayContainerLayout)
            overlayContainerLayout.onViewPagerScroller();
    }

}
