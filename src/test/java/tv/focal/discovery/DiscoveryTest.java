/*
 * Exercises the discovery map and its channel keyword search against a backend started anew for
 * each test. setUp resets the app and the process-wide map state, then signs in a new user.
 * openMap grants location and launches the map as the home page does. locatedAt waits for the
 * map's own locating to fail, then hands a fix straight to its private location listener. The
 * tests then wait on the map's list and count, or on the search screen's results and empty view.
 */
package tv.focal.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.Manifest;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;
import tv.focal.discovery.activity.ChannelQueryActivity;
import tv.focal.discovery.activity.DiscoveryActivity;
import tv.focal.testing.App;
import tv.focal.testing.Frames;

/** The discovery map that the home opens: channels and shops near me, and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Frames.onePerStep();
    // the map's state lives in the process, as ARouter's does: a request of an earlier test's map may be in flight
    tv.focal.discovery.store.MapStateStore.getInstance().setQueryingChannelsNearby(false);
    tv.focal.discovery.store.MapStateStore.getInstance().setRequestShopsNearby(false);
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser("13800000030", "secret123"));
    user.setTel("13800000030");
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private DiscoveryActivity openMap() {
    // The permission and an enabled GPS provider let the map start locating; that attempt fails
    // here, which locatedAt waits for before giving a fix.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    DiscoveryIntent.launchDiscoveryFromHomePage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return started(DiscoveryActivity.class);
  }

  /** The device's location service reports where I am. */
  private static void locatedAt(DiscoveryActivity map, double lat, double lng) throws Exception {
    // the location service of this machine can't locate: the map says so once and keeps the last position
    Frames.idleUntil("the device's locating fails", () -> "定位失败，使用上次的位置".equals(App.toast()));
    // The listener is private, so reflection reaches it, and the fix goes in as the location
    // library would send it; error code 0 marks success.
    Field field = DiscoveryActivity.class.getDeclaredField("mAMapLocationDelegate");
    field.setAccessible(true);
    AMapLocation fix = new AMapLocation("gps");
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setErrorCode(0);
    ((AMapLocationListener) field.get(map)).onLocationChanged(fix);
  }

  @Test
  public void theChannelsNearMeAreListedAndOneOpensInTheHome() throws Exception {
    // Two channels lie at or near the point and one far away; the fourth is far away but linked to
    // a shop that is near. The list is awaited with three of the four.
    backend.channels.addChannel("老王面馆", 1, 31.2304, 121.4737, "");
    backend.channels.addChannel("外滩咖啡", 1, 31.2400, 121.4900, "");
    backend.channels.addChannel("北京烤鸭", 1, 39.9042, 116.4074, "");
    long shopChannel = backend.channels.addChannel("小李超市", 1, 30.0, 120.0, "");
    long shop = backend.channels.addShop("小李超市", "南京路1号", "", 31.2310, 121.4740);
    backend.channels.addAllianceShop(shopChannel, shop);
    DiscoveryActivity map = openMap();
    locatedAt(map, 31.2304, 121.4737);

    RecyclerView list = (RecyclerView) view(map, R.id.recycler_channels_discovered);
    Frames.idleUntil("the channels nearby", () -> list.getAdapter().getItemCount() == 3);
    TextView statistics = (TextView) view(map, R.id.text_channel_statistics);
    // the count comes in two steps: the channels nearby, then those of the shops nearby
    Frames.idleUntil("the channel count", () -> statistics.getVisibility() == View.VISIBLE
        && "3/4".equals(statistics.getText().toString()));
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    // The item is found by the name it shows rather than by its position in the list.
    View wang = null;
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.text_channel_name);
      if ("老王面馆".equals(name.getText().toString())) {
        wang = list.getChildAt(i);
      }
    }
    click(wang);
    // Clicking a channel hands it to the home through HomeStateStore and finishes the map.
    assertEquals("老王面馆", HomeStateStore.INSTANCE.getPendingChangChannel().getName());
    assertTrue(map.isFinishing());
  }

  /**
   * Opens the map, moves to the keyword search, types the keyword and submits it as the keyboard's
   * done key would.
   */
  private ChannelQueryActivity search(String keyword) {
    DiscoveryActivity map = null;
    try {
      map = openMap();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    click(map, R.id.card_keyword_search);
    ChannelQueryActivity query = started(ChannelQueryActivity.class);
    type(query, R.id.edit_search, keyword);
    ((EditText) view(query, R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    return query;
  }

  @Test
  public void aSearchFindsChannelsByNameOrKeyword() {
    // The term matches the keyword of two channels that lie far from each other and from the
    // third, so distance plays no part in the search.
    backend.channels.addChannel("老王面馆", 1, 31.2304, 121.4737, "", "面条");
    backend.channels.addChannel("兰州拉面", 1, 36.06, 103.83, "", "面条", "清真");
    backend.channels.addChannel("外滩咖啡", 1, 31.24, 121.49, "", "咖啡");
    ChannelQueryActivity query = search("面条");
    RecyclerView found = (RecyclerView) view(query, R.id.channels_queried);
    Frames.idleUntil("the channels found", () -> found.getAdapter().getItemCount() == 2);
    assertEquals(View.GONE, view(query, R.id.empty_result_view).getVisibility());
  }

  @Test
  public void anEmptySearchFindsNothing() {
    backend.channels.addChannel("老王面馆", 1, 31.2304, 121.4737, "", "面条");
    // An empty keyword shows the empty-result view and its hint, rather than listing every
    // channel.
    ChannelQueryActivity query = search("");
    View empty = view(query, R.id.empty_result_view);
    Frames.idleUntil("the empty result", () -> empty.getVisibility() == View.VISIBLE);
    assertEquals("没有找到相关内容", ((TextView) view(query, R.id.text_view_hint)).getText().toString());
    assertEquals(0, ((RecyclerView) view(query, R.id.channels_queried)).getAdapter().getItemCount());
  }
}
