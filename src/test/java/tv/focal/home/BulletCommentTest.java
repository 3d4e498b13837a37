package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.signIn;
import static tv.focal.home.HomeActivityTest.waitFor;

import backend.FocalBackend;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.danmaku.RecordDanmakuView;
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.HomeSessionBridge;
import tv.focal.testing.App;

/** Bullet comments on the channel home: typed in the overlay, or spoken; another viewer's, from the chat room. */
@RunWith(RobolectricTestRunner.class)
public class BulletCommentTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  @Test
  public void aTypedCommentReachesTheBackendAndAnEmptySpokenOneIsRefused() {
    long channel = backend.home.addChannel("8201", "五台");
    backend.play.play(channel, "regular", "http://media.example/5.mp4");
    signIn(backend, "13800000092");
    HomeActivity home = homeOn(backend, channel);

    // speech that recognised nothing
    ((RecordDanmakuView) App.view(home, R.id.home_content_record_danmaku)).finishListen("");
    ContentItemManager manager = (ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class);
    manager.getContentViews().getOverlayViews().onSendBarrage.onSendBarrage("真好看");
    waitFor("the comment", () -> !backend.home.barrages(channel).isEmpty());
    assertEquals(Collections.singletonList("真好看"), backend.home.barrages(channel));
  }

  @Test
  public void anotherViewersCommentComesThroughTheChatRoom() {
    long channel = backend.home.addChannel("8202", "六台");
    backend.play.play(channel, "regular", "http://media.example/6.mp4");
    signIn(backend, "13800000094");
    HomeActivity home = homeOn(backend, channel);

    backend.home.sendBarrage(channel, backend.users.addUser("13800000095", "x"), "你好", 50, 50);
    DanmakuView floating = (DanmakuView) App.view(home, R.id.home_content_floating_danmaku);
    waitFor("the comment on screen", () -> floating.getDanmakus().stream().anyMatch(d -> "你好".equals(String.valueOf(d.text))));
  }
}
