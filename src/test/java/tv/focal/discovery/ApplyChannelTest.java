/*
 * Drives the channel application against a backend started anew for each test. Each test opens a
 * screen, either through DiscoveryIntent or through the map's apply button. It fills the form with
 * the App helpers and checks both what the screens show and what the backend received. setUp
 * resets the app and the process-wide map state, then signs in a fresh user whose id the tests use
 * to look up their records. openMapAt first waits for the map's own locating to fail, then hands
 * its private location listener a fix, so the channels it waits for are the ones around the given
 * point.
 */
package tv.focal.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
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
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.UserUtil;
import tv.focal.discovery.activity.ApplyChannelActivity;
import tv.focal.discovery.activity.ApplyStatusActivity;
import tv.focal.discovery.activity.ApplyUserAuditActivity;
import tv.focal.discovery.activity.ApplyVideoAuditFailedActivity;
import tv.focal.discovery.activity.DiscoveryActivity;
import tv.focal.discovery.activity.PoiQueryActivity;
import tv.focal.discovery.activity.PoiSelectActivity;
import tv.focal.testing.App;
import tv.focal.testing.Frames;

/** Applying for a channel from the discovery map: the real-name audit first, then the channel. */
@RunWith(RobolectricTestRunner.class)
public class ApplyChannelTest {
  /**
   * Started in setUp and stopped in tearDown; the tests both seed it with channels and places and
   * read back what the screens sent.
   */
  private FocalBackend backend;
  /**
   * Id of the user signed in by setUp; the audit and the applications on the backend are looked up
   * by it.
   */
  private int uid;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Frames.onePerStep();
    // the map's state lives in the process, as ARouter's does: a request of an earlier test's map may be in flight
    tv.focal.discovery.store.MapStateStore.getInstance().setQueryingChannelsNearby(false);
    tv.focal.discovery.store.MapStateStore.getInstance().setRequestShopsNearby(false);
    // The token is issued by this backend for uid, so the audit and application the screens send
    // are recorded under uid.
    uid = backend.users.addUser("13800000060", "secret123");
    UserDomain user = new UserDomain();
    user.setId(uid);
    user.setTel("13800000060");
    user.setToken(backend.users.signIn(uid));
    UserUtil.getInstance().setUp(user);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** The map, once the device has reported where I am and the channels around have come. */
  private DiscoveryActivity openMapAt(double lat, double lng) throws Exception {
    // One channel, owned by user 1 rather than uid, sits exactly at the point; the wait at the end
    // is for a list holding just that one.
    backend.channels.addChannel("外滩咖啡", 1, lat, lng, "");
    // The permission and an enabled GPS provider let the map start locating at all; that attempt
    // then fails, which the first wait below needs.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Launched the way the home page launches it, from a throwaway BaseActivity; Frames.started
    // returns the map that this launch opened.
    DiscoveryIntent.launchDiscoveryFromHomePage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    DiscoveryActivity map = Frames.started(DiscoveryActivity.class);
    // the location service of this machine can't locate: the map says so once and keeps the last position
    Frames.idleUntil("the device's locating fails", () -> "定位失败，使用上次的位置".equals(App.toast()));
    // The map's location listener is private, so reflection reaches it and a fix is delivered just
    // as the location library would deliver one.
    Field field = DiscoveryActivity.class.getDeclaredField("mAMapLocationDelegate");
    field.setAccessible(true);
    AMapLocation fix = new AMapLocation("gps");
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    // Error code 0 is the location library's mark of a successful fix.
    fix.setErrorCode(0);
    ((AMapLocationListener) field.get(map)).onLocationChanged(fix);
    RecyclerView list = (RecyclerView) view(map, R.id.recycler_channels_discovered);
    // Exactly one item: the channel added above, fetched around the fix just delivered.
    Frames.idleUntil("the channels nearby", () -> list.getAdapter().getItemCount() == 1);
    return map;
  }

  /**
   * Waits until the latest dialog exists and is showing, then returns it; an earlier dialog that
   * has been closed doesn't end the wait.
   */
  private static Dialog confirmation() {
    Frames.idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing());
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void withoutTheAuditTheUserIsAuditedFirst() throws Exception {
    // The user from setUp has no audit on the backend, so the apply button asks for the real-name
    // audit instead of opening the form.
    DiscoveryActivity map = openMapAt(31.2304, 121.4737);
    click(map, R.id.text_apply_channel);
    Dialog dialog = confirmation();
    assertEquals("申请频道前需要先完成实名认证，现在去认证吗？",
        ((TextView) dialog.findViewById(R.id.text_view_content)).getText().toString());
    click(dialog.findViewById(R.id.text_view_confirm));

    ApplyUserAuditActivity audit = Frames.started(ApplyUserAuditActivity.class);
    type(audit, R.id.edit_user_name, "王小明");
    type(audit, R.id.edit_phone_number, "13800000060");
    // Name and phone but no id number: the form refuses to submit and says why in a toast, staying
    // on the audit screen.
    click(audit, R.id.btn_submit_user_audit);
    assertEquals("请填写完整的认证信息", toast());

    type(audit, R.id.edit_id_number, "31010119900101123X");
    click(audit, R.id.btn_submit_user_audit);
    // Only the complete form is submitted, which opens the pending-audit status page.
    ApplyStatusActivity pending = Frames.started(ApplyStatusActivity.UserAuditPending.class);
    assertEquals("已提交，正在审核中", ((TextView) view(pending, R.id.text_status)).getText().toString());
    // The backend's record for uid holds status 1 after this submission, and the name typed into
    // the form.
    Map<String, Object> sent = backend.channels.audit(uid);
    assertEquals(1, sent.get("status"));
    assertEquals("王小明", sent.get("name"));
  }

  @Test
  public void anAuditedUserAppliesForAChannelAtAPlaceNearby() throws Exception {
    // Audit status 2 for uid makes the apply button open the application form directly, with no
    // confirmation.
    backend.channels.setAudit(uid, 2);
    // Two places are stored, yet the place list is awaited with a single item; the one that is
    // picked is the first, the closest to the map point.
    backend.channels.addPoi("老王面馆", "餐饮服务", "南京路1号", 31.2306, 121.4739);
    backend.channels.addPoi("人民公园", "风景名胜", "南京西路231号", 31.2320, 121.4700);
    DiscoveryActivity map = openMapAt(31.2304, 121.4737);
    click(map, R.id.text_apply_channel);
    ApplyChannelActivity apply = Frames.started(ApplyChannelActivity.class);

    // An 8 by 8 JPEG in the cache serves as the channel icon; its bytes are compared at the end
    // with the object the backend stored.
    File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.jpg");
    try (FileOutputStream out = new FileOutputStream(icon)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // what the album posts when the user has picked a picture
    SelectImageSubject.getInstance().post(icon.getPath());
    type(apply, R.id.edit_person_in_charge, "王老板");
    type(apply, R.id.edit_contact_number, "13800000060");
    type(apply, R.id.edit_channel_description, "二十年老店");
    type(apply, R.id.edit_channel_type, "美食");
    type(apply, R.id.edit_keywords, "面馆，美食");
    click(apply, R.id.layout_channel_poi_selector);
    PoiSelectActivity places = Frames.started(PoiSelectActivity.class);
    RecyclerView found = (RecyclerView) view(places, R.id.regeocode_pois);
    Frames.idleUntil("the places around", () -> found.getAdapter().getItemCount() == 1);
    // The list has no real window to lay it out here, so it is measured and laid out by hand to
    // create child views that can be clicked.
    found.measure(0, 0);
    found.layout(0, 0, 1000, 2000);
    click(found.getChildAt(0));
    Frames.idleUntil("the place", () -> ((TextView) view(apply, R.id.text_channel_poi)).getText().length() > 0);
    // The form shows the chosen place's address, not its name.
    assertEquals("南京路1号", ((TextView) view(apply, R.id.text_channel_poi)).getText().toString());
    // everything but the name: no submitting yet
    assertFalse(view(apply, R.id.btn_submit_application).isEnabled());

    // The name is the last empty field; typing it enables the submit button.
    type(apply, R.id.edit_channel_name, "老王面馆");
    assertTrue(view(apply, R.id.btn_submit_application).isEnabled());
    click(apply, R.id.btn_submit_application);
    Frames.started(ApplyStatusActivity.ChannelPending.class);
    Map<String, Object> sent = backend.channels.applications().get(0);
    assertEquals("老王面馆", sent.get("name"));
    // The keywords typed with a full-width comma arrive as a list of two.
    assertEquals(Arrays.asList("面馆", "美食"), sent.get("keywords"));
    // The latitude sent is the chosen place's, not the device's fix at 31.2304.
    assertEquals(31.2306, (double) sent.get("lat"), 1e-6);
    // The icon field is a fixed prefix followed by a storage key; the object under that key must
    // equal the picked file byte for byte.
    String key = ((String) sent.get("icon")).substring("wanzi-product:".length());
    assertArrayEquals(Files.readAllBytes(icon.toPath()), backend.object(key));
  }

  @Test
  public void aPlaceIsFoundByItsName() throws Exception {
    backend.channels.addPoi("老王面馆", "餐饮服务", "南京路1号", 31.2306, 121.4739);
    backend.channels.addPoi("老王烧烤", "餐饮服务", "福州路8号", 31.2350, 121.4800);
    backend.channels.addPoi("人民公园", "风景名胜", "南京西路231号", 31.2320, 121.4700);
    // The map is opened and located even though the form is launched directly below, so a located
    // position exists before the place search.
    openMapAt(31.2304, 121.4737);
    // Launched directly rather than through the map's apply button, which would first ask this
    // unaudited user for the audit.
    DiscoveryIntent.launchApplyChannel(Robolectric.buildActivity(BaseActivity.class).setup().get());
    ApplyChannelActivity apply = Frames.started(ApplyChannelActivity.class);
    click(apply, R.id.layout_channel_poi_selector);
    PoiSelectActivity places = Frames.started(PoiSelectActivity.class);
    click(places, R.id.text_search_poi_around);
    PoiQueryActivity query = Frames.started(PoiQueryActivity.class);
    // Two of the three places have the typed text in their names, so two results are awaited.
    type(query, R.id.edit_search, "老王");
    ((android.widget.EditText) view(query, R.id.edit_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    RecyclerView found = (RecyclerView) view(query, R.id.recycler_poi_around);
    Frames.idleUntil("the places found", () -> found.getAdapter().getItemCount() == 2);
    found.measure(0, 0);
    found.layout(0, 0, 1000, 2000);
    // The second result is the place whose address the form should show once the query screen and
    // the place list have both closed.
    click(found.getChildAt(1));
    // The query screen is finishing right after the click, while the place list closes only on a
    // later frame, hence the wait.
    assertTrue(query.isFinishing());
    Frames.idleUntil("the place list closes", places::isFinishing);
    assertEquals("福州路8号", ((TextView) view(apply, R.id.text_channel_poi)).getText().toString());
  }

  @Test
  public void aChannelIsEditedWithItsOwnDetails() {
    // A channel owned by uid; passing its id to launchApplyChannel opens the form for editing,
    // filled from this record.
    long id = backend.channels.addChannel("老王面馆", uid, 31.2306, 121.4739, "二十年老店", "面馆");
    Map<String, Object> stored = backend.channels.channel(id);
    // The fields the form fills in are put on the stored record directly, so the form can only
    // show them by loading this channel.
    stored.put("icon", "http://127.0.0.1:9/icon.jpg");
    stored.put("address", "南京路1号");
    stored.put("person_in_charge", "王老板");
    stored.put("contact_number", "13800000060");
    stored.put("tag", "美食");
    DiscoveryIntent.launchApplyChannel(Robolectric.buildActivity(BaseActivity.class).setup().get(), (int) id);
    ApplyChannelActivity edit = Frames.started(ApplyChannelActivity.class);
    Frames.idleUntil("the channel's details", () -> ((TextView) view(edit, R.id.edit_channel_name)).getText().length() > 0);
    // Every field comes filled from the record, so submit is enabled before anything is typed.
    assertTrue(view(edit, R.id.btn_submit_application).isEnabled());
    assertEquals("老王面馆", ((TextView) view(edit, R.id.edit_channel_name)).getText().toString());
    type(edit, R.id.edit_channel_description, "三十年老店");
    click(edit, R.id.btn_submit_application);
    Frames.started(ApplyStatusActivity.ChannelPending.class);
    assertEquals("三十年老店", backend.channels.channel(id).get("channel_desc"));
    // Fields left untouched are sent back as they were loaded: the address survives the edit.
    assertEquals("南京路1号", backend.channels.channel(id).get("address"));
  }

  @Test
  public void aRefusedApplicationShowsWhyAndLeadsToANewOne() {
    // The message's body is the refusal reason that the status page is expected to show.
    SystemMessage message = GsonUtils.parse2Obj("{\"id\":3,\"title\":\"频道申请未通过\",\"body\":\"频道名称已被使用\"}", SystemMessage.class);
    DiscoveryIntent.launchApplyChannelFailed(Robolectric.buildActivity(BaseActivity.class).setup().get(), message);
    ApplyStatusActivity failed = Frames.started(ApplyStatusActivity.ChannelFailed.class);
    assertEquals("频道名称已被使用", ((TextView) view(failed, R.id.text_failed_reason)).getText().toString());
    // The next button on the refused page leads to a new application form.
    click(failed, R.id.btn_status_next);
    Frames.started(ApplyChannelActivity.class);
  }

  @Test
  public void aRefusedVideoShowsWhy() {
    SystemMessage message = GsonUtils.parse2Obj("{\"id\":4,\"title\":\"视频审核未通过\",\"body\":\"画面不清晰\"}", SystemMessage.class);
    // The video's refusal shows its reason on a screen of its own.
    DiscoveryIntent.launchApplyVideoAuditFailed(Robolectric.buildActivity(BaseActivity.class).setup().get(), message);
    ApplyVideoAuditFailedActivity failed = Frames.started(ApplyVideoAuditFailedActivity.class);
    assertEquals("画面不清晰", ((TextView) view(failed, R.id.text_failed_reason)).getText().toString());
  }
}
