/*
 * Sets up the LeanCloud SDK, the chat kit and the push service, and passes incoming text messages
 * on to registered observers. init registers CustomMessageHandler for typed messages. For each
 * arriving text message, the handler parses the JSON into cmd, sender, receiver and content fields
 * and calls every observer's onReceive in registration order. isPrivateChatMessageUnRead
 * separately checks the conversation list for unread private chats.
 */
package tv.focal.base.thirdparty.leancloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.MessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.focal.base.event.PrivateChatEvent;
import tv.focal.base.thirdparty.leancloud.chatkit.CustomUserProvider;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.CommonExtKt;
import tv.focal.base.util.GsonUtils;

/**
 * Leancloud聊天的管理类 -- 注册和接收信息
 */

public class LeanCloudUtil {

    private static final String TAG = LeanCloudUtil.class.getName();

    public static final int ACTION_ENTER_HUDONG = 1;
    public static final int ACTION_EXIT_HUDONG = 2;

    /**
     * These are lookup tables read by position. For example, LeanCloudHelper reads ACTION_2[1] and
     * ACTION_2[5] as the bounds 1 and 5 for voice actions.
     */
    public static final int[] CMD = {1, 2, 3, 4, 5, -1, 6};
    public static final int[] ACTION_1 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public static final int[] ACTION_2 = {0, 1, 2, 3, 4, 5};
    public static final int[] ACTION_3 = {0};
    public static final int[] ACTION_4 = {0, 1};
    public static final int[] ACTION_5 = {1, 2, 3, 4, 5, 6, 7, 8};

    //互动
    public static final int HUDONG_CMD = 6;

    //leanCloud的消息观察者
    private List<OnReceiveMessage> mMessageObserver = new ArrayList<>();


    private LeanCloudUtil() {
    }

    public static LeanCloudUtil getInstance() {
        return LeanCloudUtilHolder.INSTANCE;
    }

    /**
     * Selects the CN region, initializes LCChatKit with the app id and key, and sets the profile
     * provider before the handler is registered, so messages that arrive afterwards reach
     * CustomMessageHandler.
     */
    public void init(Context context) {
        AVOSCloud.useAVCloudCN();
        LCChatKit.getInstance().init(context, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());

        //自动连接网络
        AVIMClient.setAutoOpen(true);
        // Registered for AVIMTypedMessage, so text messages reach onMessage and are filtered
        // there.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new
                CustomMessageHandler());
        //推送长连使用
        PushService.setAutoWakeUp(true);
        PushService.setDefaultChannelId(context, "default");
        // Saves the push installation in the background, and the result is only printed to
        // standard output.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // 保存成功
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                    System.out.println("---  " + installationId);
                } else {
                    // 保存失败，输出错误信息
                    System.out.println("failed to save installation.");
                }
            }
        });
    }

    /**
     * 注册消息的观察者
     */
    public synchronized void register(OnReceiveMessage observer) {
        // Null and duplicate observers are ignored, so each observer is notified at most once per
        // message.
        if (observer == null) {
            return;
        }
        if (mMessageObserver.contains(observer)) {
            return;
        }
        mMessageObserver.add(observer);
    }

    /**
     * 反注册消息的观察者
     */
    public synchronized void unregister(OnReceiveMessage observer) {
        if (observer != null) {
            mMessageObserver.remove(observer);
        }
    }

    public void clear() {
        mMessageObserver.clear();
    }

    /**
     * 自定义接收信息类
     */
    public class CustomMessageHandler extends MessageHandler<AVIMMessage> {

        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // Messages delivered to a client whose id is "0" are logged and dropped before any
            // other processing.
            if ("0".equals(client.getClientId())) {
                CommonExtKt.debugLog2("receive message = " + message.getContent() + ", clientid = 0, ignore!!!");
                return;
            }
            // Any sender other than "jubo" posts a PrivateChatEvent with an empty payload on
            // RxBus2. Processing then carries on into the text parsing below.
            if(!message.getFrom().equals("jubo")) {
                Logger.i("private conversation ------> 接收到私聊信息");
                RxBus2.getDefault().post(new PrivateChatEvent(""));
            }


            Log.i(TAG, "onMessage: " + message.getContent());
            // Only an AVIMTextMessage body is parsed; other typed messages stop after the log
            // line.
            if (message instanceof AVIMTextMessage) {

                String text = ((AVIMTextMessage) message).getText();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Log.i(TAG, "leancloud message from other" +
                        " message" +
                        " text =" + text);
                // Fields follow the envelope built by LeanCloudHelper: cmd, sender and receiver at
                // the top level, action and text inside content. For example, a danmaku envelope
                // yields cmd 3 and action 0, with content set to the danmaku text.
                final int cmd = GsonUtils.getInt(text, "cmd");
                final String sender = GsonUtils.getString(text, "sender");
                final String receiver = GsonUtils.getString(text, "receiver");
                final int action = GsonUtils.getInt(GsonUtils.getJson(text, "content"), "action");
                final String content = GsonUtils.getString(GsonUtils.getJson(text, "content"), "text");

                // Each observer also gets the raw content object, so it can read fields beyond
                // action and text.
                for (int i = 0; i < mMessageObserver.size(); i++) {
                    mMessageObserver.get(i).onReceive(cmd, sender, receiver, action, content,
                            GsonUtils.getJson(text, "content"));
                }
            }
        }

        @Override
        public void onMessageReceipt(AVIMMessage message, AVIMConversation
                conversation, AVIMClient client) {
            //在这里实现回执，如需要的话
        }
    }

    private static final class LeanCloudUtilHolder {
        private static final LeanCloudUtil INSTANCE = new LeanCloudUtil();
    }

    /**
     * 如果有群组消息，那就魔法性的发送接收消息
     */
    public interface OnReceiveMessage {
        /**
         * cmd and action come from the envelope, content is the content.text value, and jObject is
         * the whole content object.
         */
        void onReceive(int cmd, String sender, String receiver, int action, String
                content, JSONObject jObject);
    }

    public static Observable<Boolean> isPrivateChatMessageUnRead() {
        // Collects the whole conversation list, then emits true as soon as one conversation passes
        // LeanCloudExtKt.filterConversation with its name and has more than zero unread messages.
        // Otherwise it emits false, including for an empty list.
        return CommonExtKt.getConversationList().toList().toObservable().map(list -> {
            for (int i = 0; i < list.size(); i++) {
                if (LeanCloudExtKt.filterConversation(list.get(i), list.get(i).getName()) &&
                        list.get(i).getUnreadMessagesCount() > 0) {
                    return true;
                }
            }
            return false;
        });
    }
}
