/*
 * Tests publishing a picked video. The publish screen gets the file path and the channel id, and
 * its upload button checks the title and starts FileUploadService. The test then runs that service
 * itself, since Robolectric only records service starts. setUp signs in and calls playing, which
 * makes a channel that takes submissions, puts it into the home store and reports a connected
 * Wi-Fi network. recordedVideo makes a file whose metadata the shadowed retriever reports. These
 * helpers are public and static so that other tests can set up the same state.
 */
package tv.focal.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.modules.upload.UploadModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.profile.MyProfileActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Publishing a picked video with a title: the upload queue puts it to storage and the channel lists it. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {
  private FocalBackend backend;
  private long channel;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Session.signIn(backend, "13800000091");
    channel = playing(backend);
  }

  /** A channel that takes submissions plays at the home, on Wi-Fi; its id. */
  public static long playing(FocalBackend backend) {
    // The channel belongs to another user and is opened for submissions, so the signed-in user can
    // upload to it.
    long channel = backend.profile.addChannel(backend.users.addUser("13800000092", "x"), "投稿台", "3001");
    backend.uploads.openForSubmissions(channel);
    // The home store's channel gets only an id and a name.
    HomeStateStore.INSTANCE.setCurrentChannel(new Gson().fromJson("{\"id\":" + channel + ",\"name\":\"投稿台\"}", Channel.class));
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // The shadowed connectivity reports a connected Wi-Fi network as the active one, so any
    // network check in the app sees Wi-Fi.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    return channel;
  }

  @After
  public void tearDown() {
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    backend.stop();
  }

  /** A video file of the device, as its decoder describes it. */
  public static String recordedVideo(String name) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The bytes only make the file exist; what the app learns about the video comes from the
      // metadata registered below for this path.
      out.write("a short clip".getBytes("UTF-8"));
    }
    DataSource source = DataSource.toDataSource(file.getAbsolutePath());
    // Registers 720 × 1280, rotation 0, 5000 ms and video/mp4 as what MediaMetadataRetriever
    // returns for this data source under Robolectric.
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
    return file.getAbsolutePath();
  }

  /** The system runs the upload service that the app started. */
  public static void runUploadService() {
    Intent[] started = {null};
    // The condition stores the next recorded service start as it checks, and the wait ends at the
    // first one, which is then handed to buildService.
    MainLooper.idleUntil("the upload service", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
    // create and then startCommand, with flags 0 and start id 1, run the service as the system
    // would after a startService.
    Robolectric.buildService(FileUploadService.class, started[0]).create().startCommand(0, 1);
  }

  private PublishVideoActivity openPublish(String path) {
    // The path list holds one file, and the channel is the one setUp made; subscribe with no
    // consumer lets the launch run and drops its result.
    UploadModule.getService().launchPublish(Robolectric.buildActivity(BaseActivity.class).setup().get(),
        new ArrayList<>(Collections.singletonList(path)), channel).subscribe();
    return started(PublishVideoActivity.class);
  }

  @Test
  public void aTitledVideoIsUploadedAndShowsInMyUploadedVideos() throws Exception {
    PublishVideoActivity publish = openPublish(recordedVideo("clip.mp4"));
    type(publish, R.id.edit_title, "开业视频");
    click(publish, R.id.upload);
    runUploadService();
    // The publish screen finishing marks the upload as done.
    MainLooper.idleUntil("the upload", publish::isFinishing);
    assertEquals(publish.getString(R.string.upload_success), toast());

    // The upload is then checked from the user's side: my page must list it under the typed title.
    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyProfileActivity page = started(MyProfileActivity.class);
    RecyclerView videos = (RecyclerView) view(page, tv.focal.profile.R.id.upload_content_recycler_view);
    MainLooper.idleUntil("my videos", () -> videos.getChildCount() == 1);
    assertEquals("开业视频", ((TextView) videos.getChildAt(0).findViewById(tv.focal.profile.R.id.text_content_title)).getText().toString());
  }

  @Test
  public void aVideoWithoutATitleIsNotUploaded() throws Exception {
    PublishVideoActivity publish = openPublish(recordedVideo("untitled.mp4"));
    // A title of spaces only counts as empty.
    type(publish, R.id.edit_title, "  ");
    click(publish, R.id.upload);
    assertEquals("标题不得为空", toast());
    // No service start was recorded, so nothing was queued for upload; freshStart cleared the
    // earlier starts, so the check sees only this test's.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }
}
