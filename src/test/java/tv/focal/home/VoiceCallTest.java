/*
 * Tests the voice call on the channel home: a call offer is sent as a text message into the
 * channel's chat room. The offer is a JSON object nested under "content" in an envelope addressed
 * to the signed-in user. It is sent by the IM client "900" into the conversation "room-" plus the
 * channel id, and the home must show VoiceCallDialogFragment with the caller's name. Accepting
 * sets the store's state to CHATTING, and hanging up removes the dialog, sets it back to NORMAL
 * and clears the invite info.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.waitFor;
import static tv.focal.profile.Session.signIn;

import backend.FocalBackend;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.store.HomeStateStore;
import tv.focal.home.fragment.VoiceCallDialogFragment;
import tv.focal.testing.App;

/** The host's voice call on the channel home: the offer arrives in the channel's chat room. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // The call state lives in a singleton store, so it is set back to NORMAL before each test.
    HomeStateStore.INSTANCE.setVoiceCallState(HomeStateStore.VoiceCallState.NORMAL);
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  @Test
  public void anOfferIsAnsweredAndEnded() throws Exception {
    long channel = backend.home.addChannel("8301", "六台");
    backend.play.play(channel, "regular", "http://media.example/6.mp4");
    int me = signIn(backend, "13800000093");
    HomeActivity home = homeOn(backend, channel);

    // the host calls me in the channel's chat room
    JSONObject offer = new JSONObject().put("action", 1).put("chatroom_id", "voice-6")
        .put("group_id", "room-" + channel).put("name", "主播").put("avatar", "");
    AVIMTextMessage message = new AVIMTextMessage();
    // The envelope's receiver is the signed-in user's id as a string, which the home matches
    // against itself.
    message.setText(new JSONObject().put("content", offer).put("cmd", 2).put("sender", "900")
        .put("receiver", String.valueOf(me)).put("timestamp", 1L).toString());
    AVIMConversation room = com.avos.avoscloud.im.v2.AVIMClient.getInstance("900").getConversation("room-" + channel, false, false);
    // A do-nothing callback, since join and send are not checked directly; the test waits for the
    // dialog instead.
    AVIMConversationCallback none = new AVIMConversationCallback() {
      @Override
      public void done(AVIMException e) {
      }
    };
    // The sender joins the room before sending into it.
    room.join(none);
    room.sendMessage(message, none);

    waitFor("the offer", () -> home.getSupportFragmentManager().findFragmentByTag(VoiceCallDialogFragment.TAG) != null);
    VoiceCallDialogFragment call = (VoiceCallDialogFragment) home.getSupportFragmentManager().findFragmentByTag(VoiceCallDialogFragment.TAG);
    assertEquals("主播", ((android.widget.TextView) call.requireView().findViewById(R.id.voice_call_name)).getText().toString());
    App.click(call.requireView().findViewById(R.id.voice_call_accept));
    // Checked right after the click, with no wait, so accepting changes the state before the click
    // returns.
    assertEquals(HomeStateStore.VoiceCallState.CHATTING, HomeStateStore.INSTANCE.getVoiceCallState());

    App.click(call.requireView().findViewById(R.id.voice_call_hang_up));
    waitFor("the end of the call", () -> home.getSupportFragmentManager().findFragmentByTag(VoiceCallDialogFragment.TAG) == null);
    assertEquals(HomeStateStore.VoiceCallState.NORMAL, HomeStateStore.INSTANCE.getVoiceCallState());
    // Ending the call also clears the invite info that the offer left in the store.
    assertNull(HomeStateStore.INSTANCE.getInviteInfo());
  }
}
