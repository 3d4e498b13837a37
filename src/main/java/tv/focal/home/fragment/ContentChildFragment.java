/*
 * Runs the home screen's vertically paged channel feed, where each page shows one channel and
 * settling on a page moves the viewer from the old channel to the new one. onCreateView builds the
 * adapter, the paging layout manager and the delegate, and onViewCreated then registers the
 * receivers and subscriptions and pulls the channel list. switchChannel leaves the old channel's
 * voice, websocket and chat rooms and joins the new one's. The HomeStateStore singleton holds the
 * shared current channel, pending channel, play-control data and channel status. The start, stop
 * and destroy hooks re-report audience presence and mute or release playback around the current
 * channel.
 */
package tv.focal.home.fragment;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;

import org.joda.time.DateTime;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseFragment;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelStatus;
import tv.focal.base.event.EventRemoveChannel;
import tv.focal.base.event.PrivateChatEvent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.WebSocketClientStore;
import tv.focal.base.subject.AudienceCountChangedSubject;
import tv.focal.base.subject.BlacklistChangedSubject;
import tv.focal.base.subject.ChannelChangedSubject;
import tv.focal.base.subject.ChannelSelectedSubject;
import tv.focal.base.subject.NetworkConnectionStateChangedSubject;
import tv.focal.base.thirdparty.agora.AgoraHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.thirdparty.rxbus.EventChangeChannel;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.ConnectivityUtils;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.cache.ChannelHistoryManager;
import tv.focal.base.view.AlertDialogFragment;
import tv.focal.base.websocket.AppWebSocketClient;
import tv.focal.home.R;
import tv.focal.home.adapter.HomeChannelAdapter;
import tv.focal.home.adapter.HomeContentViewBinder;
import tv.focal.home.delegate.ContentItemManagerDelegate;
import tv.focal.home.delegate.ContentViews;
import tv.focal.home.delegate.HomeContentReceiver;
import tv.focal.home.listener.OnViewPagerListener;
import tv.focal.home.view.ChannelLayoutManager;
import tv.focal.home.view.HomeRecyclerView;

/**
 * Every lifecycle hook after onCreateView uses the views, adapter and delegate without a null
 * check, so onCreateView must have run first; only setUserVisibleHint and onViewPagerScroll guard
 * against nulls.
 */
public class ContentChildFragment extends BaseFragment {
    private static final String TAG = "ContentChildFragment";

    /**
     * Wraps the inflated layout and supplies both the paging HomeRecyclerView and the overlay
     * views that the binder, the delegate and this fragment all update.
     */
    private ContentViews mContentViews;
    private HomeChannelAdapter mChannelAdapter;
    private HomeRecyclerView mRecyclerView;
    private HomeContentReceiver mHomeContentReceiver;

    /**
     * Owns the sub-delegates for playback, requests, free trial and channel actions; it is created
     * in onCreateView and released in onDestroyView.
     */
    private ContentItemManagerDelegate mContentItemManager;
    /**
     * Holds only the subject subscriptions made in onViewCreated and is disposed in onDestroyView;
     * the RxBus subscriptions are tied to the lifecycle through bindLifeOwner instead.
     */
    private CompositeDisposable mDisposable;
    /**
     * Kept in a field so that onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener mWindowFocusListener;

    public static ContentChildFragment newInstance() {
        return new ContentChildFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_content, container, false);

        // 内容布局
        mContentViews = new ContentViews(getActivity(), view);

        // 初始化频道列表
        mChannelAdapter = new HomeChannelAdapter();
        // The list starts empty; channels arrive later through initChannelList and
        // insertChannelIfNotExist.
        mChannelAdapter.setItems(new LinkedList<>());
        // The binder gets the shared overlay views so that each bound channel item can update the
        // one overlay that sits over the pager.
        mChannelAdapter.register(Channel.class, new HomeContentViewBinder(getActivity(), mContentViews.getOverlayViews()));

        // 初始化 recyclerveiw
        mRecyclerView = (HomeRecyclerView) mContentViews.getItemView();
        mRecyclerView.setLayoutManager(new ChannelLayoutManager(getActivity(), RecyclerView.VERTICAL));
        mRecyclerView.setAdapter(mChannelAdapter);

        // The cast holds because the layout manager was set to a ChannelLayoutManager three lines
        // above.
        ChannelLayoutManager channelLayoutManager = (ChannelLayoutManager)mRecyclerView.getLayoutManager();
        channelLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // A channel picked elsewhere before the pages were ready wins over the first item
                // of the list.
                Channel channel = HomeStateStore.INSTANCE.getPendingChangChannel();
                if (channel == null) {
                    // 没有待切换的频道时使用第 0 个频道
                    channel = mChannelAdapter.fetchChannelByPos(0);
                } else {
                    // 如果有选中的 channel 则切换到选中的 channel
                    int index = mChannelAdapter.dumpList().indexOf(channel);
                    // For a pending channel that is not first, this branch only scrolls and
                    // returns without switching; the switch is done by onPageSelected, which also
                    // clears the pending channel. A pending channel already at index 0 falls
                    // through and is switched to right here.
                    if (index != 0) {
                        mRecyclerView.smoothScrollToPosition(index);
                        mChannelAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                LogUtil.d(TAG, "page init complete. channel = "+channel);
                // Nothing is switched when no channel was found, so the store's current channel
                // keeps its old value.
                if (channel != null) {
                    switchChannel(null, channel);
                    mContentViews.onPageSelected();
                }
            }

            @Override
            public void onPageNotChangedAfterScroll(int position) {
                // With 5 items, position 4 equals size minus 1, so the hint is shown; position 2
                // hides it.
                boolean lastPosition = position == mChannelAdapter.getItems().size() - 1;
                mContentViews.getOverlayViews().showScrollToBottomHint(lastPosition);
            }

            @Override
            public void onPageSelected(int bottom, int isDragDown) {
                // The parameter named bottom is the page position, and isDragDown is not used.
                LogUtil.d(TAG, "page selected. pos = "+bottom);
                int pos = bottom;
                // The old channel comes from the store and not from the adapter, so the leave is
                // reported for whatever channel was last switched to, even if the list changed
                // since then.
                Channel oldChannel = HomeStateStore.INSTANCE.getCurrentChannel();
                Channel newChannel = mChannelAdapter.fetchChannelByPos(pos);
                switchChannel(oldChannel, newChannel);

                mContentViews.onPageSelected();

                // 重置掉 HomeStateStore 中的 channel
                HomeStateStore.INSTANCE.setPendingChangChannel(null);
            }
        });

        // Created after the adapter and views it wraps and initialised before returning, because
        // onViewCreated calls its sub-delegates straight away.
        mContentItemManager = new ContentItemManagerDelegate(getActivity(), mContentViews, mChannelAdapter, this);
        mContentItemManager.init();

        return view;
    }

    /**
     * 切换频道，需要新旧两个频道对象
     */
    private void switchChannel(Channel oldChannel, Channel newChannel) {
        LogUtil.d(TAG, "switch channel, old channel = " + oldChannel +", new channel = "+newChannel);
        AgoraHelper.getAgora().leaveChannel();
        mContentItemManager.getTryItFreeDelegate().release();
        mContentItemManager.getPlayingDelegate().releaseVideoPlayer();
        mContentItemManager.getRequestDelegate().requestCountOfMessagesNotRead();
        // The websocket client is looked up by its TAG in the shared store and cast to
        // AppWebSocketClient; it is used only for a non-null channel.
        AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance().getClient(AppWebSocketClient.TAG);
        if (oldChannel != null) {
            // 0: 离开频道
            mContentItemManager.getRequestDelegate().reportAudience(0, oldChannel.getId());
            client.exitRoom(oldChannel.getId());
            LeanCloudHelper.getHelper().quit(oldChannel.getChatroomId());
        }

        if (newChannel != null) {
            // 1: 进入频道
            mContentItemManager.getRequestDelegate().reportAudience(1, newChannel.getId());
            client.enterRoom(newChannel.getId());
            LeanCloudHelper.getHelper().join(newChannel.getChatroomId());
            ChannelChangedSubject.getInstance().post(newChannel);
            ChannelHistoryManager.onChannelVisited(newChannel);

            // A disabled channel gets no play-control request but still has its status requested
            // and the action delegate updated below.
            if (newChannel.isEnableChannel()) {
                mContentItemManager.getRequestDelegate().requestPlayCtrlData(newChannel);
            } else {
                mContentViews.onChannelNotAvailable();
                ToastUtils.showShort("当前频道已停播，去看看其他频道吧！");
            }

            mContentItemManager.getRequestDelegate().requestChannelStatus(newChannel);
            mContentItemManager.getChannelActionDelegate().updateWithSelectedChannel(newChannel);
        }
        HomeStateStore.INSTANCE.setCurrentChannel(newChannel);
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(null);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registration comes before initChannelList so that the receivers and the sticky
        // change-channel subscription are in place when the list and any selection arrive.
        super.onViewCreated(view, savedInstanceState);

        // 注册本地广播以及 rxbus
        registerHomeContentReceiver(mContentItemManager);

        // pull 频道列表
        mContentItemManager.getChannelActionDelegate().initChannelList();

        // 检查用户绑定情况
        mContentItemManager.getRequestDelegate().bindUser();

        mDisposable = new CompositeDisposable();

        // 选择频道
        Disposable d = ChannelSelectedSubject.getInstance().asObservable().subscribe(channel -> {
            // 将选中的频道添加到列表中并滚动过去
            showSelectedChannel(channel);
            // 显示或者隐藏"没有频道引导页"
            mContentViews.getOverlayViews().showNoChannelListPromptView(mChannelAdapter.getItems().isEmpty());
        });
        mDisposable.add(d);

        // 更新黑名单
        d = BlacklistChangedSubject.getInstance().asObservable().subscribe(disableClick -> {
            // The emitted value is ignored; any blacklist change re-pulls the whole channel list.
            mContentItemManager.getChannelActionDelegate().refreshChannelList();
        });
        mDisposable.add(d);

        // 网络变化
        d = NetworkConnectionStateChangedSubject.getInstance().asObservable().subscribe(variant -> {
            // Only reconnects are acted on; a disconnect event does nothing. This is the one
            // subject subscription here that has an error handler.
            if (variant.getConnected()) {
                mContentItemManager.getChannelActionDelegate().activateChannel();

                // 网络类型 0 时提示流量使用
                if (variant.getNetworkType() == 0) {
                    showMobileDataUsageAlert();
                }
            }
        }, Throwable::printStackTrace);
        mDisposable.add(d);

        // 在线用户数
        d = AudienceCountChangedSubject.getInstance().asObservable().subscribe(count -> {
            // Count updates are dropped while the store holds no ChannelStatus; otherwise the
            // status object is changed in place and the overlay shows its total.
            ChannelStatus status = HomeStateStore.INSTANCE.getChannelStatus();
            if (status != null) {
                status.updateOnlineUsers(count);
                mContentViews.getOverlayViews().updateChannelOnlineUsersNumber(status.getOnlineUsers());
            }
        });
        mDisposable.add(d);

        // 重新获得焦点时隐藏掉 statusbar
        mWindowFocusListener = hasFocus -> {
            // The activity check is needed because the listener can fire while the fragment is
            // detached. The immersive flags are applied again each time the window regains focus,
            // for example after a dialog closes.
            if (getActivity() != null) {
                View decorView = getActivity().getWindow().getDecorView();
                if (hasFocus) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        };
        view.getViewTreeObserver().addOnWindowFocusChangeListener(mWindowFocusListener);

        // 删除频道
        RxBus2.getDefault().toObservable(EventRemoveChannel.class)
                .bindLifeOwner(this)
                .subscribe(new Consumer<EventRemoveChannel>() {
                    @Override
                    public void accept(EventRemoveChannel eventRemoveChannel) throws Exception {
                        // Removal also refreshes the empty-list prompt inside removeChannel.
                        removeChannel(eventRemoveChannel.getChannel());
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart mirrors onStop: onStop reported leaving and released the player, so here
        // presence is reported again and play-control data is requested again for the same current
        // channel.
        mContentItemManager.getPlayingDelegate().muteVideo(false);

        // The returned subscription is not kept, so it is not disposed with the others.
        LeanCloudUtil.isPrivateChatMessageUnRead().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // 是否有未读消息
                mContentItemManager.getRequestDelegate().showMessageRedDot(aBoolean);
            }
        });

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        LogUtil.d(TAG, "onStart. current channel ="+channel);
        if (channel != null) {
            mContentItemManager.getRequestDelegate().reportAudience(1, channel.getId());
            mContentItemManager.getRequestDelegate().requestCountOfMessagesNotRead();
            mContentItemManager.getRequestDelegate().requestChannelStatus(channel);
            if (channel.isEnableChannel()) {
                mContentItemManager.getRequestDelegate().requestPlayCtrlData(channel);
            } else {
                mContentViews.onChannelNotAvailable();
                ToastUtils.showShort("当前频道已停播，去看看其他频道吧！");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before onCreateView has created the delegate, hence the null
        // check; a hidden page is muted and a visible one unmuted.
        if (mContentItemManager != null) {
            mContentItemManager.getPlayingDelegate().muteVideo(!isVisibleToUser);
            if(isVisibleToUser)
            LeanCloudUtil.isPrivateChatMessageUnRead().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // 是否有未读消息
                    mContentItemManager.getRequestDelegate().showMessageRedDot(aBoolean);
                }
            });
        }

        // 检查网络使用提示
        if (isVisibleToUser && ConnectivityUtils.INSTANCE.isMobileNetworkConnected(getContext())) {
            // showMobileDataUsageAlert still checks isVisible and the once-a-day preference, so
            // this call does not always show a dialog.
            showMobileDataUsageAlert();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // Leaving is reported and the player released only when a channel is current, but the item
        // view's player is muted in every case.
        if (channel != null) {
            mContentItemManager.getRequestDelegate().reportAudience(0, channel.getId());
            mContentItemManager.getPlayingDelegate().releaseVideoPlayer();
            mContentItemManager.getPlayingDelegate().muteVideo(true);
        }
        // 播放器静音
        try {
            // Any exception from reaching or muting the player is printed and ignored, so onStop
            // always completes.
            mContentViews.getItemView().getPlayerView().setMute(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mContentViews != null) {
            mContentViews.getOverlayViews().onResume();
        }

        // 恢复 video 声音
        mContentItemManager.getPlayingDelegate().muteVideo(false);

        // 弹出选择的频道
        showSelectedChannel(HomeStateStore.INSTANCE.getPendingChangChannel());
    }



    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView while getView still returns the view the listener was
        // added to.
        if (getView() != null && mWindowFocusListener != null) {
            getView().getViewTreeObserver().removeOnWindowFocusChangeListener(mWindowFocusListener);
            mWindowFocusListener = null;
        }
        super.onDestroyView();
        // The LocalBroadcastManager receiver is unregistered here; the RxBus subscriptions end
        // through bindLifeOwner.
        unregisterHomeContentReceiver();

        mContentItemManager.getPlayingDelegate().releaseVideoPlayer();

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            mContentItemManager.getRequestDelegate().reportAudience(0, channel.getId());
        }

        mContentItemManager.release();

        // Releases the global video manager and the voice SDK instance, which is more than
        // switchChannel's leaveChannel does.
        GSYVideoManager.releaseAllVideos();
        AgoraHelper.getAgora().release();
        mDisposable.dispose();


    }

    /**
     * The five actions are handled by HomeContentReceiver, which is given the same delegate the
     * fragment uses.
     */
    private void registerHomeContentReceiver(ContentItemManagerDelegate contentViewManager) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.focal.android.intent.action.LOGIN_SUCCESS");
        intentFilter.addAction("tv.focal.android.intent.action.LOGOUT_SUCCESS");
        intentFilter.addAction("tv.focal.android.intent.action.CHANGE_CHANNEL");
        intentFilter.addAction("tv.focal.android.intent.action.NOT_MUTE_VIDEO");
        intentFilter.addAction("tv.focal.android.intent.action.MUTE_VIDEO");

        mHomeContentReceiver = new HomeContentReceiver(contentViewManager);
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).registerReceiver(mHomeContentReceiver, intentFilter);

        // 接收切换频道事件事件
        RxBus2.getDefault().toObservableSticky(EventChangeChannel.class)
                .bindLifeOwner(this)
                .subscribe(event -> {
                    // 延迟 500ms 发送选中的频道
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        ChannelSelectedSubject.getInstance().post(event.newChannel);
                    }, 500);

                });

        // 私聊消息 Event Bus
        RxBus2.getDefault().toObservable(PrivateChatEvent.class)
                .bindLifeOwner(this)
                .subscribe( event -> mContentItemManager.getRequestDelegate().showMessageRedDot(true) );

    }

    private void unregisterHomeContentReceiver() {
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).unregisterReceiver(mHomeContentReceiver);
    }

    /**
     * Does nothing for a null channel or for the channel that is already current. Otherwise it
     * inserts the channel at the top if it is absent and scrolls to the index where it sits; the
     * actual switch follows from onPageSelected. For example, a new channel goes in at 0 and the
     * list scrolls to 0.
     */
    public void showSelectedChannel(Channel channel) {
        // 当前频道不是选择的频道
        if (channel == null)
            return;

        if (channel.equals(HomeStateStore.INSTANCE.getCurrentChannel()))
            return;

        int index = mChannelAdapter.insertChannelIfNotExist(channel, 0);
        mRecyclerView.smoothScrollToPosition(index);
        LogUtil.d(TAG, "show select channel. index = "+index+", channel = " +channel);

        mChannelAdapter.notifyDataSetChanged();
    }



    /**
     * 从列表中删除频道，列表为空时显示占位页
     * @param channel 要删除的频道
     */
    private void removeChannel(@NonNull Channel channel) {
        // The channel is dropped from the adapter and from the visit history, and the placeholder
        // is shown once the list is empty.
        mChannelAdapter.removeChannel(channel);
        ChannelHistoryManager.removeCache(channel);
        mContentViews.getOverlayViews().showNoChannelListPromptView(mChannelAdapter.isEmpty());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Danmaku is finished and the immersive flags are set again on every configuration change
        // before the overlay adapts to the new configuration.
        mContentViews.getItemView().finishDanmaku();
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mContentViews.getOverlayViews().onConfigurationChanged(newConfig);

    }

    private void showMobileDataUsageAlert() {
        // Only a visible fragment shows the alert, so calls made while it is hidden are lost and
        // not queued.
        if (!isVisible()) {
            return;
        }

        if (PrefUtils.isMobileDataUsageAlertShownOverOneDay(ContextUtil.getContext())) {
            // The timestamp is saved before the dialog opens, so every later call within the
            // following day skips the alert.
            PrefUtils.setMobileDataUsageAlertShownTimestamp(ContextUtil.getContext(), DateTime.now().getMillis());
            AlertDialogFragment.show(getActivity(), getString(R.string.phone_data_usage), getString(R.string.base_known));
        }
    }

    public void onViewPagerScroll(){
        // Called by the parent pager, which can scroll before this fragment has created its views,
        // hence the null check.
        if(mContentViews != null){
            mContentViews.onViewPagerScroll();
        }
    }

}
