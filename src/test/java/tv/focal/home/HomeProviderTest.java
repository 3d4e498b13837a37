/*
 * Checks the home service's logout step: HomeIntent.reportQuitBeforeLogout must make the backend
 * drop the user from the channel's online count. The user is set up directly through UserUtil
 * rather than signed in, and the count is read through ChannelsAPI before and after the report.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;

import backend.FocalBackend;
import io.reactivex.observers.TestObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.ChannelStatus;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The home's service (/home/service) as the settings' logout uses it: leaving the channel. */
@RunWith(RobolectricTestRunner.class)
public class HomeProviderTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Every call subscribes a new request, so when idleUntil polls this helper it asks the backend
   * again each time.
   */
  private int onlineUsers(long channelId) {
    TestObserver<ApiResp<ChannelStatus>> status = ChannelsAPI.getChannelStatus(channelId).test();
    MainLooper.idleUntil("the channel's status", () -> status.valueCount() == 1);
    return status.values().get(0).getContent().getOnlineUsers();
  }

  @Test
  public void quittingBeforeLogoutLeavesTheChannel() {
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser("13800000020", "secret123"));
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
    long channel = backend.home.addChannel("8101", "夜市频道");
    backend.home.addAudience(channel, user.getId());
    // A second viewer, 999, makes the expected drop from 2 to 1, which shows that only this user
    // left and the channel was not emptied.
    backend.home.addAudience(channel, 999);
    assertEquals(2, onlineUsers(channel));

    HomeIntent.reportQuitBeforeLogout((int) channel);
    // Polled because the report is sent in the background and may not have reached the backend
    // yet.
    MainLooper.idleUntil("the leave report", () -> onlineUsers(channel) == 1);
  }
}
