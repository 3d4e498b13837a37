/*
 * Tests ContributorListActivity, the monthly contributor board of the current channel, against a
 * FocalBackend with a signed-in user. Danmaku counts are added per user and month. A board is
 * opened through ContributorIntent.launchContributorList, and the test then idles the main looper
 * until its list has the expected size. pickMonth switches months through the six-entry selector,
 * and nameAt reads a row after forcing layout. One test keeps the ActivityController so it can
 * stop and restart the board around the help page and check that the chosen month survives.
 */
package tv.focal.contributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.startedController;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.alibaba.android.arouter.launcher.ARouter;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.contributor.ContributorIntent;
import tv.focal.base.modules.contributor.IContributorProvider;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The channel's monthly contributor board that the home's overlay opens. */
@RunWith(RobolectricTestRunner.class)
public class ContributorListTest {
  private FocalBackend backend;
  private int uid;
  private long channelId;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    uid = backend.users.addUser("13800000050", "secret123");
    UserDomain user = new UserDomain();
    user.setId(uid);
    user.setTel("13800000050");
    // The token comes from the backend's signIn for this uid rather than from a fixed string.
    user.setToken(backend.users.signIn(uid));
    UserUtil.getInstance().setUp(user);
    channelId = backend.channels.addChannel("老王面馆", 1, 31.23, 121.47, "");
    Channel channel = new Channel();
    channel.setId(channelId);
    // Only the id is set on the current channel.
    HomeStateStore.INSTANCE.setCurrentChannel(channel);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private ContributorListActivity openBoard() {
    return openBoardController().get();
  }

  private ActivityController<ContributorListActivity> openBoardController() {
    // The channel id is narrowed to int for the launcher, so the test depends on it fitting in an
    // int.
    ContributorIntent.launchContributorList(Robolectric.buildActivity(BaseActivity.class).setup().get(), (int) channelId);
    return startedController(ContributorListActivity.class);
  }

  /** Opens the month selector and picks the month that many months back. */
  private static void pickMonth(ContributorListActivity board, int monthsBack) {
    // The selector must list six months. Position 0 is taken as this month, so a monthsBack of 1
    // picks last month. The list is laid out first so that its rows exist before the click.
    click(board, R.id.text_contribution_board_select);
    RecyclerView months = (RecyclerView) view(board, R.id.recycler_view_select_month);
    assertEquals(6, months.getAdapter().getItemCount());
    months.measure(0, 0);
    months.layout(0, 0, 1000, 2000);
    click(months.getChildAt(monthsBack));
  }

  private static String nameAt(RecyclerView list, int position) {
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    // position counts laid-out children. It matches the adapter position only while every row fits
    // within the 2000-pixel layout.
    return ((TextView) list.getChildAt(position).findViewById(R.id.text_name)).getText().toString();
  }

  @Test
  public void theBoardRanksThisMonthsContributorsAndAnotherMonthCanBeChosen() {
    DateTime now = DateTime.now();
    DateTime before = now.minusMonths(1);
    // Two contributors this month have 30 and 50 danmaku, and one last month has 5. The board must
    // put the higher count first, so 小李 with 50 leads.
    backend.channels.addDanmaku(channelId, 7, "小王", now.getYear(), now.getMonthOfYear(), 30);
    backend.channels.addDanmaku(channelId, 8, "小李", now.getYear(), now.getMonthOfYear(), 50);
    backend.channels.addDanmaku(channelId, 9, "老张", before.getYear(), before.getMonthOfYear(), 5);
    ContributorListActivity board = openBoard();

    RecyclerView list = (RecyclerView) view(board, R.id.video_contributors);
    MainLooper.idleUntil("this month's board", () -> list.getAdapter().getItemCount() == 2);
    assertEquals("小李", nameAt(list, 0));
    assertEquals("小王", nameAt(list, 1));

    pickMonth(board, 1);
    MainLooper.idleUntil("last month's board", () -> list.getAdapter().getItemCount() == 1);
    assertEquals("老张", nameAt(list, 0));
    // The selector title changes to show the chosen month's number.
    assertEquals(String.format("贡献榜 (%d月)", before.getMonthOfYear()),
        ((TextView) view(board, R.id.text_contribution_board_select)).getText().toString());
  }

  @Test
  public void theChosenMonthsBoardStaysAfterComingBackFromTheHelp() {
    DateTime now = DateTime.now();
    DateTime before = now.minusMonths(1);
    backend.channels.addDanmaku(channelId, 8, "小李", now.getYear(), now.getMonthOfYear(), 50);
    backend.channels.addDanmaku(channelId, 9, "老张", before.getYear(), before.getMonthOfYear(), 5);
    ActivityController<ContributorListActivity> atBoard = openBoardController();
    ContributorListActivity board = atBoard.get();
    RecyclerView list = (RecyclerView) view(board, R.id.video_contributors);
    pickMonth(board, 1);
    MainLooper.idleUntil("last month's board", () -> list.getAdapter().getItemCount() == 1 && "老张".equals(nameAt(list, 0)));

    click(board, R.id.text_problem);
    ProblemsActivity help = started(ProblemsActivity.class);
    // The board is paused and stopped while the help page covers it, then restarted after the
    // help's back button. The request count taken before the restart lets the wait detect the
    // reload.
    atBoard.pause().stop();
    click(help, R.id.image_back);
    int asked = backend.requestCount();
    atBoard.restart().resume();
    // Two more requests mark the reload as finished. The title and the list must still show last
    // month afterwards.
    MainLooper.idleUntil("the board again", () -> backend.requestCount() >= asked + 2);
    assertEquals(String.format("贡献榜 (%d月)", before.getMonthOfYear()),
        ((TextView) view(board, R.id.text_contribution_board_select)).getText().toString());
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("老张", nameAt(list, 0));
  }

  @Test
  public void myOwnPlaceShowsBelowTheBoard() {
    DateTime now = DateTime.now();
    backend.channels.addDanmaku(channelId, 8, "小李", now.getYear(), now.getMonthOfYear(), 50);
    // The signed-in user is also a contributor, with 12 danmaku. That count must show in the
    // own-place row below the board.
    backend.channels.addDanmaku(channelId, uid, "我", now.getYear(), now.getMonthOfYear(), 12);
    ContributorListActivity board = openBoard();

    View mine = view(board, R.id.cl_my_contribution);
    MainLooper.idleUntil("my place", () -> mine.getVisibility() == View.VISIBLE);
    assertEquals("12次弹幕", ((TextView) view(board, R.id.text_my_monthly_danmaku)).getText().toString());
  }

  @Test
  public void aMonthWithoutContributorsSaysSo() {
    ContributorListActivity board = openBoard();
    View empty = view(board, R.id.empty_result_view);
    // With no danmaku added, this month's board is empty and the empty view shows its hint.
    MainLooper.idleUntil("the empty board", () -> empty.getVisibility() == View.VISIBLE);
    assertEquals("本月还没有贡献者", ((TextView) view(board, R.id.text_view_hint)).getText().toString());
  }

  @Test
  public void theHelpOpensFromTheBoardAndTheModuleIsThere() {
    ContributorListActivity board = openBoard();
    click(board, R.id.text_problem);
    started(ProblemsActivity.class);
    // ARouter must resolve the contributor module's provider, or this returns null and the test
    // fails.
    assertNotNull(ARouter.getInstance().navigation(IContributorProvider.class));
  }
}
