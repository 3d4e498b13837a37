/*
 * Exercises the album picker and the video preview against a fake device media store registered
 * under the "media" authority. Image picks must hand the chosen photo back to the subscriber, and
 * a crop pick must go through uCrop and return the cropped output. A picked video is uploaded with
 * its title, leaving the album emits an empty pick, and my uploaded video can be deleted from its
 * preview. The static paths are read by the provider on each query, so a test assigns them before
 * the album opens. Deletion is checked twice: once against a stored video, and once after the
 * backend has taken it down.
 */
package tv.focal.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.album.ui.BoxingActivity;
import tv.focal.album.ui.UploadVideoActivity;
import tv.focal.album.ui.VideoPreviewActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.media.entity.ImageMedia;
import tv.focal.base.modules.album.MediaModule;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.profile.MyProfileActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;
import tv.focal.upload.PublishVideoTest;

/** Picking a photo from the device's media, and previewing and deleting my uploaded video. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
  private FocalBackend backend;
  /**
   * The backend id of the user signed in during setUp; the profile tests attach channels and
   * content to it.
   */
  private int me;

  /**
   * The path that the provider's single video row reports; the video test sets it before the album
   * queries.
   */
  private static String video;
  /**
   * The path of the newest photo row; the crop test points it at a real JPEG.
   */
  private static String newest = "/sdcard/DCIM/new.jpg";

  /** The device's media store: two photos, the newest first, and a video. */
  public static class DeviceMedia extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      // The cursor has the caller's projection as its columns. MatrixCursor requires each row to
      // have exactly that many values, which are given as id, path and size. Any other uri gets an
      // empty cursor.
      MatrixCursor cursor = new MatrixCursor(projection);
      if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
        cursor.addRow(new Object[] {"2", newest, "2048"});
        cursor.addRow(new Object[] {"1", "/sdcard/DCIM/old.jpg", "1024"});
      } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
        cursor.addRow(new Object[] {"3", video, "12"});
      }
      return cursor;
    }

    /**
     * The provider only answers queries: type and insert give null, and delete and update report
     * zero rows changed.
     */
    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000081");
    // Registering under the MediaStore authority routes the app's media queries to DeviceMedia.
    Robolectric.setupContentProvider(DeviceMedia.class, "media");
  }

  @After
  public void tearDown() {
    // The current channel is process-wide, so a channel set by one test must not carry into the
    // next.
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    backend.stop();
  }

  @Test
  public void aPickedPhotoComesBackToTheCaller() {
    List<ImageMedia> picked = new ArrayList<>();
    MediaModule.beginPickImage().pick(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe(picked::addAll);
    BoxingActivity album = started(BoxingActivity.class);
    RecyclerView media = (RecyclerView) view(album, R.id.media_recycleview);
    // Two image rows give two cells; the newest comes first, so cell 1 is the old photo.
    MainLooper.idleUntil("the photos", () -> media.getChildCount() == 2);

    click(media.getChildAt(1));
    assertEquals(1, picked.size());
    assertEquals("/sdcard/DCIM/old.jpg", picked.get(0).getPath());
    // The size comes from the provider's "1024" column, parsed into a number.
    assertEquals(1024, picked.get(0).getSize());
    assertTrue(album.isFinishing());
  }

  @Test
  public void aPhotoPickedForCroppingComesBackCropped() throws Exception {
    // A real 300 by 400 JPEG is written so that uCrop has an image it can decode and show.
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The newest row, cell 0, now points at that file.
    newest = photo.getPath();
    List<ImageMedia> picked = new ArrayList<>();
    MediaModule.pickImageSingleCrop().pick(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe(picked::addAll);
    BoxingActivity album = started(BoxingActivity.class);
    RecyclerView media = (RecyclerView) view(album, R.id.media_recycleview);
    MainLooper.idleUntil("the photos", () -> media.getChildCount() == 2);
    click(media.getChildAt(0));

    // In crop mode the pick starts uCrop instead of returning the photo.
    Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
    Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    assertTrue(output.getPath().endsWith(".png"));
    UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
    // The wait ends once the photo has been decoded into the crop view.
    MainLooper.idleUntil("the photo in the crop", () -> ((UCropView) view(uCrop, com.yalantis.ucrop.R.id.ucrop)).getCropImageView().getDrawable() != null);
    // uCrop writes the square crop there and answers (its crop can't run here: see CameraTest)
    shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    MainLooper.idleUntil("the cropped photo", () -> !picked.isEmpty());
    // The caller gets the crop output's path, not the original photo's.
    assertEquals(output.getPath(), picked.get(0).getPath());
    assertTrue(album.isFinishing());
  }

  @Test
  public void aPickedVideoIsPreviewedAndUploadedToThePlayingChannel() throws Exception {
    long channel = PublishVideoTest.playing(backend);
    // The provider's video row points at this file from here on.
    video = PublishVideoTest.recordedVideo("picked.mp4");
    MediaModule.beginPickVideo().pick(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe();
    BoxingActivity album = started(BoxingActivity.class);
    RecyclerView media = (RecyclerView) view(album, R.id.media_recycleview);
    MainLooper.idleUntil("the videos", () -> media.getChildCount() == 1);
    click(media.getChildAt(0));

    VideoPreviewActivity preview = started(VideoPreviewActivity.class);
    click(preview, R.id.image_select);
    UploadVideoActivity upload = started(UploadVideoActivity.class);
    type(upload, R.id.edit_title, "门店一角");
    click(upload, R.id.upload);
    PublishVideoTest.runUploadService();
    MainLooper.idleUntil("the upload", upload::isFinishing);
    // The typed title is the only one in the playing channel.
    assertEquals(Collections.singletonList("门店一角"), backend.uploads.titlesIn(channel));
  }

  @Test
  public void leavingTheAlbumPicksNothing() {
    List<String> posted = new ArrayList<>();
    // The subscription comes before the pick so that the empty emission is not missed.
    SelectImageSubject.getInstance().asObservable().subscribe(posted::add);
    MediaModule.beginPickImage().pick(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe();
    BoxingActivity album = started(BoxingActivity.class);
    album.onBackPressed();
    // Backing out of the album posts an empty string, which stands for no pick.
    MainLooper.idleUntil("the empty pick", () -> posted.contains(""));
    assertTrue(album.isFinishing());
  }

  @Test
  public void myUploadedVideoIsDeletedFromItsPreview() {
    // The channel and content both belong to me, so my profile lists the video.
    long channel = backend.profile.addChannel(me, "我的小店", "8101");
    long video = backend.profile.addContent(me, channel, "开业视频", 2);
    VideoPreviewActivity preview = openPreviewOfMyVideo();

    deleteFrom(preview);
    MainLooper.idleUntil("the deletion", () -> "删除成功".equals(toast()));
    assertTrue(preview.isFinishing());
    assertFalse(backend.uploads.stored(video));
  }

  @Test
  public void aVideoThatIsGoneAlreadyIsNotDeletedTwice() {
    long channel = backend.profile.addChannel(me, "我的小店", "8102");
    long video = backend.profile.addContent(me, channel, "开业视频", 2);
    VideoPreviewActivity preview = openPreviewOfMyVideo();
    // The video is taken down after its preview has opened, so the preview still offers deletion.
    backend.uploads.takeDown(video);

    deleteFrom(preview);
    // The backend refuses the deletion, and the preview stays open.
    MainLooper.idleUntil("the refusal", () -> "删除失败，请重试".equals(toast()));
    assertFalse(preview.isFinishing());
  }

  /**
   * Opens my profile page, waits for the upload list to fill and opens the first video's preview.
   */
  private VideoPreviewActivity openPreviewOfMyVideo() {
    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyProfileActivity page = started(MyProfileActivity.class);
    RecyclerView videos = (RecyclerView) view(page, tv.focal.profile.R.id.upload_content_recycler_view);
    MainLooper.idleUntil("my videos", () -> videos.getChildCount() > 0);
    click(videos.getChildAt(0));
    return started(VideoPreviewActivity.class);
  }

  /**
   * The select button opens a delete sheet. The loop keeps the last DialogFragment among the
   * fragments and waits until its view is inflated before clicking delete in it.
   */
  private static void deleteFrom(VideoPreviewActivity preview) {
    click(preview, R.id.image_select);
    DialogFragment[] sheet = {null};
    MainLooper.idleUntil("the delete sheet", () -> {
      for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
        sheet[0] = f instanceof DialogFragment ? (DialogFragment) f : sheet[0];
      }
      return sheet[0] != null && sheet[0].getView() != null;
    });
    click(sheet[0].getView().findViewById(R.id.delete_video));
  }
}
