/*
 * Dispatches app-wide broadcast intents for login, logout, channel change and mute to the home
 * content delegates reached through ContentItemManager. On login it reports the user joining the
 * current channel, binds the user and uploads local history if a channel is set, then always
 * requests the channel list again. On logout it reports leaving the channel if one is set and
 * clears the stored set of channels that must be paid. A change request is parsed from JSON and
 * posted to ChannelSelectedSubject. The mute actions forward to the playing delegate.
 */
package tv.focal.home.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.ChannelSelectedSubject;
import tv.focal.base.util.GsonUtils;
import tv.focal.home.bridge.ContentItemManager;

public class HomeContentReceiver extends BroadcastReceiver {
    private ContentItemManager mContentItemManager;

    public HomeContentReceiver(ContentItemManager itemManager) {
        mContentItemManager = itemManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals accepts a null action, so an intent with no action matches no branch
        // and is ignored.
        if (TextUtils.equals(action, "tv.focal.android.intent.action.LOGIN_SUCCESS")) {
            // 登陆成功后，通知服务器用户进入频道
            Logger.d("收到登陆Receiver");
            Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
            if (channel != null) {
                // The join report, user binding and history upload all need a current channel, so
                // they are skipped when none is stored.
                mContentItemManager.getRequestDelegate().reportAudience(ContentRequestDelegate.GROUP_JOIN, channel.getId());
                mContentItemManager.getRequestDelegate().bindUser();
                mContentItemManager.getChannelActionDelegate().uploadLocalHistory();
            }
            //登陆成功后，重新获取频道列表
            mContentItemManager.getRequestDelegate().requestChannelListAfterLogin();

        } else if (TextUtils.equals(action, "tv.focal.android.intent.action.LOGOUT_SUCCESS")) {
            // 登出时，通知服务器用户离开频道
            Logger.d("收到登出Receiver");
            Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
            if (channel != null) {
                // GROUP_QUIT mirrors the GROUP_JOIN report sent on login.
                mContentItemManager.getRequestDelegate().reportAudience(ContentRequestDelegate.GROUP_QUIT, channel.getId());
            }
            // The paid-channel list is cleared on every logout, even when no channel is current.
            HomeStateStore.INSTANCE.clearChannelsHaveToPay();

        } else if (TextUtils.equals(action, "tv.focal.android.intent.action.CHANGE_CHANNEL")) {
            Logger.d("收到点击首页需要切换频道");
            String data = intent.getStringExtra("channel_change_data");
            // The channel arrives as a JSON string in the channel_change_data extra and is posted
            // without a null check.
            Channel channel = GsonUtils.parse2Obj(data, Channel.class);
            ChannelSelectedSubject.getInstance().post(channel);  // 通知频道，进行切换

        } else if (TextUtils.equals(action, "tv.focal.android.intent.action.NOT_MUTE_VIDEO")) {
            // NOT_MUTE_VIDEO maps to muteVideo(false), and MUTE_VIDEO below maps to
            // muteVideo(true).
            mContentItemManager.getPlayingDelegate().muteVideo(false);

        } else if (TextUtils.equals(action, "tv.focal.android.intent.action.MUTE_VIDEO")) {
            mContentItemManager.getPlayingDelegate().muteVideo(true);
        }
    }
}
