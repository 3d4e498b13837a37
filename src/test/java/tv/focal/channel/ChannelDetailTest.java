/*
 * Tests ChannelDetailActivity, launched from a BaseActivity for the channel that HomeStateStore
 * holds as current. The FocalBackend behind it holds an owner, a signed-in viewer and one channel.
 * The tests read the detail page, its programme and its partners. They then go through the share
 * dialog and the more menu to blacklisting, reporting, the QR card and the number card, and check
 * both the screen and what the backend recorded. openDetail and inDialog idle the main looper
 * until loaded text or a tagged fragment appears, so asynchronous loading is finished before any
 * assertion runs.
 */
package tv.focal.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.File;
import java.util.ArrayList;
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
import tv.focal.base.domain.channel.BlacklistChannel;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.modules.channel.ChannelIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The channel's detail page as the home opens it, and what its share and more menus lead to. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDetailTest {
  private FocalBackend backend;
  /**
   * uid is the viewer set up in UserUtil, and it appears in the share link. ownerId owns the
   * channel and is listed first among its partners.
   */
  private int uid;
  private int ownerId;
  private long channelId;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    ownerId = backend.users.addUser("13800000020", "secret123");
    uid = backend.users.addUser("13800000021", "secret123");
    UserDomain user = new UserDomain();
    user.setId(uid);
    user.setTel("13800000021");
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
    // The tests expect this channel to show number 1001. The backend's channel record becomes the
    // app's Channel by serialising it to JSON and parsing that back, and it is then set as the
    // current channel.
    channelId = backend.channels.addChannel("老王面馆", ownerId, 39.9, 116.4, "好吃的面", "面馆", "美食");
    // the channel being watched in the home
    HomeStateStore.INSTANCE.setCurrentChannel(
        GsonUtils.parse2Obj(GsonUtils.toJson(backend.channels.channel(channelId)), Channel.class));
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private ChannelDetailActivity openDetail() {
    ChannelIntent.launchChannelDetail(Robolectric.buildActivity(BaseActivity.class).setup().get());
    ChannelDetailActivity detail = started(ChannelDetailActivity.class);
    TextView name = (TextView) view(detail, R.id.text_channel_name);
    // The name stays empty until the details arrive from the backend, so non-empty text marks the
    // load as done.
    MainLooper.idleUntil("the channel's details", () -> name.getText().length() > 0);
    return detail;
  }

  /**
   * Waits for the tagged DialogFragment, then looks the view up in its Dialog. assertNotNull fails
   * fast when the id is not part of that dialog's layout.
   */
  private static View inDialog(FragmentActivity activity, String tag, int id) {
    MainLooper.idleUntil("the dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    View found = dialog.getDialog().findViewById(id);
    assertNotNull(found);
    return found;
  }

  @Test
  public void theDetailShowsTheChannelAndItsProgramme() {
    long now = System.currentTimeMillis();
    // Adds two back-to-back albums of one hour each (3_600_000 ms) starting now, so the earlier
    // one should come first in the list.
    backend.channels.addAlbum(channelId, "午间新闻", now, now + 3_600_000L);
    backend.channels.addAlbum(channelId, "美食节目", now + 3_600_000L, now + 7_200_000L);
    ChannelDetailActivity detail = openDetail();

    assertEquals("老王面馆", ((TextView) view(detail, R.id.text_channel_name)).getText().toString());
    assertEquals("频道号：1001", ((TextView) view(detail, R.id.text_channel_number)).getText().toString());
    assertEquals("好吃的面", ((TextView) view(detail, R.id.text_channel_description)).getText().toString());
    RecyclerView keywords = (RecyclerView) view(detail, R.id.recyclerview_channel_keywords);
    // There are two keywords, one for each trailing string given to addChannel.
    assertEquals(2, keywords.getAdapter().getItemCount());
    ViewGroup programme = (ViewGroup) view(detail, R.id.view_animator_program_list);
    // The programme list is the animator's first child, and its adapter may be set later, so the
    // wait checks for null.
    RecyclerView albums = (RecyclerView) programme.getChildAt(0);
    MainLooper.idleUntil("the programme", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
    // A RecyclerView has no child views until it is measured and laid out. This has to happen
    // before getChildAt, and every list read in these tests does the same.
    albums.measure(0, 0);
    albums.layout(0, 0, 1000, 2000);
    TextView first = albums.getChildAt(0).findViewById(R.id.text_programme_name);
    assertEquals("午间新闻", first.getText().toString());
  }

  @Test
  public void theMembersTabListsThePartners() {
    int partner = backend.users.addUser("13800000022", "secret123");
    // After the flag and the number 3, the partners follow as id, name and role code. The second
    // entry, with role code 2, is the one checked below.
    backend.channels.setPartners(channelId, true, 3, ownerId, "王老板", 1, partner, "小李", 2);
    ChannelDetailActivity detail = openDetail();

    LinearLayout partners = (LinearLayout) view(detail, R.id.ll_channel_partners);
    // The list should have one child view for each of the two partners.
    MainLooper.idleUntil("the partners", () -> partners.getChildCount() == 2);
    View second = partners.getChildAt(1);
    assertEquals("小李", ((TextView) second.findViewById(R.id.text_partner_name)).getText().toString());
    assertEquals("合伙人", ((TextView) second.findViewById(R.id.text_partner_role)).getText().toString());
  }

  @Test
  public void sharingToWeChatEndsInTheShareServicesErrorAndTheLinkCanBeCopied() {
    // the home's share button
    BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
    ChannelIntent.showShareDialog(home);
    click(inDialog(home, tv.focal.channel.fragment.SocialSharingDialogFragment.TAG, R.id.text_share_wechat));
    // Sharing to that platform fails under Robolectric, and the share service's error is shown as
    // a toast. Its platform name marks the end of the share.
    MainLooper.idleUntil("the share's end", () -> toast() != null && toast().contains("WEIXIN"));
    assertEquals("WEIXIN is not installed", toast());

    // A second share dialog is shown for the copy-link option.
    ChannelIntent.showShareDialog(home);
    click(inDialog(home, tv.focal.channel.fragment.SocialSharingDialogFragment.TAG, R.id.text_share_copy_link));
    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
        home.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
    String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    // The link carries the viewer's uid and the channel number. It is checked by prefix only, so
    // anything after them is not checked.
    assertTrue(link, link.startsWith("http://share-site.example/yqx_share?user_id=" + uid + "&channel_number=1001"));
  }

  @Test
  public void aBlacklistedChannelIsOnTheUsersBlacklist() {
    ChannelDetailActivity detail = openDetail();
    click(detail, R.id.image_more);
    click(inDialog(detail, tv.focal.channel.fragment.ChannelMenuDialogFragment.TAG, R.id.text_blacklist_channel));
    // The confirmation is a plain Dialog. It is found through ShadowDialog once it has the confirm
    // button.
    MainLooper.idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.text_view_confirm) != null);
    click(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_confirm));
    MainLooper.idleUntil("the detail closes", detail::isFinishing);
    // After confirming, the detail closes and the toast names the blacklisted channel.
    assertEquals("频道'老王面馆'已被拉黑", toast());

    List<BlacklistChannel> list = new ArrayList<>();
    // Reads the viewer's blacklist back from the backend through the app's own API, so the check
    // covers what was really stored.
    ReportAPI.queryBlacklist().subscribe(resp -> list.addAll(resp.getContent()));
    MainLooper.idleUntil("the blacklist", () -> !list.isEmpty());
    assertEquals("老王面馆", list.get(0).getName());
  }

  @Test
  public void aReportGoesWithTheChosenReason() {
    ChannelDetailActivity detail = openDetail();
    click(detail, R.id.image_more);
    click(inDialog(detail, tv.focal.channel.fragment.ChannelMenuDialogFragment.TAG, R.id.text_channel_report));
    ChannelReportActivity report = started(ChannelReportActivity.class);
    RecyclerView reasons = (RecyclerView) view(report, R.id.recycler_report_type);
    MainLooper.idleUntil("the reasons", () -> reasons.getAdapter().getItemCount() == 5);
    reasons.measure(0, 0);
    reasons.layout(0, 0, 1000, 2000);
    // The second reason, at position 1, goes out as report_type 2. Types count from 1 in list
    // order.
    click(reasons.getChildAt(1));
    click(report, R.id.btn_confirm_report);
    started(ReportSuccessActivity.class);
    Map<String, Object> sent = backend.channels.reports().get(0);
    assertEquals(channelId, sent.get("channel_id"));
    assertEquals(2, sent.get("report_type"));
    assertEquals("政治敏感", sent.get("report_content"));
  }

  @Test
  public void confirmingWithoutChoosingReportsTheFirstReason() {
    ChannelDetailActivity detail = openDetail();
    click(detail, R.id.image_more);
    click(inDialog(detail, tv.focal.channel.fragment.ChannelMenuDialogFragment.TAG, R.id.text_channel_report));
    ChannelReportActivity report = started(ChannelReportActivity.class);
    RecyclerView reasons = (RecyclerView) view(report, R.id.recycler_report_type);
    MainLooper.idleUntil("the reasons", () -> reasons.getAdapter().getItemCount() == 5);
    // No reason is clicked. The report still goes out with the first reason, as type 1.
    click(report, R.id.btn_confirm_report);
    started(ReportSuccessActivity.class);
    assertEquals(1, backend.channels.reports().get(0).get("report_type"));
  }

  @Test
  public void theQrCardCarriesTheChannelNumberAndIsSavedToPictures() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    ChannelDetailActivity detail = openDetail();
    click(detail, R.id.image_more);
    click(inDialog(detail, tv.focal.channel.fragment.ChannelMenuDialogFragment.TAG, R.id.text_channel_qrcode));
    ChannelQRCodeActivity card = started(ChannelQRCodeActivity.class);

    // The card's QR bitmap is decoded with ZXing to check that the encoded text ends with the
    // channel number.
    Bitmap qr = ((BitmapDrawable) ((ImageView) view(card, R.id.image_channel_qrcode)).getDrawable()).getBitmap();
    int[] pixels = new int[qr.getWidth() * qr.getHeight()];
    qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
    String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    assertTrue(text, text.endsWith("channel_number=1001"));

    click(card, R.id.image_more);
    click(inDialog(card, tv.focal.channel.fragment.ChannelQRCodeMenuDialogFragment.TAG, R.id.text_save_as_image));
    // the JPEG is written before the media store is told, which Robolectric's graphics can't decode
    File saved = new File(card.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "DCIM/focaltv/qrcode/1001.jpg");
    MainLooper.idleUntil("the saved card", () -> saved.length() > 0);
  }

  @Test
  public void theNumberCardLoadsTheAppsQrCode() {
    ChannelDetailActivity detail = openDetail();
    click(detail, R.id.image_more);
    click(inDialog(detail, tv.focal.channel.fragment.ChannelMenuDialogFragment.TAG, R.id.text_channel_number));
    ChannelNumberActivity card = started(ChannelNumberActivity.class);

    assertEquals("1001", ((TextView) view(card, R.id.text_channel_number)).getText().toString());
    ImageView qr = (ImageView) view(card, R.id.image_app_link_qrcode);
    // The app's QR image loads asynchronously. It counts as loaded once it is visible and has a
    // drawable, and the error view must stay hidden.
    MainLooper.idleUntil("the app's QR code", () -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null);
    assertEquals(View.GONE, view(card, R.id.qr_code_error).getVisibility());
  }
}
