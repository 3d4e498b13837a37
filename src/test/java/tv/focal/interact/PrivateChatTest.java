/*
 * Exercises the private chat between the signed-in user and a second backend user, with an IM
 * client for each of them. The chat is opened the way a chat button opens it. The helpers read and
 * send as the other user through their own client, so each side can be checked. The settings
 * screen is built straight from an intent carrying a profile and a conversation id. Tests clear
 * history or block from there, then reopen the chat to see what remains. Main-looper waits sit
 * between each send and the list or client that should show it.
 */
package tv.focal.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.startedController;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.interact.activity.PrivateChatSettingActivity;
import tv.focal.interact.activity.PrivateConversationActivity2;
import tv.focal.interact.fragment.ClearChatMessageFragment;
import tv.focal.interact.fragment.PrivateConversationFragment;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** A chat between two users, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
  private FocalBackend backend;
  /**
   * The signed-in user's id; their IM client id is its decimal string.
   */
  private int me;
  /**
   * A second user, added to the backend but not signed in here.
   */
  private int other;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000151");
    other = backend.users.addUser("13800000152", "secret123");
    // signing in opens the user's chat client
    LCChatKit.getInstance().open(String.valueOf(me), new AVIMClientCallback() {
      @Override
      public void done(AVIMClient client, AVIMException e) {
      }
    });
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** The messages of the conversation as the other user's device has them. */
  private List<String> theirMessages(String conversationId) {
    // Filled by the callback and read only after the wait below.
    List<String> texts = new ArrayList<>();
    // A one-slot flag that the anonymous callback can set, since a captured local must be
    // effectively final.
    boolean[] done = {false};
    // Asked through the other user's client, so only the latest 20 messages are queried. Of those,
    // only text messages sent by me are kept.
    AVIMClient.getInstance(String.valueOf(other)).getConversation(conversationId).queryMessages(20, new AVIMMessagesQueryCallback() {
      @Override
      public void done(List<AVIMMessage> messages, AVIMException e) {
        for (AVIMMessage m : messages) {
          if (m instanceof AVIMTextMessage && String.valueOf(me).equals(m.getFrom())) {
            texts.add(((AVIMTextMessage) m).getText());
          }
        }
        done[0] = true;
      }
    });
    // Blocks until the query answers, so callers get a finished list.
    MainLooper.idleUntil("their messages", () -> done[0]);
    return texts;
  }

  private void theyReply(String conversationId, String text) {
    AVIMTextMessage reply = new AVIMTextMessage();
    reply.setText(text);
    // Sent as the other user. The result is ignored, and tests wait on the chat list instead.
    AVIMClient.getInstance(String.valueOf(other)).getConversation(conversationId).sendMessage(reply, new AVIMConversationCallback() {
      @Override
      public void done(AVIMException e) {
      }
    });
  }

  /** The private chat with the other user, as their chat button opens it. */
  private ActivityController<PrivateConversationActivity2> openChat() {
    // Started from a bare BaseActivity with the other user's id.
    InteractIntent.launchPrivateConversation(Robolectric.buildActivity(BaseActivity.class).setup().get(), other);
    ActivityController<PrivateConversationActivity2> chat = startedController(PrivateConversationActivity2.class);
    TextView title = (TextView) view(chat.get(), tv.focal.base.R.id.toolbar_title);
    // The title changes to the other user's name once their profile loads.
    MainLooper.idleUntil("their name as the title", () -> "用户0152".contentEquals(title.getText()));
    View input = view(chat.get(), R.id.inputBottomPannel);
    // The input panel's tag is set once the conversation exists, and tests read it as the
    // conversation id.
    MainLooper.idleUntil("the conversation", () -> input.getTag() != null);
    return chat;
  }

  /** The chat's settings, opened by their class with the other user's profile. */
  private static ActivityController<PrivateChatSettingActivity> openSettings(int userId, String conversationId) {
    // A minimal profile parsed by Gson, where only user_id comes from the argument.
    UserProfile profile = new Gson().fromJson("{\"user_id\":" + userId + ",\"nickname\":\"用户0152\",\"sex\":1,\"age\":20}", UserProfile.class);
    // The profile goes in as a Parcelable and the conversation id as a string, under the keys the
    // conversation fragment defines.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatSettingActivity.class)
        .putExtra(PrivateConversationFragment.Companion.getARG_USER_PROFILE(), (android.os.Parcelable) profile)
        .putExtra(PrivateConversationFragment.Companion.getARG_CONVERSATION_ID(), conversationId);
    return Robolectric.buildActivity(PrivateChatSettingActivity.class, intent).setup();
  }

  /**
   * Looks only at attached rows, so a message scrolled off screen counts as not shown. Rows
   * without the text view are skipped.
   */
  private static boolean listShows(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView t = list.getChildAt(i).findViewById(R.id.chat_item_text);
      if (t != null && text.contentEquals(t.getText())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void myMessageReachesTheOtherUserAndTheirReplyReachesMe() {
    ActivityController<PrivateConversationActivity2> opened = openChat();
    PrivateConversationActivity2 chat = opened.get();
    // The id of the conversation the app opened for this chat.
    String conversationId = (String) view(chat, R.id.inputBottomPannel).getTag();
    RecyclerView list = (RecyclerView) view(chat, R.id.recyclerView);

    type(chat, R.id.inputEditContent, "晚上好");
    click(chat, R.id.inputBtnSend);
    MainLooper.idleUntil("my message shown", () -> listShows(list, "晚上好"));
    // The other user's client has the message.
    assertTrue(theirMessages(conversationId).contains("晚上好"));

    theyReply(conversationId, "你好呀");
    MainLooper.idleUntil("their reply shown", () -> listShows(list, "你好呀"));

    // An empty message is refused with a toast, and nothing new reaches the other user.
    List<String> before = theirMessages(conversationId);
    type(chat, R.id.inputEditContent, "");
    click(chat, R.id.inputBtnSend);
    assertEquals("不能发送空消息", toast());
    assertEquals(before, theirMessages(conversationId));
    // The activity is taken to destroyed before the test ends.
    opened.pause().stop().destroy();
  }

  @Test
  public void theSettingsShowTheirProfileAndBlockAndUnblock() {
    AVIMConversation[] conversation = {null};
    // The conversation is created here, not through the chat screen, with both users as members;
    // the settings need only its id.
    LCChatKit.getInstance().getClient().createConversation(Arrays.asList(String.valueOf(other), String.valueOf(me)), "用户0152",
        null, false, true, new AVIMConversationCreatedCallback() {
          @Override
          public void done(AVIMConversation c, AVIMException e) {
            conversation[0] = c;
          }
        });
    MainLooper.idleUntil("the conversation", () -> conversation[0] != null);
    // Settings for the other user in that conversation.
    PrivateChatSettingActivity settings = openSettings(other, conversation[0].getConversationId()).get();
    assertEquals("用户0152", ((TextView) view(settings, R.id.textPrivateChatName)).getText().toString());

    ToggleButton block = (ToggleButton) view(settings, R.id.toggleButtonKickMessage);
    // Blocking removes the other user from the conversation's members, and toggling again puts
    // them back.
    block.performClick();
    MainLooper.idleUntil("blocked", () -> "屏蔽成功".equals(toast()));
    assertFalse(conversation[0].getMembers().contains(String.valueOf(other)));
    block.performClick();
    MainLooper.idleUntil("unblocked", () -> "取消屏蔽".equals(toast()));
    assertTrue(conversation[0].getMembers().contains(String.valueOf(other)));

    // Tapping the profile row routes to the user page.
    click(settings, R.id.privateChatInfoLayout);
    Session.assertRouteStarted("/profile/user_page");
  }

  @Test
  public void clearingTheHistoryLeavesNoneOfTheEarlierMessagesInTheChat() {
    ActivityController<PrivateConversationActivity2> chat = openChat();
    String conversationId = (String) view(chat.get(), R.id.inputBottomPannel).getTag();
    RecyclerView list = (RecyclerView) view(chat.get(), R.id.recyclerView);
    // One message is sent each way before the history is cleared.
    type(chat.get(), R.id.inputEditContent, "明天见");
    click(chat.get(), R.id.inputBtnSend);
    theyReply(conversationId, "你好呀");
    MainLooper.idleUntil("both messages shown", () -> listShows(list, "明天见") && listShows(list, "你好呀"));
    // The chat is destroyed before the settings open.
    chat.pause().stop().destroy();

    PrivateChatSettingActivity settings = openSettings(other, conversationId).get();
    click(settings, R.id.textClearChatMessage);
    // The confirm dialog is found by its tag in the settings' fragment manager.
    DialogFragment clear = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(ClearChatMessageFragment.TAG);
    assertNotNull(clear);
    click(clear.requireView().findViewById(R.id.btnConfirm));
    // Waits for the dialog to go away after the confirm.
    MainLooper.idleUntil("the dialog closed", () -> settings.getSupportFragmentManager().findFragmentByTag(ClearChatMessageFragment.TAG) == null);

    // A fresh chat screen loads the conversation's history again.
    ActivityController<PrivateConversationActivity2> reopened = openChat();
    PrivateConversationActivity2 again = reopened.get();
    RecyclerView shown = (RecyclerView) view(again, R.id.recyclerView);
    type(again, R.id.inputEditContent, "又见面了");
    click(again, R.id.inputBtnSend);
    MainLooper.idleUntil("the new message shown", () -> listShows(shown, "又见面了"));
    // Only the new message is listed, so nothing earlier came back.
    assertEquals(1, shown.getAdapter().getItemCount());
    // cleared on this device only: the other user keeps the earlier message
    assertTrue(theirMessages(conversationId).contains("明天见"));
    reopened.pause().stop().destroy();
  }

  @Test
  public void clearingTheHistoryAfterTheScreenTurnsClearsThisChat() {
    ActivityController<PrivateConversationActivity2> chat = openChat();
    String conversationId = (String) view(chat.get(), R.id.inputBottomPannel).getTag();
    RecyclerView list = (RecyclerView) view(chat.get(), R.id.recyclerView);
    theyReply(conversationId, "你好呀");
    MainLooper.idleUntil("their message shown", () -> listShows(list, "你好呀"));
    chat.pause().stop().destroy();

    // The controller is kept so the activity can be recreated.
    ActivityController<PrivateChatSettingActivity> settings = openSettings(other, conversationId);
    click(settings.get(), R.id.textClearChatMessage);
    // Recreated while the confirm dialog is up, as on a screen turn, so the dialog is looked up
    // again in the new activity.
    settings.recreate();
    DialogFragment clear = (DialogFragment) settings.get().getSupportFragmentManager().findFragmentByTag(ClearChatMessageFragment.TAG);
    // Confirming in the restored dialog still clears this conversation, whose id came in the
    // intent.
    click(clear.requireView().findViewById(R.id.btnConfirm));
    MainLooper.idleUntil("the dialog closed", () -> settings.get().getSupportFragmentManager().findFragmentByTag(ClearChatMessageFragment.TAG) == null);

    PrivateConversationActivity2 again = openChat().get();
    RecyclerView shown = (RecyclerView) view(again, R.id.recyclerView);
    type(again, R.id.inputEditContent, "又见面了");
    click(again, R.id.inputBtnSend);
    MainLooper.idleUntil("the new message shown", () -> listShows(shown, "又见面了"));
    // Only the new message is listed, so the earlier reply is gone.
    assertEquals(1, shown.getAdapter().getItemCount());
  }
}
