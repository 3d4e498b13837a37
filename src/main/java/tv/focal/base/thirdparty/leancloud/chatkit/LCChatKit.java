/*
 * Singleton that holds the app context, the profile provider and the current user id, which the
 * chat utilities share. init must run first: it sets the context later used for notifications and
 * registers the handler that routes every incoming typed message through the conversation cache,
 * the EventBus and, when allowed, a notification. open sets the current user before the client
 * opens, so getClient, the cache and the handler already use the new id while opening is still in
 * progress.
 */
package tv.focal.base.thirdparty.leancloud.chatkit;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.MessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import de.greenrobot.event.EventBus;

import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache;
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils;
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMNotificationUtils;

/**
 * Chat Kit 的入口：初始化 SDK，打开当前用户的 client，并把收到的消息转成 EventBus 事件
 */
public final class LCChatKit {

    private static final LCChatKit INSTANCE = new LCChatKit();

    /**
     * Application context taken in init, kept so notifications can be built without holding an
     * activity.
     */
    private Context context;
    /**
     * Supplies user profiles for naming one-to-one conversations; while it is null, conversation
     * names come from the conversation itself.
     */
    private LCChatProfileProvider profileProvider;

    /**
     * The id of the client that getClient gives. Set by open, or directly after a login change.
     */
    public String currentUserId;

    private LCChatKit() {
    }

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the SDK and registers the handler that turns incoming typed messages into
     * LCIMIMTypeMessageEvent.
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        AVOSCloud.initialize(context, appId, appKey);
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new LCIMMessageHandler());
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    /**
     * Makes userId the current user and opens its client; the result goes to callback.
     */
    public void open(String userId, AVIMClientCallback callback) {
        // Set before opening, so userId stays the current user even if the open reports a failure
        // to callback.
        currentUserId = userId;
        AVIMClient.getInstance(userId).open(callback);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The current user's client, or null before anyone has been opened.
     */
    public AVIMClient getClient() {
        // Empty and null ids both give null, so callers must check the result.
        return TextUtils.isEmpty(currentUserId) ? null : AVIMClient.getInstance(currentUserId);
    }

    /**
     * Only messages for the current user's client are handled. Each one moves its conversation to
     * the top of the conversation cache and is posted as an event; outside chat rooms, a message
     * for a conversation that is not on screen also shows a notification.
     */
    private class LCIMMessageHandler extends MessageHandler<AVIMTypedMessage> {
        @Override
        public void onMessage(final AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            // Messages whose client id differs from currentUserId are dropped entirely: they are
            // not cached, posted or notified.
            if (message == null || conversation == null || !client.getClientId().equals(currentUserId)) {
                return;
            }
            LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId());
            EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
            // isTransient marks chat rooms; conversations registered as on screen through
            // LCIMNotificationUtils.addTag are skipped.
            if (!conversation.isTransient() && LCIMNotificationUtils.isShowNotification(conversation.getConversationId())) {
                LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
                    @Override
                    protected void internalDone0(String name, AVException e) {
                        // The name arrives asynchronously and may be the conversation's own name
                        // or empty; non-text messages show a fixed placeholder text.
                        String content = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : "[新消息]";
                        LCIMNotificationUtils.showNotification(context, name, content);
                    }
                });
            }
        }
    }
}
