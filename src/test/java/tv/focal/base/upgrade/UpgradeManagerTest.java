/*
 * Checks the upgrade flow end to end against a FocalBackend that is started before each test and
 * stopped after it. UpgradeManagerKt.checkUpgrade asks the backend for the published version and
 * shows the upgrade dialog fragment when that version is newer. A confirmed download is then
 * compared with the published package before the install prompt appears. Each test publishes a
 * version, runs a check on a BaseActivity, and idles the main looper until the expected effect.
 * When no dialog is expected, the backend's request count shows that the check has finished.
 */
package tv.focal.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import tv.focal.base.R;
import tv.focal.base.component.BaseActivity;
import tv.focal.testing.MainLooper;

/** The upgrade check: ResAPI.getAppVersionData against the backend, dialog, download, MD5. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
  /**
   * These are the published package bytes. The MD5 check compares the downloaded file with them,
   * so writing any other bytes makes the check fail.
   */
  private static final byte[] APK = "the new package".getBytes(StandardCharsets.UTF_8);

  private FocalBackend backend;
  private BaseActivity activity;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    // The permission is granted before the activity is built, so it is already held when any check
    // runs.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Returns null while no upgrade dialog fragment is attached. The tests poll this helper until it
   * becomes non-null, and later until it is null again after the dialog closes.
   */
  private DialogFragment upgradeDialog() {
    return (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(UpgradeDialogFragment.Companion.getTAG());
  }

  /**
   * Asserts that exactly one download is queued and returns its id. The MD5 test relies on this to
   * find the replacement download once the damaged one has been removed.
   */
  private static long onlyDownload(DownloadManager downloads) {
    try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    }
  }

  @Test
  public void aNewerVersionShowsTheUpgradeDialogOnlyOnceADay() {
    backend.publishVersion("android", "yiqishow", 1, "1.0", false, APK, "same version");
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    // No dialog is expected here, so the wait is on the first request reaching the backend.
    // Version 1 is treated as the installed version.
    MainLooper.idleUntil("the check of the installed version", () -> backend.requestCount() == 1);
    assertNull("no dialog for the installed version", upgradeDialog());

    backend.publishVersion("android", "yiqishow", 2, "1.1", false, APK, "修复了已知问题");
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    // Version 2 is newer, so this check shows the dialog, with the published notes as its content
    // text.
    MainLooper.idleUntil("the upgrade dialog", () -> upgradeDialog() != null);
    View view = upgradeDialog().requireView();
    assertEquals("修复了已知问题", ((TextView) view.findViewById(R.id.tv_upgrade_content)).getText().toString());
    assertTrue("an optional upgrade can be dismissed", upgradeDialog().isCancelable());
    assertEquals(View.VISIBLE, view.findViewById(R.id.bac_close).getVisibility());
    view.findViewById(R.id.bac_close).performClick();
    MainLooper.idleUntil("the dialog to close", () -> upgradeDialog() == null);

    // This is the third request overall. The optional dialog was already closed on the same day,
    // so the check reaches the backend but shows nothing.
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    MainLooper.idleUntil("the second check", () -> backend.requestCount() == 3);
    assertNull("an optional upgrade is offered once a day", upgradeDialog());
  }

  @Test
  public void aForcedUpgradeCantBeDismissedAndItsDownloadIsCheckedByMd5() throws Exception {
    backend.publishVersion("android", "yiqishow", 2, "1.1", true, APK, "必须更新");
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    MainLooper.idleUntil("the upgrade dialog", () -> upgradeDialog() != null);
    View view = upgradeDialog().requireView();
    // A forced upgrade gives a dialog that can't be cancelled and whose close button is gone, so
    // confirming is the only way out.
    assertFalse(upgradeDialog().isCancelable());
    assertEquals(View.GONE, view.findViewById(R.id.bac_close).getVisibility());

    view.findViewById(R.id.btn_confirm).performClick();
    MainLooper.idleUntil("the dialog to close", () -> upgradeDialog() == null);
    DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    ShadowDownloadManager shadowDownloads = shadowOf(downloads);
    long first = onlyDownload(downloads);
    DownloadManager.Request request = shadowDownloads.getRequest(first);
    // The download URL is the backend's files path followed by the app name and the version name.
    assertEquals(backend.url() + "/files/yiqishow_1.1.apk", shadowOf(request).getUri().toString());

    // the download finishes with other bytes than the published package: it is thrown away and fetched again
    File file = new File(shadowOf(request).getDestination().getPath());
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
    // Marking the request successful lets the next checkUpgrade see a finished download. That
    // check hashes the file, finds a mismatch and removes the request, and the wait below watches
    // for that removal.
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    MainLooper.idleUntil("a new download", () -> shadowDownloads.getRequest(first) == null);

    // this time the bytes match the MD5: the app offers to install
    DownloadManager.Request again = shadowDownloads.getRequest(onlyDownload(downloads));
    // The replacement download has a new id, so it is found through onlyDownload rather than by
    // reusing first.
    File second = new File(shadowOf(again).getDestination().getPath());
    second.getParentFile().mkdirs();
    Files.write(second.toPath(), APK);
    shadowOf(again).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    UpgradeManagerKt.INSTANCE.checkUpgrade(activity);
    // The install prompt is a plain Dialog rather than a fragment, so it is found through
    // ShadowDialog and must also be showing.
    MainLooper.idleUntil("the install prompt", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing());
    Dialog install = ShadowDialog.getLatestDialog();
    assertEquals("立即安装", ((TextView) install.findViewById(R.id.text_view_confirm)).getText().toString());
  }
}
