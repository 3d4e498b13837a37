/*
 * Covers the ad media library, from picking a device photo through uploading it under a name to
 * finding it in the history list. setUp writes a small PNG into the cache and registers OnePhoto
 * as the media provider, so the album screen sees exactly that file. The test uploads the photo
 * from the deal screen's image page, names it, and checks the stored bytes against the file. It
 * then opens the library from the next image slot and expects the named picture as the only entry.
 */
package tv.focal.adv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static tv.focal.adv.AdvTesting.clickItem;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.adv.order_account_old.UploadVpFragment;
import tv.focal.adv.ui.adv_history.AdvHistoryActivity;
import tv.focal.album.AlbumTest;
import tv.focal.album.ui.BoxingActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;
import tv.focal.upload.PublishVideoTest;

/** The ad media library: a picture from the device uploaded with a name, then there to reuse. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
  /**
   * Static because Robolectric creates the OnePhoto provider from its class, so the provider can
   * only reach the path through a static field.
   */
  private static String photo;
  private FocalBackend backend;

  /** The device's media store: one photo. */
  public static class OnePhoto extends AlbumTest.DeviceMedia {
    /**
     * Answers every query with the columns the caller asked for, but adds a row only for external
     * images, so video and other queries come back empty.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(projection);
      if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
        // Id, path and file size; these three values must line up with the columns of the album's
        // projection.
        cursor.addRow(new Object[] {"1", photo, String.valueOf(new File(photo).length())});
      }
      return cursor;
    }
  }

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // The shop and SCREEN-9 give the test a deal screen to open.
    long shop = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 1, 500, 300);
    backend.advOrders.addScreen(shop, "SCREEN-9");
    // The photo lives in the app's cache dir, so the file is readable by its absolute path.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // A 4×3 PNG keeps the file small while still being a real image whose bytes can be compared
      // after upload.
      Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Set before the provider is registered, so the first query already sees the path.
    photo = file.getAbsolutePath();
    // Registers OnePhoto under the "media" authority, the one MediaStore URIs use.
    Robolectric.setupContentProvider(OnePhoto.class, "media");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void aPhotoUploadedWithANameIsStoredAndShownInTheLibrary() throws Exception {
    AdvTransactActivity deal = AdvTesting.scannedScreen(AdvTesting.adHome(backend, "13800000060"), "SCREEN-9");
    // Switches the deal screen to its image tab, so the image page exists.
    click(deal, R.id.tab_order_image);
    RecyclerView images = imagesOf(deal);
    clickItem(images, 1, 0, 0);
    // The choose-material dialog is found by its tag; "from album" opens the album screen.
    click(dialog(deal, "tag_fragment_choose_adv").findViewById(R.id.tv_from_album));
    BoxingActivity album = App.started(BoxingActivity.class);
    RecyclerView media = album.findViewById(R.id.media_recycleview);
    // The album loads the media asynchronously, so the test waits for the single photo.
    MainLooper.idleUntil("the photo", () -> media.getChildCount() == 1);
    click(media.getChildAt(0));

    // Runs the upload service by hand, because it is not started on its own in the test.
    PublishVideoTest.runUploadService();
    View naming = dialog(deal, "tag_name_file_dialog");
    ((EditText) naming.findViewById(R.id.editFileName)).setText("开业海报");
    click(naming.findViewById(R.id.btnNext));
    // The upload is stored under its name only after the naming dialog is confirmed, so the test
    // waits for that name to have a URL.
    MainLooper.idleUntil("the named upload", () -> backend.adv.urlOf("开业海报") != null);
    String url = backend.adv.urlOf("开业海报");
    // The stored object must be byte-for-byte the file on disk; its key is the part of the URL
    // after the first colon.
    assertArrayEquals(Files.readAllBytes(new File(photo).toPath()),
        backend.object(url.substring(url.indexOf(':') + 1)));

    // the new picture is chosen at once, and the library offers it for the next ad
    clickItem(images, 2, 0, 0);
    // "From history" opens the library screen.
    click(dialog(deal, "tag_fragment_choose_adv").findViewById(R.id.tv_from_history));
    RecyclerView items = App.started(AdvHistoryActivity.class).findViewById(R.id.recycler_view);
    // A one-element array, because the lambda below cannot assign a local variable.
    TextView[] name = {null};
    MainLooper.idleUntil("the library", () -> {
      // The list is measured and laid out at a fixed 1080×1920 on every poll, because without a
      // layout pass findViewHolderForAdapterPosition returns null.
      items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      items.layout(0, 0, 1080, 1920);
      RecyclerView.ViewHolder first = items.findViewHolderForAdapterPosition(0);
      name[0] = first == null ? null : first.itemView.findViewById(R.id.tv_name);
      // The library must hold exactly one item, the photo just uploaded, and its row must be
      // bound.
      return items.getAdapter().getItemCount() == 1 && name[0] != null;
    });
    assertEquals("开业海报", name[0].getText().toString());
  }

  /** The image page of the deal screen's media library. */
  private static RecyclerView imagesOf(AdvTransactActivity deal) {
    // The deal screen hosts several UploadVpFragment pages; the image page is the one whose "type"
    // argument is 1.
    for (Fragment f : deal.getSupportFragmentManager().getFragments()) {
      if (f instanceof UploadVpFragment && f.getArguments().getInt("type") == 1) {
        return f.requireView().findViewById(R.id.recycler_view);
      }
    }
    // Fails the test when the image page was never created.
    throw new AssertionError("no image page");
  }
}
