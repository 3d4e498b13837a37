/*
 * Performs channel actions for the home content area. It activates or stops the current channel,
 * updates the views and issues requests when a channel is selected, and loads, refreshes, caches
 * and uploads the channel list. The current channel is read from HomeStateStore each time rather
 * than held here. Requests go to the request delegate and player teardown to the playing delegate,
 * both fetched from the shared ContentItemManager in init, so init must run before any action
 * method.
 */
package tv.focal.home.delegate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelViewHistory;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.WebSocketClientStore;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.cache.ChannelHistoryManager;
import tv.focal.base.websocket.AppWebSocketClient;
import tv.focal.home.R;
import tv.focal.home.adapter.HomeChannelAdapter;
import tv.focal.home.bridge.ContentItemManager;

public class ChannelActionDelegate {

    private final static String TAG = ChannelActionDelegate.class.getSimpleName();

    private Context mContext;
    private MultiTypeAdapter mChannelAdapter;
    private ContentViews mContentViews;
    private ContentItemManager mContentItemManager;
    private ContentPlayingDelegate mPlayingDelegate;
    private ContentRequestDelegate mRequestDelegate;

    /**
     * Only stores references. The content views are read from the manager at this point, so the
     * manager must already hold them.
     */
    public ChannelActionDelegate(Context context, ContentItemManager itemManager, MultiTypeAdapter channelAdapter) {
        mContext = context;
        mContentViews = itemManager.getContentViews();
        mContentItemManager = itemManager;
        mChannelAdapter = channelAdapter;
    }

    /**
     * Until this runs, both sibling fields are null, and every method that issues requests or
     * releases the player would fail.
     */
    public void init() {
        mPlayingDelegate = mContentItemManager.getPlayingDelegate();
        mRequestDelegate = mContentItemManager.getRequestDelegate();
    }

    public void release() {
    }

    /**
     * Does nothing without a current channel. Otherwise it joins the websocket room keyed by the
     * channel id and re-requests play control data; the client registered under
     * AppWebSocketClient.TAG must be an AppWebSocketClient or the cast throws.
     */
    public void activateChannel() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel == null) {
            return;
        }
        AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance()
                .getClient(AppWebSocketClient.TAG);
        client.enterRoom(channel.getId());
        mRequestDelegate.requestPlayCtrlData(channel);
    }

    public void stopChannel() {
        // The toast runs before the null check, so it shows even when no channel is current.
        ToastUtils.showShort(R.string.home_channel_stop);
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel == null) {
            return;
        }
        mContentViews.getItemView().showSnowEffectView(true);
        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showAdminDanmakuView(false);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        mPlayingDelegate.releaseVideoPlayer();
    }

    public void updateWithSelectedChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        mContentViews.getOverlayViews().updateChannelIdentity();
        // An enabled channel triggers six independent requests and sets the danmaku views from the
        // channel's own flags; the admin danmaku view shows only for a non-empty channel message.
        // A disabled channel gets the stopped look, with the record danmaku view and tip also
        // hidden.
        if (channel.isEnableChannel()) {
            // load channel play control.
            mRequestDelegate.requestPlayCtrlData(channel);
            mRequestDelegate.requestChannelPaymentInfo(channel);
            mRequestDelegate.requestChannelMembers(channel);
            mRequestDelegate.requestChannelStatus(channel);
            mRequestDelegate.requestChannelPlayingShopList(channel);
            mRequestDelegate.requestChannelDirectingInfo(channel);
            mContentViews.getItemView().showRecordDanmakuView(channel.isAllowBarrage());
            mContentViews.getOverlayViews().showAdminDanmakuView(!TextUtils.isEmpty(channel.getChannelMessage()));
            mContentViews.getOverlayViews().updateAdminDanmakuText(channel.getChannelMessage());
            mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        } else {
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getItemView().showRecordDanmakuView(false);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showAdminDanmakuView(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
        }
        // Runs on both branches, so contributors and directors from the previous channel are
        // cleared and the player scale mode returns to default.
        mContentViews.getOverlayViews().clearChannelTopContributors();
        mContentViews.getOverlayViews().clearChannelDirectors();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    public void initChannelList() {
        // When the user is logged out, the cached list replaces the adapter content; a null cache
        // leaves the list as it is.
        if (UserUtil.getInstance().isLogin()) {
            mRequestDelegate.requestChannelList();
        } else {
            List<Channel> channels = ChannelHistoryManager.retrieveCachedChannelsSorted();
            LogUtil.d(TAG, "retrive cache channels: " + channels);
            if (channels != null) {
                updateChannelList(channels, true);
            }
        }
    }

    /**
     * Returns true when a request was issued. A logged-out user can refresh only the current
     * channel, by its number; with no current channel it shows a toast and returns false.
     */
    public boolean refreshChannelList() {
        // refresh channel list.
        if (UserUtil.getInstance().isLogin()) {
            mRequestDelegate.requestChannelList();
            return true;
        }
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            mRequestDelegate.requestChannelByNumber(channel.getChannelNumber());
            return true;
        }
        ToastUtils.showShort("当前暂无可刷新频道");
        return false;
    }

    /**
     * Stamps each channel in the adapter with the time of its loop pass and uploads them all in
     * one call. An empty adapter sends nothing.
     */
    public void uploadLocalHistory() {
        List<ChannelViewHistory> channelIdList = new ArrayList<>();
        for (Channel channel : ((HomeChannelAdapter) mChannelAdapter).dumpList()) {
            channelIdList.add(new ChannelViewHistory(channel.getId(), System.currentTimeMillis()));
        }
        if (channelIdList.size() > 0) {
            ChannelAPI.uploadChannelViewHistory(channelIdList)
                    .subscribe(new HttpObserver<FocalResp>() {
                    });
        }
    }

    /**
     * After replacing or appending, the current channel is inserted at position 0 if missing. The
     * empty prompt is decided after that insertion, and the resulting list is then cached.
     */
    public void updateChannelList(@NonNull List<Channel> channels, boolean replace) {
        HomeChannelAdapter adapter = (HomeChannelAdapter) mChannelAdapter;
        if (replace) {
            adapter.replaceChannels(channels);
        } else {
            adapter.addChannels(channels);
        }
        adapter.insertChannelIfNotExist(HomeStateStore.INSTANCE.getCurrentChannel(), 0);
        mContentViews.getOverlayViews().showNoChannelListPromptView(adapter.isEmpty());
        adapter.cacheCurList();
    }

}
