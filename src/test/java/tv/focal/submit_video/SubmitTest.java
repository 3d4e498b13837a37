/*
 * Robolectric tests of the submit-video screens: the submit home's channel carousel, its
 * pick-video button, and the records pager page with its per-channel detail list. Each test seeds
 * users, channels and contents through `backend`. It may set the home's current channel in
 * `HomeStateStore`, then opens the submit home through `SubmitVideoModule` and waits on the main
 * looper or on frames until the views show the seeded data. `setUp` gives every test a started
 * backend, a fresh app and a signed-in user. `tearDown` clears the shared current channel and
 * stops the backend.
 */
package tv.focal.submit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tv.focal.album.ui.BoxingActivity;
import tv.focal.album.ui.VideoPreviewActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.modules.submit_video.SubmitVideoModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.home.HomeActivityTest;
import tv.focal.profile.Session;
import tv.focal.submit_video.ui.SubmitDetailsActivity;
import tv.focal.submit_video.ui.SubmitHomeActivity;
import tv.focal.testing.App;
import tv.focal.testing.Frames;
import tv.focal.testing.MainLooper;

/** Submitting a video to a channel from the submit home, and my submission records. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
  /**
   * Started anew in `setUp` and stopped in `tearDown`, so data seeded in one test never reaches
   * another.
   */
  private FocalBackend backend;
  /**
   * User id returned by signing in; contents added under this id are the ones the records page
   * lists as mine.
   */
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000071");
  }

  @After
  public void tearDown() {
    // `HomeStateStore.INSTANCE` is a single shared store, so a channel set by one test would
    // otherwise still be current in the next.
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    backend.stop();
  }

  /** The channel that the home plays, as the home keeps it. */
  private static Channel watching(long id, String name, boolean open) {
    // Both `enable_channel` and `allow_other_upload` take the `open` flag, e.g. `watching(5, "a",
    // true)` parses `{"id":5,"name":"a","enable_channel":true,"allow_other_upload":true}`. The
    // name is pasted in as is, so it must hold no quote or backslash.
    return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"enable_channel\":" + open
        + ",\"allow_other_upload\":" + open + "}", Channel.class);
  }

  private SubmitHomeActivity openSubmitHome() {
    // A bare `BaseActivity` serves as the context the submit home is launched from; `started` then
    // returns the activity that launch began.
    SubmitVideoModule.getService().launchSubmitVideoHome(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return started(SubmitHomeActivity.class);
  }

  @Test
  public void theChannelsThatTakeSubmissionsAreOfferedAndPickingAVideoOpensTheAlbum() {
    int owner = backend.users.addUser("13800000072", "x");
    long current = backend.profile.addChannel(owner, "一号台", "2001");
    long open = backend.profile.addChannel(owner, "二号台", "2002");
    long closed = backend.profile.addChannel(owner, "三号台", "2003");
    backend.uploads.openForSubmissions(current);
    backend.uploads.openForSubmissions(open);
    // The closed channel is watched too but never opened for submissions, so it is left out of the
    // six items counted below.
    HomeActivityTest.watchInHome(backend, closed, open, current);
    HomeStateStore.INSTANCE.setCurrentChannel(watching(current, "一号台", true));

    SubmitHomeActivity home = openSubmitHome();
    assertEquals("一号台", ((TextView) view(home, R.id.tv_channel_name)).getText().toString());
    RecyclerView channels = (RecyclerView) view(home, R.id.rv_submit_channel);
    // the two open channels, the current one first, between two blank places at each end
    MainLooper.idleUntil("the channels", () -> channels.getAdapter() != null);
    assertEquals(6, channels.getAdapter().getItemCount());
    assertTrue(view(home, R.id.btn_pick_video).isEnabled());
    // a swipe: the channels off the centre shrink, and stay at least 80% opaque
    channels.scrollBy(1, 0);
    // Every child still laid out after the one-pixel scroll is checked, not just the centred one.
    for (int i = 0; i < channels.getChildCount(); i++) {
      assertTrue(channels.getChildAt(i).getAlpha() >= 0.8f);
    }

    click(home, R.id.btn_pick_video);
    BoxingActivity album = started(BoxingActivity.class);
    // The album is asked for videos only, through the `type` extra.
    assertEquals("VIDEO", album.getIntent().getStringExtra("type"));
  }

  @Test
  public void noVideoIsPickedWhileNoChannelIsChosen() {
    // This channel is watched in the home but not opened for submissions, and no current channel
    // is set, so the list ends up empty.
    HomeActivityTest.watchInHome(backend, backend.profile.addChannel(backend.users.addUser("13800000077", "x"), "二号台", "2007"));
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    SubmitHomeActivity home = openSubmitHome();
    MainLooper.idleUntil("the empty list", () -> view(home, R.id.empty_result_view).getVisibility() == View.VISIBLE);
    click(home, R.id.btn_pick_video);
    // No pending started activity means the click launched nothing.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void aChannelThatTakesNoSubmissionsCannotBePickedFor() {
    long closed = backend.profile.addChannel(backend.users.addUser("13800000073", "x"), "三号台", "2004");
    HomeStateStore.INSTANCE.setCurrentChannel(watching(closed, "三号台", false));

    SubmitHomeActivity home = openSubmitHome();
    MainLooper.idleUntil("the empty list", () -> view(home, R.id.empty_result_view).getVisibility() == View.VISIBLE);
    // The current channel is passed with `open` false, so the button stays disabled even though a
    // channel is set.
    assertTrue(!view(home, R.id.btn_pick_video).isEnabled());
  }

  @Test
  public void myRecordsListMyChannelsAndARecordShowsItsVideos() {
    long channel = backend.profile.addChannel(backend.users.addUser("13800000074", "x"), "投稿台", "2005");
    backend.profile.addContent(me, channel, "开业视频", 2);
    // A second user's video in the same channel; the detail list below still holds only one item,
    // the signed-in user's.
    backend.profile.addContent(backend.users.addUser("13800000075", "x"), channel, "别人的视频", 2);

    SubmitHomeActivity home = openSubmitHome();
    ((ViewPager) view(home, R.id.vp_submit_home)).setCurrentItem(1);
    RecyclerView records = (RecyclerView) view(home, R.id.rv_record);
    // Both contents share one channel, so my records show a single row.
    MainLooper.idleUntil("my records", () -> records.getChildCount() == 1);
    View record = records.getChildAt(0);
    assertEquals("投稿台", ((TextView) record.findViewById(R.id.tv_channel_name)).getText().toString());

    click(record.findViewById(R.id.iv_channel_bac));
    SubmitDetailsActivity detail = started(SubmitDetailsActivity.class);
    RecyclerView videos = (RecyclerView) view(detail, R.id.rv_record);
    MainLooper.idleUntil("the record's videos", () -> videos.getChildCount() == 1);
    assertEquals("开业视频", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_submit_nick_name)).getText().toString());
  }

  @Test
  public void aRecordStillStartsWithItsFirstVideosWhenComingBackFromAPreviewAfterTheNextPage() {
    long channel = backend.profile.addChannel(backend.users.addUser("13800000076", "x"), "投稿台", "2006");
    // Twenty-one videos: the first page holds twenty, and the twenty-first arrives only with the
    // next page.
    for (int i = 1; i <= 21; i++) {
      backend.profile.addContent(me, channel, "视频" + i, 2);
    }

    SubmitHomeActivity home = openSubmitHome();
    ((ViewPager) view(home, R.id.vp_submit_home)).setCurrentItem(1);
    RecyclerView records = (RecyclerView) view(home, R.id.rv_record);
    MainLooper.idleUntil("my records", () -> records.getChildCount() == 1);
    click(records.getChildAt(0).findViewById(R.id.iv_channel_bac));
    // The controller is kept so the detail's lifecycle can be driven by hand around the preview.
    ActivityController<SubmitDetailsActivity> detail = App.startedController(SubmitDetailsActivity.class);
    RecyclerView videos = (RecyclerView) view(detail.get(), R.id.rv_record);
    MainLooper.idleUntil("the first page", () -> videos.getAdapter().getItemCount() == 20);
    // a swipe up to the end of the list
    videos.smoothScrollToPosition(19);
    // The smooth scroll moves frame by frame, so this waits on frames until the scroll has pulled
    // in the second page.
    Frames.idleUntil("the next page", () -> videos.getAdapter().getItemCount() == 21);

    click(videos.getChildAt(0));
    VideoPreviewActivity preview = started(VideoPreviewActivity.class);
    // Mimics leaving the detail for the preview and coming back: pause and stop the detail, finish
    // the preview, then restart and resume the detail.
    detail.pause().stop();
    preview.finish();
    detail.restart().resume();
    // A count other than 21 shows the list was reloaded after the return, rather than still
    // holding both pages.
    MainLooper.idleUntil("the videos again", () -> videos.getAdapter().getItemCount() != 21);
    videos.scrollToPosition(0);
    // After the jump to the top, position 0 has a view holder only once a layout pass has run.
    Frames.idleUntil("the top of the list", () -> videos.findViewHolderForAdapterPosition(0) != null);
    // Position 0 must hold the first video seeded, so the reload began again from the first page.
    assertEquals("视频1", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_submit_nick_name)).getText().toString());
  }
}
