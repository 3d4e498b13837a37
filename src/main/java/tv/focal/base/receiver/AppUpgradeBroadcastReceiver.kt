/*
 * Handles a download-completion broadcast. It looks up the download by the ID in the intent, and
 * if that download succeeded and has a local file, it passes the file to UpgradeUtil.installApk to
 * start installation. The cursor is closed whether or not a row was found.
 */
package tv.focal.base.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import java.io.File

import tv.focal.base.upgrade.UpgradeUtil

class AppUpgradeBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    // -1 is the fallback when the extra is missing. Filtering by it matches no download, so
    // moveToFirst is false and nothing is installed.
    val downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val downloadQuery = DownloadManager.Query()
    downloadQuery.setFilterById(downloadedId)
    val c = manager.query(downloadQuery)
    if (c.moveToFirst()) {
      val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
      //下载完成后调起安装界面。
      val localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
      if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
        val localFileUri = Uri.parse(localUri)
        val localPath = localFileUri.path
        if (localPath != null) {
          val localFile = File(localPath)
          UpgradeUtil.installApk(context, localFile)
        }
      }
    }
    c.close()
  }

}
