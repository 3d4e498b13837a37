/*
 * Tests the chat room of a shop that shows a channel. openRoom starts it through InteractIntent
 * with the shop, the channel and a room id. It then waits for the shop's name in the title, for
 * the backend to list the user in the room, and for the input bar's tag that pickPicture later
 * posts with. Text is sent from the input bar. Pictures and voice are picked or recorded, reviewed
 * by the backend and stored as objects; each review's record and the stored object's length are
 * checked. A rejected review shows a dialog and marks the row failed, and removing the room's
 * fragment makes the user leave the room.
 */
package tv.focal.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import tv.focal.interact.activity.InteractConversationActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The chat room of a shop that shows a channel, as the shop's code or the home opens it. */
@RunWith(RobolectricTestRunner.class)
public class InteractConversationTest {
  private FocalBackend backend;
  private int me;
  private long channel;
  private long shop;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // the OSS client is made once per process against the backend of that time
    java.lang.reflect.Field oss = tv.focal.profile.utils.AliOssUtils.class.getDeclaredField("sInstance");
    // The field is private and static, so it is opened by reflection and set to null, so this
    // test's backend gets a new client.
    oss.setAccessible(true);
    oss.set(null, null);
    me = Session.signIn(backend, "13800000141");
    // The signed-in user owns the channel, and the shop is tied to that channel.
    channel = backend.profile.addChannel(me, "店里的台", "1401");
    shop = backend.interact.addShop(channel, "街角咖啡", "中山路1号");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private InteractConversationActivity openRoom(String roomId) {
    InteractIntent.launchConversation(Robolectric.buildActivity(BaseActivity.class).setup().get(), shop, channel, roomId);
    InteractConversationActivity room = started(InteractConversationActivity.class);
    TextView title = (TextView) view(room, tv.focal.base.R.id.toolbar_title);
    MainLooper.idleUntil("the shop's name", () -> "街角咖啡".contentEquals(title.getText()));
    // The input bar's tag must be set, because pickPicture sends it with the album event and a
    // null tag would not reach the bar.
    MainLooper.idleUntil("joining the room", () -> backend.interact.interacting(shop, channel).contains(me)
        && view(room, R.id.inputBottomPannel).getTag() != null);
    return room;
  }

  private static String rowText(RecyclerView list, int position) {
    // Returns null when the row is not laid out or has no text view, so idleUntil keeps polling
    // instead of throwing.
    View row = list.getLayoutManager().findViewByPosition(position);
    TextView text = row == null ? null : row.findViewById(R.id.chat_item_text);
    return text == null ? null : text.getText().toString();
  }

  /** The row of a picture that was sent: neither sending nor failed. */
  private static View sentPicture(RecyclerView list) {
    // Only rows laid out now are scanned; null means no picture row has finished sending yet.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (row.findViewById(R.id.chat_item_image) != null && row.findViewById(R.id.chat_item_fail).getVisibility() == View.GONE
          && row.findViewById(R.id.chat_item_progress).getVisibility() == View.GONE) {
        return row;
      }
    }
    return null;
  }

  private static File picture() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    // The bytes written here decide the file's length, which the test later compares with the
    // stored object.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
    }
    return file;
  }

  /** Picks the picture in the album that the album button opens. */
  private static void pickPicture(Activity room, File file) {
    // Sends the album event with the input bar's tag; the room then starts a pick for result.
    EventBus.getDefault().post(new LCIMInputBottomBarEvent(0, view(room, R.id.inputBottomPannel).getTag()));
    Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // Feeds the file back as the pick's result, as if it had been chosen in the album.
    shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
  }

  @Test
  public void iJoinTheShopsRoomAndSendATextAndAPicture() throws Exception {
    InteractConversationActivity room = openRoom("room-1401");
    RecyclerView list = (RecyclerView) view(room, R.id.recyclerView);

    type(room, R.id.inputEditContent, "有人在吗");
    click(room, R.id.inputBtnSend);
    MainLooper.idleUntil("my message in the room", () -> "有人在吗".equals(rowText(list, 0)));
    // Position 0 holds the sent text, and its failed mark stays hidden.
    assertEquals(View.GONE, ((ViewGroup) list.getLayoutManager().findViewByPosition(0)).findViewById(R.id.chat_item_fail).getVisibility());

    File file = picture();
    pickPicture(room, file);
    // Both are required: the backend's review and a picture row that is neither in progress nor
    // failed.
    MainLooper.idleUntil("the picture reviewed and sent", () -> backend.interact.reviewed().size() == 1 && sentPicture(list) != null);
    Map<String, Object> review = backend.interact.reviewed().get(0);
    assertEquals(true, review.get("fine"));
    // The stored object has exactly the file's length, so the whole picture was uploaded.
    assertEquals(file.length(), backend.object((String) review.get("key")).length);

    // leaving the room ends its screen: the fragment goes, and with its view the room
    room.getSupportFragmentManager().beginTransaction()
        .remove(room.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).commitNow();
    // The room is left by the fragment going, not by finishing the activity.
    MainLooper.idleUntil("leaving the room", () -> !backend.interact.interacting(shop, channel).contains(me));
  }

  @Test
  public void anEmptyMessageIsNotSentAndARejectedPictureIsNot() throws Exception {
    InteractConversationActivity room = openRoom("room-1402");
    RecyclerView list = (RecyclerView) view(room, R.id.recyclerView);

    // Text made only of spaces counts as empty and is refused with a toast.
    type(room, R.id.inputEditContent, "   ");
    click(room, R.id.inputBtnSend);
    assertEquals("不能发送空消息", toast());

    // The backend refuses the next review.
    backend.interact.rejectNext();
    pickPicture(room, picture());
    MainLooper.idleUntil("the review's refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(tv.focal.base.R.id.text_view_content)).getText().toString().contains("审核未通过"));
    // No text was sent in this room, so position 0 is the refused picture, and its failed mark
    // must show.
    MainLooper.idleUntil("the picture marked failed", () -> list.getLayoutManager().findViewByPosition(0) != null
        && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.chat_item_fail).getVisibility() == View.VISIBLE);
    List<Map<String, Object>> reviewed = backend.interact.reviewed();
    // The review record shows the picture was refused.
    assertEquals(false, reviewed.get(0).get("fine"));
  }

  @Test
  public void iRecordAVoiceMessageAndItIsReviewedAndSent() {
    // Permission is granted before the room opens, so the record button can record.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    InteractConversationActivity room = openRoom("room-1403");
    RecyclerView list = (RecyclerView) view(room, R.id.recyclerView);

    click(room, R.id.inputBtnVoice);
    // Switching to voice input shows the record button.
    View record = view(room, R.id.inputBtnRecord);
    assertEquals(View.VISIBLE, record.getVisibility());
    // held down for two seconds, then let go on the button
    record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // The down and up events carry event times 2000 ms apart, and the looper's clock moves by the
    // same two seconds between them.
    record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));

    // A voice row shows the label [语音]; the wait needs the review and a row that is neither failed
    // nor in progress.
    MainLooper.idleUntil("the voice message reviewed and sent", () -> backend.interact.reviewed().size() == 1
        && "[语音]".equals(rowText(list, 0))
        && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.chat_item_fail).getVisibility() == View.GONE
        && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.chat_item_progress).getVisibility() == View.GONE);
    Map<String, Object> review = backend.interact.reviewed().get(0);
    assertEquals(true, review.get("fine"));
    // Only a non-empty stored object is checked, since the recording's length is not known in
    // advance.
    assertTrue(backend.object((String) review.get("key")).length > 0);
  }
}
