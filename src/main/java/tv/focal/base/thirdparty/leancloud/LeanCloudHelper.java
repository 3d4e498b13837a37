/*
 * Builds JSON command envelopes for voice actions and text danmaku and sends them as text messages
 * to a chat room. It uses one AVIMClient held by a lazily created singleton. The client id is the
 * user's uid, taken from the TV or phone user store, or the device id when no uid is set. reOpen
 * rebuilds the client from the current uid. Every send, join and quit first opens the client and
 * then joins or quits the chat room. Each step runs only from the previous step's successful
 * callback, and errors are dropped without a log.
 */
package tv.focal.base.thirdparty.leancloud;

import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.focal.base.AppConsts;
import tv.focal.base.modules.danmaku.DanmakuBean;
import tv.focal.base.modules.danmaku.TextDanmakuBean;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.base.util.PackageUtil;
import tv.focal.base.util.TvUserUtil;
import tv.focal.base.util.UserUtil;

/**
 * Leancloud聊天辅助类
 */
public class LeanCloudHelper {

    private static final String TAG = "LeanCloudHelper";
    /**
     * Each call to open replaces this client. The callbacks read this field rather than the client
     * passed to them, so they use whichever client is current when they run.
     */
    private AVIMClient mClient;

    /**
     * Called once, from the holder class, so the client is opened the first time getHelper is
     * used.
     */
    private LeanCloudHelper() {
        open();
    }

    private void open() {
        //不管是手机客户端还是TV客户端都要用Uid
        long uid;
        if (AppConsts.FORCE_TV_DEVICE) {
            uid = TvUserUtil.getInstance().getUid();
        } else {
            uid = UserUtil.getInstance().getUid();
        }
        // A uid of 0 or less falls back to the device id. For example, uid 0 gives
        // PackageUtil.getDeviceId() as the client id, while uid 42 gives "42".
        mClient = AVIMClient.getInstance(uid > 0 ? String.valueOf(uid) : PackageUtil.getDeviceId());
    }

    public void reOpen() {
        open();
        // Keeps LCChatKit's current user id in step with the client just created.
        LCChatKit.getInstance().currentUserId = mClient.getClientId();
    }

    /**
     * With the holder idiom, the JVM's class initialization of LeanCloudHelperHolder creates the
     * single instance on the first call.
     */
    public static LeanCloudHelper getHelper() {
        return LeanCloudHelperHolder.INSTANCE;
    }

    /**
     * @param groupId 群聊的id
     * @param uid 接收语音的人的唯一id
     * @param action 1~5的action
     */
    public void sendVoiceMessage(String groupId, String chatroomId, int uid, int action) {
        try {
            // ACTION_2[1] is 1 and ACTION_2[5] is 5, so actions 1 to 5 inclusive are accepted. A
            // value such as 0 or 6 is logged and dropped.
            if (action < LeanCloudUtil.ACTION_2[1] || action > LeanCloudUtil.ACTION_2[5]) {
                Logger.e("发送语音的Action出现错误，需要1~4之间，现在是" + action);
                return;
            }
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("chatroom_id", chatroomId);
            json.put("group_id", groupId);
            json.put("avatar", UserUtil.getInstance().getAvatar());
            json.put("name", UserUtil.getInstance().getNickName());
            // Wraps the payload as content with cmd 2, and the target uid becomes the receiver.
            // The message itself still goes to the group chat room.
            json = getSendJson(String.valueOf(uid), 2, json);
            sendMessage(groupId, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组成发送的数据
     */
    private JSONObject getSendJson(String receiver, int cmd, JSONObject json1) {
        // The envelope holds content (the nested payload), cmd, sender as the stored uid string,
        // receiver and a millisecond timestamp. On a JSONException the partly filled object is
        // still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("content", json1);
            json.put("cmd", cmd);
            json.put("sender", String.valueOf(UserUtil.getInstance().getUid()));
            json.put("receiver", receiver);
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 发送弹幕
     * @param danmakuBean 弹幕的对象
     */
    public void sendDanmaku(String groupId, DanmakuBean danmakuBean) {
        try {
            JSONObject json = null;
            // Only a TextDanmakuBean is sent. Any other DanmakuBean type, or null, is ignored with
            // no log.
            if (danmakuBean instanceof TextDanmakuBean) {
                json = new JSONObject();
                json.put("pointX", danmakuBean.getPointX());
                json.put("pointY", danmakuBean.getPointY());
                json.put("type", danmakuBean.getType());
                json.put("text", ((TextDanmakuBean)danmakuBean).getContent());
                json.put("action", 0);
                json.put("name", UserUtil.getInstance().getNickName());
                // Uses cmd 3 with the group id as receiver, and action is fixed at 0.
                json = getSendJson(groupId, 3, json);
                sendMessage(groupId, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param lctText 发送内容
     */
    private void sendMessage(final String groupId, final JSONObject lctText) {
        // Opens the client, gets the chat room by groupId, joins it, then sends the envelope as
        // the text of an AVIMTextMessage. Each step is nested in the previous success callback, so
        // a failure at any point ends the chain with no retry and no report.
        mClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    final AVIMConversation conv = mClient.getChatRoom(groupId);
                    conv.join(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e == null) {
                                AVIMTextMessage text = new AVIMTextMessage();
                                text.setText(lctText.toString());
                                conv.sendMessage(text, new AVIMConversationCallback() {
                                    @Override
                                    public void done(AVIMException e) {
                                        if (e == null) {
                                            Log.i(TAG, "发送消息成功");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    public void join(final String groupId) {
        // Runs the same open-then-join chain as sendMessage but sends no message, and only success
        // is logged.
        mClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    AVIMConversation conv = mClient.getChatRoom(groupId);
                    conv.join(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e == null) {
                                Log.i(TAG, "用户:" + mClient.getClientId() + ",成功加入群组：" + groupId);
                            }
                        }
                    });
                }
            }
        });
    }

    public void quit(final String groupId) {
        // Runs the same open-first chain as join, ending in a quit on the chat room.
        mClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    AVIMConversation conv = mClient.getChatRoom(groupId);
                    conv.quit(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e == null) {
                                Log.i(TAG, "用户:" + mClient.getClientId() + ",已退出群组：" + groupId);
                            }
                        }
                    });
                }
            }
        });
    }

    private static final class LeanCloudHelperHolder {
        private static final LeanCloudHelper INSTANCE = new LeanCloudHelper();
    }
}
