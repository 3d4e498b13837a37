/*
 * Checks that the app reports its push client id to the backend for the signed-in user and turns
 * pushed messages into notifications. push hands a message to PushManager and runs each
 * AppPushIntentService intent that was started, by hand through Robolectric. It then lets the main
 * looper catch up. The tests read what was posted from the shadow NotificationManager.
 */
package tv.focal.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import backend.FocalBackend;
import com.igexin.sdk.PushManager;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import tv.focal.MainActivity;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.home.HomeActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Push (the Getui stand-in, started with the app): the client id, and pushed messages as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Shadow of the app's own notification manager, so it sees every notification the app posts or
   * cancels.
   */
  private final ShadowNotificationManager notifications =
      shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
  private FocalBackend backend;
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000171");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** The push service hands this device a message; the intent service that it starts gets it. */
  private void push(int type, int userId, int channelId) {
    // JSON carrying the type, the target user and channel, and a title and body numbered by type;
    // type 6 gives the body 内容6, which the notification test later matches.
    PushManager.getInstance().pushMessage(app, String.format("{\"msg_type\":%d,\"data\":{\"user_id\":%d,\"channel_id\":%d,"
        + "\"title\":\"消息%d\",\"body\":\"内容%d\"}}", type, userId, channelId, type, type).getBytes(StandardCharsets.UTF_8));
    boolean ran = false;
    // Robolectric records started services without running them. The loop drains that queue and
    // runs each matching intent.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      if (AppPushIntentService.class.getName().equals(i.getComponent().getClassName())) {
        // create then startCommand, with flags 0 and start id 1, delivers the intent the way a
        // real start would.
        Robolectric.buildService(AppPushIntentService.class, i).create().startCommand(0, 1);
        ran = true;
      }
    }
    // Fails when the message started no matching service, so a missing handler is not mistaken for
    // "no notification".
    assertTrue("the push service started no intent service", ran);
    MainLooper.idleUntil("the message handled", () -> true);
  }

  @Test
  public void theStartReportsTheClientIdForTheSignedInUser() {
    Robolectric.buildActivity(MainActivity.class).setup();
    String clientId = PushManager.getInstance().getClientid(app);
    assertNotNull(clientId);
    // The report happens after the start, so the test waits until the backend holds this exact id
    // for the signed-in user.
    MainLooper.idleUntil("the client id reported", () -> clientId.equals(backend.interact.clientId(me)));
  }

  @Test
  public void eachTypeGroupPostsANotificationThatOpensItsScreen() {
    Object[][] groups = {{1, HomeActivity.class}, {6, SystemMessagesActivity.class}, {801, AdvActivity.class}};
    for (Object[] group : groups) {
      // Cleared each round, so the count of 1 below belongs to this message alone.
      app.getSystemService(NotificationManager.class).cancelAll();
      push((Integer) group[0], me, 10);
      assertEquals(1, notifications.size());
      Notification shown = notifications.getAllNotifications().get(0);
      assertEquals("内容" + group[0], shown.extras.getString(Notification.EXTRA_TEXT));
      // The saved intent inside the content PendingIntent names the screen that a tap on the
      // notification would open.
      Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
      assertEquals(((Class<?>) group[1]).getName(), opens.getComponent().getClassName());
    }
  }

  @Test
  public void aMessageForAnotherUserPostsNothing() {
    // me + 1 is a user id other than the signed-in one, so the message targets someone not on this
    // device.
    push(1, me + 1, 10);
    assertEquals(0, notifications.size());
  }
}
