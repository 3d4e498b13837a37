package tv.focal.home.delegate;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelDirectingInfo;
import tv.focal.base.domain.channel.ChannelMemberInfo;
import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.base.domain.channel.ChannelPlayingShop;
import tv.focal.base.domain.channel.ChannelStatus;
import tv.focal.base.domain.channel.ChannelUserPaymentInfo;
import tv.focal.base.domain.push.CountOfMessagesNotRead;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.http.api.LiveAPI;
import tv.focal.base.http.api.PlayAPI;
import tv.focal.base.http.api.PushAPI;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.DataCallback;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.SystemMsgShownStateStore;
import tv.focal.base.subject.ChannelSelectedSubject;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.TUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.home.bridge.ContentItemManager;

/**
 * Reports whether a listener joined or quit a channel group, as the action code passed to
 * reportAudience.
 */
public class ContentRequestDelegate {
    public static final int GROUP_QUIT = 0;
    public static final int GROUP_JOIN = 1;

    private Context mContext;
    private ContentViews mContentViews;
    private ChannelActionDelegate mChannelActionDelegate;
    private ContentItemManager mContentItemManager;
    private LifecycleProvider<FragmentEvent> mProvider;

    /**
     * The item manager must already hold its ContentViews, because they are read once here and
     * kept.
     */
    public ContentRequestDelegate(Context context, ContentItemManager itemManager, LifecycleProvider<FragmentEvent> provider) {
        mContext = context;
        mContentViews = itemManager.getContentViews();
        mContentItemManager = itemManager;
        mProvider = provider;
    }

    /**
     * Must run before any request method that updates the channel list or stops a channel, since
     * those use the action delegate fetched here.
     */
    public void init() {
        mChannelActionDelegate = mContentItemManager.getChannelActionDelegate();
    }

    /**
     * Every request bound with bindUntilEvent(DESTROY) is disposed when the fragment is destroyed,
     * so no callback reaches the views after that. The callback never receives null: an empty or
     * missing list arrives as a new empty list. onComplete follows both success and error.
     */
    public void getChannelList(DataCallback<List<Channel>> dataCallback) {
        ChannelAPI.getChannelList(1)
                .compose(mProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onNext(FocalResp<Channel> resp) {
                        List<Channel> channels = DataUtil.getArray(resp);
                        dataCallback.onReceive(EmptyUtils.isEmpty(channels) ? new ArrayList<>() : channels);
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dataCallback.onError(e);
                        dataCallback.onComplete();
                        TUtil.showShort("获取频道数据失败");
                    }
                });
    }

    /**
     * 获取频道详情
     */
    public void getChannelDetailByNumber(String channelNumber, DataCallback<List<Channel>> dataCallback) {
        // Unlike getChannelList, disabled channels are dropped here, so an empty result can also
        // mean every match was disabled.
        ChannelAPI.getChannelByNumber(channelNumber)
                .compose(mProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onNext(FocalResp<Channel> resp) {
                        List<Channel> channels = channelsAfterRemoveDisabled(DataUtil.getArray(resp));
                        dataCallback.onReceive(EmptyUtils.isEmpty(channels) ? new ArrayList<>() : channels);
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dataCallback.onError(e);
                        dataCallback.onComplete();
                        TUtil.showShort("获取频道数据失败");
                    }
                });
    }

    /**
     * The two log lines bracket the request so that its duration can be read from the log.
     */
    public void getCurrentPlayCtrlData(long channelId, DataCallback<PlayCtrlData> dataCallback) {
        Logger.i("playRegularVideo getChannelPlayingInfo start: " + DateTime.now());
        PlayAPI.getCurrentPlayCtrlData(channelId)
                .compose(mProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpObserver<ApiResp<PlayCtrlData>>() {
                    @Override
                    public void onNext(ApiResp<PlayCtrlData> resp) {
                        Logger.i("playRegularVideo getChannelPlayingInfo end: " + DateTime.now());
                        // Code 0 with content goes to onReceive, code 0 without content goes to
                        // onEmpty, and 130 goes to onStopChannel. Any other code only reaches
                        // onComplete, so callers see neither data nor an error.
                        int code = resp.getCode();
                        if (code == 0) {
                            PlayCtrlData data = resp.getContent();
                            if (data != null) {
                                dataCallback.onReceive(data);
                            } else {
                                dataCallback.onEmpty();
                                TUtil.showShort("当前频道暂无播放内容");
                            }
                        } else if (code == 130) {
                            // 频道已停播
                            dataCallback.onStopChannel();
                        }
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.i("getChannelPlayingInfo end: " + DateTime.now());
                        dataCallback.onError(e);
                        dataCallback.onComplete();
                    }
                });
    }

    public void requestChannelByNumber(String channelNumber) {
        // onComplete stops the swipe-refresh indicator whether the lookup succeeded or failed.
        getChannelDetailByNumber(channelNumber, new DataCallback<List<Channel>>() {
            @Override
            public void onReceive(List<Channel> data) {
                mChannelActionDelegate.updateChannelList(data, false);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mContentViews.getOverlayViews().setSwipeRefreshing(false);
            }
        });
    }

    public void requestChannelList() {
        getChannelList(new DataCallback<List<Channel>>() {
            @Override
            public void onReceive(List<Channel> data) {
                // getChannelList does not filter, so disabled channels are removed here before
                // they reach the list.
                List<Channel> allChannels = channelsAfterRemoveDisabled(data);
                mChannelActionDelegate.updateChannelList(allChannels, true);
                Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
                if (allChannels.size() > 0) {
                    // 若尚无当前频道，设置当前频道为 allChannels.get(0)
                    if (currentChannel == null) {
                        // A channel that is already current is kept, and only an empty selection
                        // falls back to the first channel.
                        ChannelSelectedSubject.getInstance().post(allChannels.get(0));
                    }
                    requestPlayCtrlData(allChannels.get(0));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mContentViews.getOverlayViews().setSwipeRefreshing(false);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mContentViews.getItemView().showSnowEffectView(true);
                mContentViews.getOverlayViews().showCameraButton(false);
                mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
            }
        });
    }

    /**
     * 登陆成功后，请求频道列表
     */
    public void requestChannelListAfterLogin() {
        getChannelList(new DataCallback<List<Channel>>() {
            @Override
            public void onReceive(List<Channel> data) {
                mChannelActionDelegate.updateChannelList(data, false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mContentViews.getItemView().showSnowEffectView(true);
                mContentViews.getOverlayViews().showCameraButton(false);
                mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
            }
        });
    }

    public void requestChannelPaymentInfo(Channel channel) {
        if (UserUtil.getInstance().isLogin()) {
            // Logged-in users must pay only when payment is enabled and they are an unpaid regular
            // user. For example, enabled but already paid gives false. Guests are marked whenever
            // payment is enabled.
            ChannelsAPI.getChannelUserPaymentInfo(channel.getId(), UserUtil.getInstance().getUid())
                    .subscribe(resp -> {
                        final ChannelUserPaymentInfo info = resp.getContent();
                        HomeStateStore.INSTANCE.markChannelHasToPay(
                                channel.getId(),
                                info.getChannelPaymentInfo().isEnabled() && info.isUnpaidRegularUser()
                        );
                    }, e -> Logger.e(e.getMessage()));
        } else {
            ChannelsAPI.getChannelPaymentInfo(channel.getId()).subscribe(
                    resp -> {
                        final ChannelPaymentInfo info = resp.getContent();
                        HomeStateStore.INSTANCE.markChannelHasToPay(channel.getId(), info.isEnabled());
                    },
                    e -> Logger.e(e.getMessage())
            );
        }
    }

    public void requestChannelPlayingShopList(Channel channel) {
        // These lookups store the result in HomeStateStore before refreshing the overlay, so the
        // stored state and the view match. Failures are only printed.
        LiveAPI.getChannelInteractShopByChannelId(channel.getId()).subscribe(resp -> {
            final ChannelPlayingShop content = resp.getContent();
            HomeStateStore.INSTANCE.setChannelPlayingShop(content);
            mContentViews.getOverlayViews().updateChannelPlayingScreenNumber(content);
        }, Throwable::printStackTrace);
    }

    public void requestChannelStatus(Channel channel) {
        ChannelsAPI.getChannelStatus(channel.getId()).subscribe(resp -> {
            final ChannelStatus content = resp.getContent();
            HomeStateStore.INSTANCE.setChannelStatus(content);
            mContentViews.getOverlayViews().updateChannelOnlineUsersNumber(content);
        }, Throwable::printStackTrace);
    }

    public void requestChannelMembers(Channel channel) {
        ChannelsAPI.getChannelMembers(channel.getId()).subscribe(resp -> {
            final ChannelMemberInfo channelMemberInfo = resp.getContent();
            HomeStateStore.INSTANCE.setChannelMemberInfo(channelMemberInfo);

            // An empty member info counts as 0 partners.
            int partnerCount = EmptyUtils.isEmpty(channelMemberInfo) ? 0 : channelMemberInfo.getPartners().size();
            mContentViews.getOverlayViews().updateChannelMemberNumber(partnerCount);

            // 显示Top贡献者列表
            mContentViews.getOverlayViews().showChannelTopContributors(channelMemberInfo.getContributors());
        }, Throwable::printStackTrace);
    }

    public void requestChannelDirectingInfo(Channel channel) {
        ChannelsAPI.getChannelDirectingInfo(channel.getId()).subscribe(resp -> {
            final ChannelDirectingInfo directingInfo = resp.getContent();
            HomeStateStore.INSTANCE.setChannelDirectingInfo(directingInfo);
            mContentViews.getOverlayViews().showChannelDirectors(directingInfo.getDirectors());
        }, Throwable::printStackTrace);
    }

    public void requestPlayCtrlData(Channel channel) {
        getCurrentPlayCtrlData(channel.getId(), new DataCallback<PlayCtrlData>() {
            @Override
            public void onReceive(PlayCtrlData data) {
                mContentItemManager.getPlayingDelegate().handlePlayCtrlData(data);
            }

            @Override
            public void onStopChannel() {
                super.onStopChannel();
                mChannelActionDelegate.stopChannel();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mContentViews.getItemView().showSnowEffectView(true);
                mContentViews.getOverlayViews().showCameraButton(false);
                mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
            }
        });
    }

    public void reportAudience(int action, long channelId) {
        ChannelAPI.reportAudience(action, channelId);
    }

    public void bindUser() {
        // Binds only once per install and only for a logged-in user. The flag is set only on
        // success, so a failed bind is tried again on the next call.
        if (!PrefUtils.isBindUser() && UserUtil.getInstance().isLogin()) {
            UserAPI.bindUser()
                    .compose(mProvider.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(resp -> PrefUtils.bindUser(), Throwable::printStackTrace);
        }
    }

    //请求未读消息数量
    public void requestCountOfMessagesNotRead() {
        PushAPI.getCountOfMessagesNotRead().subscribe(new HttpObserver<ApiResp<CountOfMessagesNotRead>>() {
            @Override
            public void onNext(ApiResp<CountOfMessagesNotRead> resp) {
                super.onNext(resp);
                int countOfMessagesNotRead = resp.getContent().getMessagesNotRead();
                // The stored flag and the red dot both follow count > 0. For example, 3 unread
                // shows the dot and 0 hides it.
                SystemMsgShownStateStore.getInstance().setSystemMessage(countOfMessagesNotRead > 0);
                showMessageRedDot(countOfMessagesNotRead > 0);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dot is hidden but the stored system-message flag is left as it
                // was.
                showMessageRedDot(false);
            }
        });
    }

    public void showMessageRedDot(Boolean show) {
        mContentViews.getOverlayViews().showMessageRedDot(show);
    }

    /**
     * Never returns null: a null input gives an empty list, and the result is always a new list.
     */
    private List<Channel> channelsAfterRemoveDisabled(List<Channel> channels) {
        List<Channel> filteredChannels = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel.isEnableChannel()) {
                    filteredChannels.add(channel);
                }
            }
        }
        return filteredChannels;
    }

    public void release() {
    }
}
