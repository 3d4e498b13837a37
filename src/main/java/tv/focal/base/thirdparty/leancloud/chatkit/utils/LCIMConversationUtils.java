/*
 * Resolves display names for conversations by asking LCChatKit's profile provider about the peer
 * of a one-to-one chat, and finds that peer by comparing the member list with the current user id.
 * Name resolution answers through the callback, either at once or after the provider replies.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.text.TextUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.Collections;
import java.util.List;

import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKitUser;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatProfileProvider;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatProfilesCallBack;

/**
 * 会话的名称与单聊对方的 id
 */
public class LCIMConversationUtils {

    /**
     * A one-to-one conversation is named after the peer's profile name; chat rooms, groups, and
     * peers without a profile keep the conversation's own name. The name given is never null.
     */
    public static void getConversationName(final AVIMConversation conversation, final AVCallback<String> callback) {
        if (conversation == null) {
            // A null conversation reports an empty name with an error; this is the only path that
            // passes an exception.
            callback.internalDone("", new AVException(AVException.OTHER_CAUSE, "conversation is null"));
            return;
        }
        final String ownName = conversation.getName() == null ? "" : conversation.getName();
        String peerId = getConversationPeerId(conversation);
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (conversation.isTransient() || TextUtils.isEmpty(peerId) || provider == null) {
            callback.internalDone(ownName, null);
            return;
        }
        provider.fetchProfiles(Collections.singletonList(peerId), new LCChatProfilesCallBack() {
            @Override
            public void done(List<LCChatKitUser> profiles, Exception e) {
                // A fetch error, a null or empty list, or a blank profile name all fall back to
                // ownName; only the first profile is read.
                String name = e == null && profiles != null && !profiles.isEmpty() ? profiles.get(0).getName() : "";
                callback.internalDone(TextUtils.isEmpty(name) ? ownName : name, null);
            }
        });
    }

    /**
     * The other member of a two-member conversation, or "" for any other conversation.
     */
    public static String getConversationPeerId(AVIMConversation conversation) {
        List<String> members = conversation.getMembers();
        String selfId = LCChatKit.getInstance().getCurrentUserId();
        // E.g. members [u1, me] with current user me gives u1, while [me, u1, u2] or [u1, u2]
        // gives an empty string.
        if (members.size() == 2 && members.contains(selfId)) {
            return members.get(0).equals(selfId) ? members.get(1) : members.get(0);
        }
        return "";
    }
}
