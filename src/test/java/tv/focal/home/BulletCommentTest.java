/*
 * Presses and holds the record view on a channel home, with touch events sent through the activity
 * and the speech recognizer given the words to return. It then checks what reaches the backend's
 * bullet comments or the floating danmaku view. The press helpers put a finger down at the view's
 * centre, run the main looper past the long-press timeout, optionally flick downward, and lift.
 * Each test adds a channel, plays it and signs a user in, and the tests that speak grant audio
 * recording before the home opens. tearDown closes the home before the backend stops.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.waitFor;
import static tv.focal.profile.Session.signIn;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import backend.FocalBackend;
import com.iflytek.cloud.SpeechRecognizer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView;
import tv.focal.testing.App;

/** Bullet comments on the channel home: spoken on a long press; another viewer's, from the chat room. */
@RunWith(RobolectricTestRunner.class)
public class BulletCommentTest {
  /**
   * Started anew for each test and stopped after the home is closed.
   */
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

  /** A finger held on the view while the user says the words (null: says nothing), then lifted. */
  private static void holdAndSay(HomeActivity home, View view, String words) {
    holdSayAndLift(home, view, words, 0);
  }

  /** Like holdAndSay, the finger flicked that far down (px) in 20 ms before it is lifted. */
  private static void holdSayAndLift(HomeActivity home, View view, String words, float flickDown) {
    // getLocationInWindow gives window coordinates, the frame used by MotionEvents dispatched to
    // the activity. Each event is aimed at the view's centre.
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    // This DOWN time is passed to every event of the gesture, so they form one touch stream.
    long down = SystemClock.uptimeMillis();
    home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // The recognizer's answer is set before the looper runs, so it is in place by the time the
    // long press is handled.
    SpeechRecognizer.setNextSpeechForTest(words);
    // Runs 100 ms past the platform's long-press timeout so the press counts as long.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    long now = SystemClock.uptimeMillis();
    // Three moves 10 ms apart, for example flickDown 300 gives y, y + 150, then y + 300 within 20
    // ms.
    if (flickDown > 0) {
      home.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y, 0));
      home.dispatchTouchEvent(MotionEvent.obtain(down, now + 10, MotionEvent.ACTION_MOVE, x, y + flickDown / 2, 0));
      home.dispatchTouchEvent(MotionEvent.obtain(down, now + 20, MotionEvent.ACTION_MOVE, x, y + flickDown, 0));
    }
    // Lifted at the last move's time and place, which is the DOWN point when there is no flick.
    home.dispatchTouchEvent(MotionEvent.obtain(down, now + 20, MotionEvent.ACTION_UP, x, y + flickDown, 0));
  }

  @Test
  public void aSpokenCommentReachesTheBackendAndSpeechThatRecognisedNothingSendsNone() {
    long channel = backend.home.addChannel("8201", "五台");
    backend.play.play(channel, "regular", "http://media.example/5.mp4");
    signIn(backend, "13800000092");
    // Recording is allowed before the home opens.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    HomeActivity home = homeOn(backend, channel);
    View danmaku = App.view(home, R.id.home_content_record_danmaku);

    // Speech with no words comes first. After the second press only one comment is listed, which
    // shows the first press sent nothing.
    holdAndSay(home, danmaku, null);
    holdAndSay(home, danmaku, "真好看");
    waitFor("the comment", () -> !backend.home.barrages(channel).isEmpty());
    assertEquals(Collections.singletonList("真好看"), backend.home.barrages(channel));
  }

  @Test
  public void theSameWordsSpokenTwiceAreSentTwice() {
    long channel = backend.home.addChannel("8205", "九台");
    backend.play.play(channel, "regular", "http://media.example/9.mp4");
    signIn(backend, "13800000099");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    HomeActivity home = homeOn(backend, channel);
    View danmaku = App.view(home, R.id.home_content_record_danmaku);

    holdAndSay(home, danmaku, "再来一次");
    holdAndSay(home, danmaku, "再来一次");
    // Both identical texts arrive, so repeats are not folded into one.
    waitFor("the second comment", () -> backend.home.barrages(channel).size() == 2);
    assertEquals(Arrays.asList("再来一次", "再来一次"), backend.home.barrages(channel));
  }

  @Test
  public void aCommentCancelledByAFastFlickDownIsNotSent() {
    long channel = backend.home.addChannel("8204", "八台");
    backend.play.play(channel, "regular", "http://media.example/8.mp4");
    signIn(backend, "13800000098");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    HomeActivity home = homeOn(backend, channel);
    View danmaku = App.view(home, R.id.home_content_record_danmaku);

    // The 300 px flick over 20 ms cancels the first comment. The second press gives something to
    // wait for, and the list then holds only it.
    holdSayAndLift(home, danmaku, "不发了", 300);
    holdAndSay(home, danmaku, "发这条");
    waitFor("the second comment", () -> backend.home.barrages(channel).contains("发这条"));
    assertEquals(Collections.singletonList("发这条"), backend.home.barrages(channel));
  }

  @Test
  public void aSpokenCommentShowsOnTheSpeakersOwnHome() {
    long channel = backend.home.addChannel("8203", "七台");
    backend.play.play(channel, "regular", "http://media.example/7.mp4");
    signIn(backend, "13800000096");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    HomeActivity home = homeOn(backend, channel);

    holdAndSay(home, App.view(home, R.id.home_content_record_danmaku), "好热闹");
    DanmakuView floating = (DanmakuView) App.view(home, R.id.home_content_floating_danmaku);
    // The speaker sees their own comment in the floating view, matched by its text.
    waitFor("my comment on screen", () -> floating.getDanmakus().stream().anyMatch(d -> "好热闹".equals(String.valueOf(d.text))));
  }

  @Test
  public void anotherViewersCommentComesThroughTheChatRoom() {
    long channel = backend.home.addChannel("8202", "六台");
    backend.play.play(channel, "regular", "http://media.example/6.mp4");
    signIn(backend, "13800000094");
    HomeActivity home = homeOn(backend, channel);

    // The comment comes from a second user added straight to the backend. No audio permission is
    // needed because nothing is spoken.
    backend.home.sendBarrage(channel, backend.users.addUser("13800000095", "x"), "你好", 50, 50);
    DanmakuView floating = (DanmakuView) App.view(home, R.id.home_content_floating_danmaku);
    waitFor("the comment on screen", () -> floating.getDanmakus().stream().anyMatch(d -> "你好".equals(String.valueOf(d.text))));
  }
}
