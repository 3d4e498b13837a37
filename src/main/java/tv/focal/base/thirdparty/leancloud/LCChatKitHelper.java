/*
 * Joins or leaves a chat conversation by id, using the client held by the LCChatKit singleton, and
 * logs the outcome of the asynchronous callback. Both methods do nothing when that client is null.
 * They only log when the client has no conversation for the id. Results arrive later through
 * AVIMConversationCallback, so callers get no return value and no signal of success or failure.
 */
package tv.focal.base.thirdparty.leancloud;

import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;

public class LCChatKitHelper {
    private static final String TAG = "LCChatKitHelper";

    public static void join(String conversationId) {

        //用户加入房间
        final AVIMClient client = LCChatKit.getInstance().getClient();
        // Without a client the request is dropped, and nothing is logged.
        if (null != client) {
            AVIMConversation conversation = client.getConversation(conversationId);
            if (null != conversation) {
                conversation.join(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e == null) {
                            // The callback captures conversationId, which is effectively final, so
                            // the log names the room that was joined.
                            Log.i(TAG, "用户：" + client.getClientId() + ",加入房间成功 : " + conversationId);
                        } else {
                            Log.i(TAG, "用户：" + client.getClientId() + ",加入房间失败 e =  " + e.toString());
                        }
                    }
                });
            } else {
                Log.i(TAG, "用户：" + client.getClientId() + ",加入房间失败 conversation = null");
            }

        }
    }

    public static void quit(String conversationId) {
        //用户退出房间
        final AVIMClient client = LCChatKit.getInstance().getClient();
        if (null != client) {
            AVIMConversation conversation = client.getConversation(conversationId);
            if (null != conversation) {
                // quit uses the same null checks as join and also only logs the callback error.
                conversation.quit(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (null == e) {
                            Log.i(TAG, "用户：" + client.getClientId() + ",已退出房间 : " + conversationId);

                        } else {
                            Log.i(TAG, "用户：" + client.getClientId() + ",退出房间异常 e =  " + e.toString());
                        }
                    }
                });
            } else {
                Log.i(TAG, "用户：" + client.getClientId() + ",退出房间异常 conversation = null");
            }

        }
    }
}
