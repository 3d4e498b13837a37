/*
 * Tests the message centre opened from my page, with a backend started fresh for each test and the
 * user's chat client opened in setUp. theyWrite makes another user create a conversation with me
 * and send a text, then waits until my local conversation cache lists it. The first test checks
 * the system-messages entry and a conversation row, with their last text and unread counts, then
 * deletes the conversation through its long-press popup. The others open the system messages list,
 * where viewing marks all of them read and a click routes to the audit page, and check the hint
 * shown when the list is empty.
 */
package tv.focal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.R;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.discovery.IDiscoveryProvider;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache;
import tv.focal.profile.MyProfileActivity;
import tv.focal.profile.Session;
import tv.focal.push.SystemMessagesActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The message centre that my page opens: the system messages entry and my conversations. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
  private FocalBackend backend;
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // The sign-in comes before the chat client opens, because the client is opened under the
    // returned user id.
    me = Session.signIn(backend, "13800000161");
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

  /** Another user writes to me from their device; the conversation's id. */
  private String theyWrite(int other, String text) {
    AVIMConversation[] conversation = {null};
    AVIMClient.getInstance(String.valueOf(other)).createConversation(Arrays.asList(String.valueOf(me)), "chat", null, false, true,
        new AVIMConversationCreatedCallback() {
          @Override
          public void done(AVIMConversation c, AVIMException e) {
            AVIMTextMessage message = new AVIMTextMessage();
            message.setText(text);
            c.sendMessage(message, new AVIMConversationCallback() {
              @Override
              public void done(AVIMException e) {
                conversation[0] = c;
              }
            });
          }
        });
    MainLooper.idleUntil("their message", () -> conversation[0] != null
        && LCIMConversationItemCache.getInstance().getSortedConversationList().contains(conversation[0].getConversationId()));
    return conversation[0].getConversationId();
  }

  /**
   * Looks only at rows that have been laid out and returns null when none carries the title.
   */
  private static View rowWithTitle(RecyclerView list, String title) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView t = list.getChildAt(i).findViewById(R.id.message_title);
      if (t != null && title.contentEquals(t.getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private MessageCenterActivity openFromMyPage() {
    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    // The system-messages handler is called directly on my page, with a null view, in place of a
    // tap.
    started(MyProfileActivity.class).showSystemMessages(null);
    return started(MessageCenterActivity.class);
  }

  @Test
  public void theCentreShowsTheSystemMessagesAndMyConversationsAndDeletesOne() {
    // The backend stores one system message of type 6 for me. The second test expects this type to
    // show the audit-passed status and to route to the audit-passed page.
    backend.interact.addSystemMessage(me, 6, "视频审核通过", "你的视频已通过审核", "");
    int other = backend.users.addUser("13800000162", "secret123");
    String conversationId = theyWrite(other, "在吗");

    MessageCenterActivity centre = openFromMyPage();
    RecyclerView list = (RecyclerView) view(centre, R.id.recycler_view);
    MainLooper.idleUntil("the system entry and the conversation",
        () -> rowWithTitle(list, "系统消息") != null && rowWithTitle(list, "用户0162") != null);
    View system = rowWithTitle(list, "系统消息");
    assertEquals("视频审核通过", text(system, R.id.message_sub_title));
    // The single unread system message shows as 1 on the entry, and the single incoming chat
    // message shows as 1 on its row.
    assertEquals("1", text(system, R.id.message_unread));
    View chat = rowWithTitle(list, "用户0162");
    assertEquals("在吗", text(chat, R.id.message_sub_title));
    assertEquals("1", text(chat, R.id.message_unread));

    // a long press offers to delete the conversation
    assertTrue(chat.performLongClick());
    MessageCenterFragment fragment = (MessageCenterFragment) centre.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    assertNotNull(fragment.getPopup());
    fragment.getPopup().getContentView().findViewById(R.id.tv_delete).performClick();
    MainLooper.idleUntil("the conversation gone", () -> rowWithTitle(list, "用户0162") == null);
    // The deletion must also remove the conversation from the local cache, not just its row, and
    // the system entry must stay.
    assertFalse(LCIMConversationItemCache.getInstance().getSortedConversationList().contains(conversationId));
    assertNotNull(rowWithTitle(list, "系统消息"));
  }

  @Test
  public void theSystemMessagesAreMarkedReadAndAnAuditResultOpensItsPage() {
    backend.interact.addSystemMessage(me, 6, "视频审核通过", "你的视频已通过审核", "");
    MessageCenterActivity centre = openFromMyPage();
    RecyclerView list = (RecyclerView) view(centre, R.id.recycler_view);
    MainLooper.idleUntil("the system entry", () -> rowWithTitle(list, "系统消息") != null);
    App.click(rowWithTitle(list, "系统消息"));

    SystemMessagesActivity messages = started(SystemMessagesActivity.class);
    RecyclerView items = (RecyclerView) view(messages, R.id.app_push_messages_view);
    MainLooper.idleUntil("the message", () -> items.getChildCount() == 1);
    View item = items.getChildAt(0);
    assertEquals("视频审核通过", text(item, R.id.text_message_title));
    assertEquals("审核通过", text(item, R.id.text_apply_status));
    // Opening the list is expected to mark the messages read on the backend, so the test waits for
    // my unread count to reach 0.
    MainLooper.idleUntil("all read", () -> backend.interact.unread(me) == 0);

    App.click(item);
    Session.assertRouteStarted(IDiscoveryProvider.APP_APPLY_VIDEO_AUDIT_PASSED);
  }

  @Test
  public void withNoSystemMessagesTheListSaysSo() {
    // With no system messages added, the list opens straight away and its empty view must show the
    // hint.
    SystemMessagesActivity.Companion.start(Robolectric.buildActivity(BaseActivity.class).setup().get());
    SystemMessagesActivity messages = started(SystemMessagesActivity.class);
    TextView hint = (TextView) view(messages, R.id.text_view_hint);
    MainLooper.idleUntil("the empty hint", () -> view(messages, R.id.empty_result_view).getVisibility() == View.VISIBLE);
    assertEquals("没有找到相关内容", hint.getText().toString());
  }
}
