/*
 * Records a video from the home and posts it to the channel currently being watched, and checks
 * the filter sheet of the recording page. setUp signs in a viewer, creates a channel owned by a
 * second user, opens it to submissions and makes it the current channel in HomeStateStore. The
 * first test records for two seconds of looper time and registers decoder metadata for the file.
 * It then runs the queued upload service by hand and expects one post in the channel and one video
 * on the profile page. The second test opens the filter sheet, sends the activity to the
 * background and back, and checks the list and its first thumbnails.
 */
package tv.focal.aiyacamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import tv.focal.aiyacamera.fragment.CameraFilterDialogFragment;
import tv.focal.aiyacamera.mycamerarender.PreviewActivity;
import tv.focal.aiyacamera.mycamerarender.RecordActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.modules.aiyacamera.AIYACameraIntent;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.profile.MyProfileActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;
import tv.focal.upload.FileUploadService;

/** Recording a video from the home's panel and posting it to the channel being watched. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
  private FocalBackend backend;
  /**
   * The id of the channel created in setUp; posts are read back from the backend by this id.
   */
  private long channel;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Session.signIn(backend, "13800000101");
    channel = backend.profile.addChannel(backend.users.addUser("13800000102", "x"), "直播台", "4001");
    backend.uploads.openForSubmissions(channel);
    // The current channel is built from JSON holding only its id and name.
    HomeStateStore.INSTANCE.setCurrentChannel(new Gson().fromJson("{\"id\":" + channel + ",\"name\":\"直播台\"}", Channel.class));
  }

  @After
  public void tearDown() {
    // The store's current channel lives on past the test, so it is cleared before the backend goes
    // away.
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    backend.stop();
  }

  @Test
  public void aRecordedVideoIsPostedFromItsPreview() {
    AIYACameraIntent.launchRecord(Robolectric.buildActivity(BaseActivity.class).setup().get());
    RecordActivity record = started(RecordActivity.class);
    // The first click on the progress control starts recording, two seconds of main-looper time
    // pass, and the second click stops it.
    click(record, R.id.record_progress);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    click(record, R.id.record_progress);

    PreviewActivity preview = started(PreviewActivity.class);
    String path = preview.getIntent().getStringExtra(PreviewActivity.BUNDLE_CAMERA_PREVIEW_URL);
    // Recording leaves a real file at the path the preview was started with.
    assertTrue(new File(path).isFile());
    // the device's decoder describes the recorded file
    DataSource source = DataSource.toDataSource(path);
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

    click(preview, R.id.click_to_next);
    // Going on from the preview finishes it immediately; the upload carries on in a service.
    assertTrue(preview.isFinishing());
    // A one-element array lets the lambda hand back the service intent it took from the queue.
    android.content.Intent[] started = {null};
    MainLooper.idleUntil("the upload service", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
    Robolectric.buildService(FileUploadService.class, started[0]).create().startCommand(0, 1);
    // The post has arrived once the backend lists exactly one title for the channel.
    MainLooper.idleUntil("the post", () -> backend.uploads.titlesIn(channel).size() == 1);

    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyProfileActivity page = started(MyProfileActivity.class);
    RecyclerView videos = (RecyclerView) view(page, tv.focal.profile.R.id.upload_content_recycler_view);
    // The profile page's upload list must show exactly that one video.
    MainLooper.idleUntil("my videos", () -> videos.getChildCount() == 1);
  }

  @Test
  public void theFilterSheetListsTheFiltersWithTheirThumbnails() {
    AIYACameraIntent.launchRecord(Robolectric.buildActivity(BaseActivity.class).setup().get());
    // The controller is kept so that the activity's lifecycle can be driven later in the test.
    ActivityController<RecordActivity> controller = App.startedController(RecordActivity.class);
    RecordActivity record = controller.get();
    click(record, R.id.image_record_filter);
    CameraFilterDialogFragment[] sheet = {null};
    // The sheet is found by its tag, and the wait also covers its dialog being created, since the
    // list lives in the dialog.
    MainLooper.idleUntil("the filter sheet", () -> (sheet[0] = (CameraFilterDialogFragment)
        record.getSupportFragmentManager().findFragmentByTag(CameraFilterDialogFragment.TAG)) != null && sheet[0].getDialog() != null);
    RecyclerView filters = sheet[0].getDialog().findViewById(R.id.recycler_view_camera_filter);
    MainLooper.idleUntil("the filters", () -> filters.getChildCount() >= 3);
    // the app goes to the background and comes back with the sheet open
    controller.pause().stop().restart().start().resume();
    MainLooper.idleUntil("the sheet back", () -> sheet[0].isResumed());

    // The adapter holds all 27 filters, though only some of them are laid out as children.
    assertEquals(27, filters.getAdapter().getItemCount());
    String[] first = {"noeffect", "chunzhen", "qingxi"};
    for (int i = 0; i < first.length; i++) {
      View item = filters.getChildAt(i);
      assertEquals(first[i], ((TextView) item.findViewById(R.id.title_text)).getText().toString());
      // A DrawableImageViewTarget wrapped around the image view reads back the Glide request
      // already stored on that view, so the test can wait for the thumbnail load to complete.
      Request thumbnail = new DrawableImageViewTarget(item.findViewById(R.id.image_filter)).getRequest();
      MainLooper.idleUntil("the thumbnail of " + first[i], thumbnail::isComplete);
    }
  }
}
