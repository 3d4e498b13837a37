/*
 * Receives push messages through LeanCloudUtil and drops any that are not addressed to the current
 * channel's chatroom or that arrive while the charge overlay is visible. It dispatches the rest by
 * command and action codes. The handlers adjust danmaku views, Agora voice volume and director
 * channel membership, and the player's video volume; they also activate or stop the channel
 * through the channel-action delegate. Channel and play-control state are read from HomeStateStore
 * on every message. init registers the listener and starts a 500 ms loop that feeds queued
 * danmakus to the view, and release stops both.
 */
package tv.focal.home.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.danmaku.IDanmakuProvider;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.agora.AgoraHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.TUtil;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.R2LDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import tv.focal.danmaku.master.flame.danmaku.danmaku.util.DanmakuUtils;
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView;
import tv.focal.home.bridge.ContentItemManager;

public class ContentMessageDelegate implements LeanCloudUtil.OnReceiveMessage {

    private final static String TAG = ContentMessageDelegate.class.getName();
    private Context mContext;
    private ContentItemManager mContentItemManager;
    private ContentViews mContentView;
    private ContentPlayingDelegate mPlayingDelegate;
    private ChannelActionDelegate mChannelActionDelegate;


    /**
     * Message code for the periodic drain loop; init posts it first, and each run posts it again.
     */
    private final static int WHAT_CLEAR_DANMAKU = 1;

    public ContentMessageDelegate(Context context, ContentItemManager itemManager) {
        mContext = context;
        mContentView = itemManager.getContentViews();
        mContentItemManager = itemManager;
    }

    /**
     * Must run after the manager has built every delegate. Before that the sibling fields are
     * null, and onActivateChannel and onStopChannel do nothing.
     */
    public void init() {
        mPlayingDelegate = mContentItemManager.getPlayingDelegate();
        mChannelActionDelegate = mContentItemManager.getChannelActionDelegate();
        LeanCloudUtil.getInstance().register(this);
        handler.sendEmptyMessageDelayed(WHAT_CLEAR_DANMAKU, PERIOD_TIME);
    }

    /**
     * Removing the pending messages stops the loop, but danmakus already queued stay in the list.
     */
    public void release() {
        LeanCloudUtil.getInstance().unregister(this);
        handler.removeMessages(WHAT_CLEAR_DANMAKU);
    }

    private static final int PERIOD_TIME = 500;
    /**
     * Scrolling danmakus waiting to be shown, filled by addTextDanmaku2 and taken from the head in
     * arrival order.
     */
    private List<BaseDanmaku> danmakus = new ArrayList<>();
    /**
     * Each tick moves at most five queued danmakus to the floating view, each timed 500 ms ahead
     * of the view's clock, and then posts the next tick. The queue therefore drains at up to ten
     * per second, and an empty queue only posts the next tick.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CLEAR_DANMAKU) {
                for (int i = 0; i < 5; i++) {
                    if (danmakus.size() > 0) {
                        BaseDanmaku danmaku = danmakus.remove(0);
                        DanmakuView view = mContentView.getItemView().getFloatingDanmakuView();
                        danmaku.setTime(view.getCurrentTime() + 500L);
                        view.addDanmaku(danmaku);
                    }
                }
                handler.sendEmptyMessageDelayed(WHAT_CLEAR_DANMAKU, PERIOD_TIME);
            }
        }
    };

    @Override
    public void onReceive(int cmd, String senderId, String receiverId,
            int action, String dataText, JSONObject dataJson) {
        Log.i(TAG, "onReceive: 推消息================================");
        Log.i(TAG, String.format("cmd: %d, action: %d, sender: %s, receiver: %s, text: %s",
                cmd, action, senderId, receiverId, dataText));
        Log.i(TAG, "onReceive: 推消息================================");

        // Any exception from filtering or handling is logged and swallowed, so one malformed
        // message does not escape the listener.
        try {
            if (filterMessage(cmd, senderId, receiverId, action, dataText, dataJson)) {
                return;
            }

            // Codes are compared with entries of LeanCloudUtil's constant arrays. Unmatched
            // command and action pairs are ignored.
            if (cmd == LeanCloudUtil.CMD[2]) {
                // receive danmaku message.
                if (action == LeanCloudUtil.ACTION_3[0]) {
                    receiveUserDanmaku(dataText, dataJson);
                }
            } else if (cmd == LeanCloudUtil.CMD[1]) {
                if (action == LeanCloudUtil.ACTION_2[0]) {
                    receiveChannelDanmaku(dataText);
                }
            } else if (cmd == LeanCloudUtil.CMD[0]) {
                if (action == LeanCloudUtil.ACTION_1[0]) { // stop channel playing.
                    handleStopChannel();
                } else if (action == LeanCloudUtil.ACTION_1[1]) { // active channel play.
                    handleActiveChannel();
                } else if (action == LeanCloudUtil.ACTION_1[5]) { // close danmaku.
                    handelHideDanmaku();
                } else if (action == LeanCloudUtil.ACTION_1[6]) { // open danmaku.
                    handleShowDanmaku();
                }
            } else if (cmd == LeanCloudUtil.CMD[4]) {
                if (action == LeanCloudUtil.ACTION_5[1]) {
                    handleDirectorModeSwitch(dataJson);
                } else if (action == LeanCloudUtil.ACTION_5[2]) {
                    TUtil.showDebug("设置导播音量");
                    handleAdminVolume(dataJson);
                } else if (action == LeanCloudUtil.ACTION_5[3]) {
                    TUtil.showDebug("视频音量");
                    handleVideoVolume(dataJson);
                } else if (action == LeanCloudUtil.ACTION_5[7]) {
                    TUtil.showDebug("播放进度同步（调整客户端的播放进度，使其同步）");
                    handleSyncVideoPlaying(dataJson);
                }
            } else if (cmd == LeanCloudUtil.CMD[5]) {

            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns true to drop a message: when there is no current channel, when receiverId differs
     * from its chatroom id (TextUtils.equals counts two nulls as equal), or when the charge
     * overlay is visible.
     */
    private boolean filterMessage(int cmd, String senderId, String receiverId,
            int action, String dataText, JSONObject dataJson) {
        // only care about message that send to current channel.
        Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
        boolean filterMessage = currentChannel == null || !TextUtils.equals(currentChannel.getChatroomId(), receiverId);
        if (filterMessage) {
            return true;
        }
        // we don't handle message while charging dialog is showing.
        return mContentView.getItemView().isChargeOverlayViewVisible();
    }

    /**
     * A missing key reads as 0 through optInt. The level is scaled by four for Agora; for example,
     * speak_volume 25 gives setVolume(100).
     */
    private void handleAdminVolume(JSONObject dataJson) {
        if (dataJson == null) {
            return;
        }
        int contentId = dataJson.optInt("content_id");
        int level = dataJson.optInt("speak_volume");
        AgoraHelper.getAgora().setVolume((int) (level * 4.0f));
    }

    private void handleVideoVolume(JSONObject dataJson) {
        if (dataJson == null) {
            return;
        }
        int contentId = dataJson.optInt("content_id");
        int videoVolume = dataJson.optInt("video_volume");
        onHandleVideoVolume(videoVolume);
    }

    /**
     * Applies voice and video volume before the director switch. content_id is passed on so the
     * switch is ignored when other content is playing.
     */
    private void handleDirectorModeSwitch(JSONObject dataJson) {
        if (dataJson == null) {
            return;
        }
        boolean enable = dataJson.optBoolean("enable_director");
        int contentId = dataJson.optInt("content_id");
        int volume = dataJson.optInt("speak_volume");
        int videoVolume = dataJson.optInt("video_volume");
        TUtil.showShort("导播主" + (enable ? "开启了导播" : "关闭了导播"));
        AgoraHelper.getAgora().setVolume((int) (volume * 4.0f));
        onHandleVideoVolume(videoVolume);
        onHandleDirectorModeSwitch(enable, contentId);
    }

    private void handleSyncVideoPlaying(JSONObject dataJson) {


    }

    /**
     * 接收用户弹幕消息
     */
    private void receiveUserDanmaku(String dataText, JSONObject dataJson) {
        Logger.i("onReceive: 接收弹幕" + dataJson);
        if (dataJson == null) {
            return;
        }
        // Coordinates arrive as percentages. For example, pointX 50 becomes 0.5, is multiplied by
        // DeviceUtil.sScreenWidth and is passed through dp2px, so a width of 360 gives dp2px(180).
        double pointX = dataJson.optDouble("pointX") / 100;
        double pointY = dataJson.optDouble("pointY") / 100;

        String nick = dataJson.optString("nickname");
        String head = dataJson.optString("avatar");
        int userId = dataJson.optInt("user_id");

        addTextDanmaku(dataText, DeviceUtil.dp2px((float) (pointX * DeviceUtil.sScreenWidth)),
                DeviceUtil.dp2px((float) (pointY * DeviceUtil.sScreenHeight)));
    }

    private void handleShowDanmaku() {
        onDanmaVisibleChange(true);
    }

    private void handelHideDanmaku() {
        onDanmaVisibleChange(false);
    }

    private void handleActiveChannel() {
        onActivateChannel();
    }

    private void handleStopChannel() {
        onStopChannel();
    }

    /**
     * Stores the text on the current channel object, from which updateWithSelectedChannel reads
     * the channel message. The admin danmaku is shown only when the text is non-empty.
     */
    private void receiveChannelDanmaku(String text) {
        // set to current channel.
        HomeStateStore.INSTANCE.getCurrentChannel().setChannelMessage(text);
        // update ui show
        mContentView.getOverlayViews().updateAdminDanmakuText(text);
        mContentView.getOverlayViews().showAdminDanmakuView(!TextUtils.isEmpty(text));
    }

    /**
     * Owner id of the current channel, or 0 when none is selected.
     */
    public long getUid() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        return channel == null ? 0L : channel.getOwnerId();
    }

    /**
     * Creates a fresh context for each danmaku instead of using the view's config and wraps the
     * text through splitLines. Timing it at the view's current time makes it appear at once. Does
     * nothing without a floating view.
     */
    private void addTextDanmaku(String content, int pointX, int pointY) {
        DanmakuView view = mContentView.getItemView().getFloatingDanmakuView();
        if (view != null) {
            DanmakuContext context = DanmakuContext.create();
            // type 7: positioned (special) danmaku
            BaseDanmaku danmaku = context.mDanmakuFactory.createDanmaku(
                    7, pointX, pointY, context);
            danmaku.textSize = 20f;
            danmaku.textColor = IDanmakuProvider.DANMUKA_OTHER_COLOR;
            String refineContent = splitLines(content);
            DanmakuUtils.fillText(danmaku, refineContent);
            danmaku.setTime(view.getCurrentTime());
            view.addDanmaku(danmaku);
        }
    }

    /**
     * Queues a right-to-left scrolling danmaku at x 0 and 50 dp from the top, replacing the
     * caller's coordinates, and stores the user as its tag. The handler loop adds it to the view
     * later.
     */
    private void addTextDanmaku2(String content, int pointX, int pointY, UserDomain userDomain) {
        if (!TextUtils.isEmpty(content)) {
            content.replaceAll("\n", "");
        }
        DanmakuView view = mContentView.getItemView().getFloatingDanmakuView();
        if (view != null) {
            DanmakuContext context = view.getConfig();
            pointX = 0;
            pointY = DeviceUtil.dp2px(50);
            R2LDanmaku danmaku = (R2LDanmaku) context.mDanmakuFactory.createDanmaku(
                    BaseDanmaku.TYPE_SCROLL_RL, pointX, pointY, context);
            // 直接发送不要过滤器
            danmaku.textSize = 20f;
            danmaku.textColor = IDanmakuProvider.DANMUKA_OTHER_COLOR;
            danmaku.tag = userDomain;
            danmaku.priority = 1;  // 一定会显示，不受过滤器影响
            danmaku.isLive = true;
            DanmakuUtils.fillText(danmaku, content);
            danmakus.add(danmaku);
        }
    }

    private String splitLines(String content) {
        char[] charArray = content.toCharArray();
        float width = DeviceUtil.sScreenWidth * 0.6f;
        int line = (int) (width / 22f);
        StringBuilder builder = new StringBuilder();
        // break the text after every `line` characters
        for (int index = 0; index < charArray.length; index++) {
            builder.append(charArray[index]);
            if (index != 0 && index % line == 0) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    private void onActivateChannel() {
        if (mChannelActionDelegate != null) {
            mChannelActionDelegate.activateChannel();
        }
    }

    private void onStopChannel() {
        if (mChannelActionDelegate != null) {
            mChannelActionDelegate.stopChannel();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view gives up its layout space.
     */
    private void onDanmaVisibleChange(boolean visible) {
        View danmakuView = mContentView.getItemView().getRecordDanmakuView();
        danmakuView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored unless play-control data exists for the announced content. The Agora join or leave
     * is skipped while the voice call state is CHATTING or CALLING, but the director flag and
     * overlay status are updated either way.
     */
    private void onHandleDirectorModeSwitch(boolean enable, int contentId) {
        PlayCtrlData ctrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (ctrlData == null || ctrlData.getContentId() != contentId) {
            return;
        }
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        HomeStateStore.VoiceCallState state = HomeStateStore.INSTANCE.getVoiceCallState();
        if (state != HomeStateStore.VoiceCallState.CHATTING
                && state != HomeStateStore.VoiceCallState.CALLING) { // enable director only when not on voice chatting.
            if (enable) {
                AgoraHelper.getAgora().joinChannel(channel.getChatroomId(), false);
            } else {
                AgoraHelper.getAgora().leaveChannel();
            }
        }
        ctrlData.enableDirector(enable);
        mContentView.getOverlayViews().updateChannelDirectorStatus(ctrlData);
    }

    /**
     * Ignored without play-control data or while not in the foreground. Outside a chat the volume
     * goes straight to the player; during a chat it is only recorded on the play-control data.
     */
    private void onHandleVideoVolume(int videoVolume) {
        PlayCtrlData ctrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (ctrlData == null) {
            return;
        }
        if (!HomeStateStore.INSTANCE.isRunningInForeground()) {
            return;
        }
        if (!HomeStateStore.INSTANCE.isChatting()) {
            mPlayingDelegate.setVideoVolume(videoVolume);
        } else {
            ctrlData.setVideoVolume(videoVolume);
        }
    }

}
