/*
 * Checks the server for a newer app version, downloads the APK through the system DownloadManager,
 * checks the file's MD5 and then offers to install it. checkUpgrade gets permission, fetches the
 * version and filters the result. onGetAppVersion then shows a new-version dialog or picks up an
 * earlier download found by its MD5. All progress is kept on disk through StorageManager: the last
 * prompt time, the download id stored under the APK's MD5, and the version JSON stored under that
 * id. onApkDownloadComplete is public and falls back from the given activity to the top activity,
 * then to the application context.
 */
package tv.focal.base.upgrade

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.KeyEvent
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.FileUtils
import java.io.File
import tv.focal.base.ContextUtil
import tv.focal.base.R
import tv.focal.base.component.RxAppCompatActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ResAPI
import tv.focal.base.storage.StorageManager
import tv.focal.base.util.GsonUtils
import tv.focal.base.util.Md5Util
import tv.focal.base.util.getTopActivity
import tv.focal.base.util.setVisible
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog

/**
 * Holds no fields beyond the key constant, so the MD5 and download-id keys written in
 * startDownloadApk must match the reads in onGetAppVersion.
 */
object UpgradeManagerKt {

    /**
     * The value is a millisecond timestamp written as a decimal string and read back with toLong.
     */
    private const val KEY_LAST_CHECK_TIME = "key_last_check_time"

    /**
     * 建议主activity完成onResume之后进行下载apk
     */
    fun checkUpgrade(activity: RxAppCompatActivity) {
        // 请求写SD卡权限
        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .filter { it }
            .flatMap { ResAPI.getAppVersionData() }
            .compose(activity.bindToLifecycle())
            .filter { apiResp -> apiResp.code == 0 && apiResp.content != null }
            .filter { apiResp -> UpgradeUtil.getAppVerionCode(activity) < apiResp.content!!.versionCode }
            .filter { apiResp ->
                if (apiResp.content!!.isForceUpdate) {
                    // 强制更新每次都检测到新版本都提示一次
                    true
                } else {
                    // 非强制更新24小时检测提示一次
                    val lastCheckTime = StorageManager.getFromDisk(KEY_LAST_CHECK_TIME)?.toLong() ?: 0L
                    // Example: after a prompt at 1,000,000 ms, the next non-forced prompt passes
                    // only once curTime exceeds 87,400,000 ms. A missing key reads as 0, so the
                    // first check always passes. The time is saved only when a prompt is shown,
                    // not on every check.
                    val curTime = System.currentTimeMillis()
                    (curTime - lastCheckTime) > 86400000L
                }
            }
            .subscribe(object : HttpObserver<ApiResp<AppVersion>>() {
                // content is non-null here because an earlier filter dropped responses with null
                // content.
                override fun onNext(appVersionApiResp: ApiResp<AppVersion>) {
                    super.onNext(appVersionApiResp)
                    onGetAppVersion(activity, appVersionApiResp.content!!)
                }
            })
    }

    /**
     * The APK's MD5 is the lookup key, so the same build resumes its download across launches,
     * while a build with a different hash starts fresh.
     */
    private fun onGetAppVersion(activity: RxAppCompatActivity, appVersion: AppVersion) {
        // 获取上次没有下载完毕的任务id
        val downloadId = StorageManager.getFromDisk(appVersion.mD5)?.toLong() ?: -1L
        // -1 means no download id was ever stored for this MD5.
        if (downloadId == -1L) {
            // 如果之前没有下载
            showHasNewVersionDialog(activity, appVersion) {
                startDownloadApk(activity, appVersion)
            }
            // 保存记录检查的时间
            StorageManager.saveToDisk(KEY_LAST_CHECK_TIME, "${System.currentTimeMillis()}")
        } else {
            // 如果之前已经下载则进行下载过程检测
            val downloadStatus = queryDownloadStatus(activity, downloadId)
            // Pending, running or paused downloads fall through: nothing is shown or restarted.
            when (downloadStatus?.status) {
                // A null status means the DownloadManager has no row for the stored id, so the
                // flow starts over as if nothing had been downloaded.
                null -> {
                    // 下载任务已不存在 重新提示新版本
                    showHasNewVersionDialog(activity, appVersion) {
                        startDownloadApk(activity, appVersion)
                    }
                    // 保存记录检查的时间
                    StorageManager.saveToDisk(KEY_LAST_CHECK_TIME, "${System.currentTimeMillis()}")
                }

                // The file still has to pass the existence and MD5 checks in onApkDownloadComplete
                // before any install prompt is shown.
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 如果下载成功进行安装
                    onApkDownloadComplete(downloadId, appVersion, curActivity = activity)
                }

                // The retry runs with the notification hidden. Its new id overwrites the MD5 entry
                // in storage.
                DownloadManager.STATUS_FAILED -> {
                    // 如果下载失败 删除该任务重新下载
                    deleteDownload(activity, downloadId)
                    startDownloadApk(activity, appVersion, false)
                }
            }
        }
    }

    /**
     * With an activity, installing waits for the user to confirm in a dialog. Without one, the
     * install intent starts at once. On both paths a missing file or a hash mismatch leads to a
     * hidden re-download, and the check time is saved only when installing goes ahead.
     */
    fun onApkDownloadComplete(downloadId: Long, appVersion: AppVersion, curActivity: Activity? = null) {
        val activity = (curActivity ?: getTopActivity())
        if (activity != null) {
            // Each getApkFilePath call queries the DownloadManager again, and the path is looked
            // up once more inside the install lambda.
            if (isApkFileExist(activity, downloadId) && checkFileMd5(appVersion.mD5, getApkFilePath(activity, downloadId))) {
                showInstallConfirmDialog(activity, appVersion.isForceUpdate) {
                    installApk(activity, getApkFilePath(activity, downloadId))
                }
                // 保存记录检查的时间
                StorageManager.saveToDisk(KEY_LAST_CHECK_TIME, "${System.currentTimeMillis()}")
            } else {
                // 如果校验失败 重新下载
                deleteDownload(activity, downloadId)
                startDownloadApk(activity, appVersion, false)
            }
        } else {
            // No activity means no dialog can be shown. startActivity from a non-activity context
            // works because installApk adds FLAG_ACTIVITY_NEW_TASK.
            val context = ContextUtil.getContext()
            if (isApkFileExist(context, downloadId) && checkFileMd5(appVersion.mD5, getApkFilePath(context, downloadId))) {
                installApk(ContextUtil.getContext(), getApkFilePath(context, downloadId))
                // 保存记录检查的时间
                StorageManager.saveToDisk(KEY_LAST_CHECK_TIME, "${System.currentTimeMillis()}")
            } else {
                // 如果校验失败 重新下载
                deleteDownload(context, downloadId)
                startDownloadApk(context, appVersion, false)
            }

        }
    }

    /**
     * Compares strings exactly, so the letter case of the computed hash and the server value must
     * match.
     */
    private fun checkFileMd5(validMd5: String, filePath: String?): Boolean
            = Md5Util.generateMd5FromFile(filePath) == validMd5

    /**
     * confirm starts the download; the dialog fragment decides whether and when it is called.
     */
    private fun showHasNewVersionDialog(context: FragmentActivity, appVersion: AppVersion, confirm: (() -> Unit)? = null) {
        UpgradeDialogFragment.show(context, appVersion, confirm)
    }

    private fun showInstallConfirmDialog(context: Activity, isForce: Boolean, confirm: (() -> Unit)? = null) {
        val dialog = ConfirmDialog(context)
            .setContentText("易起秀已经在后台下载完毕，是否立即安装？")
            .setCancelText("下次再说")
            .setCancelListener {}
            .setCancel(false)
            .setConfirmText("立即安装")
            .setConfirmListener { confirm?.invoke() }
        // For a forced update the cancel button and its divider are hidden, and Back finishes the
        // calling activity instead of closing the dialog. The user can only install or leave.
        if (isForce) {
            dialog.textViewCancel.setVisible(false)
            dialog.dismissDivider()
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    context.finish()
                    true
                } else {
                    false
                }
            }
        }
        dialog.show()
    }

    private fun installApk(context: Context, path: String?) {
        try {
            val apkFile = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            // 设置FLAG_ACTIVITY_NEW_TASK标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val apkUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri =
                    FileProvider.getUriForFile(
                        context,
                        context.applicationContext.packageName + ".fileprovider",
                        apkFile
                    )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                apkUri = Uri.fromFile(apkFile)
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * DownloadManager.remove drops the row and also deletes the file it downloaded.
     */
    private fun deleteDownload(context: Context, downloadId: Long) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.remove(downloadId)
    }

    private fun isApkFileExist(context: Context, downloadId: Long): Boolean
            = getApkFilePath(context, downloadId) != null

    /**
     * Returns null when no row matches the id or the local file is gone. COLUMN_LOCAL_URI holds a
     * file URI, and its path part gives the filesystem path.
     */
    private fun getApkFilePath(context: Context, downloadId: Long): String? {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
        var path: String? = null
        if (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            val filePath = cursor.getString(columnIndex)
            val uri = Uri.parse(filePath)
            val file = File(uri.path)
            if (file.exists()) {
                path = file.absolutePath
            }
        }
        cursor.close()
        return path
    }

    /**
     * Returns null when no row matches. Otherwise it returns the status code, with the reason
     * column read as a string.
     */
    private fun queryDownloadStatus(context: Context, downloadId: Long): DownloadStatus? {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
        var downloadStatus: DownloadStatus? = null
        if (cursor.moveToNext()) {
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            downloadStatus = DownloadStatus(cursor.getInt(statusIndex), cursor.getString(reasonIndex))
        }
        cursor.close()
        return downloadStatus
    }

    /**
     * Builds a file name from the app name, the version with dots replaced by underscores, and the
     * MD5. For example, name app, version 1.2.3 and hash abc give app_1_2_3_abc.apk. Retries pass
     * visibleInNotify false, which hides the notification.
     */
    private fun startDownloadApk(context: Context, appVersion: AppVersion, visibleInNotify: Boolean = true): Long {
        val title = "${appVersion.appName}_${appVersion.versionName.replace(".", "_")}_${appVersion.mD5}.apk"
        val desc = context.getString(R.string.hint_app_downloading)
        val visibility = if (visibleInNotify)
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        else
            DownloadManager.Request.VISIBILITY_HIDDEN
        // Same folder and name as setDestinationInExternalFilesDir below, so the delete removes
        // any earlier file the new download would write to.
        val file = FileUtils.getFileByPath( context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/easy_show${File.separator}$title" )
        if (file.exists()) {
            file.delete()
        }
        // 初始化本次下载请求
        val request = DownloadManager.Request(Uri.parse(appVersion.apkUrl))
            .setTitle("易起秀")    //设置下载时出现在通知栏的标题
            .setDescription(desc)        //设置下载时出现在通知栏的描述
            .setNotificationVisibility(visibility)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "/easy_show/$title")
            .setAllowedOverMetered(true) // 设置是否允许通过计费网络下载
            .setAllowedOverRoaming(true) // 设置是否允许在漫游状态下下载

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns the id at once while the download runs in the background.
        val downloadId = downloadManager.enqueue(request)
        // 保存程序的更新信息
        StorageManager.saveToDisk(appVersion.mD5, "$downloadId")
        // Keeping the version JSON under the id lets the version data be recovered from the
        // download id alone.
        StorageManager.saveToDisk("$downloadId", GsonUtils.toJson(appVersion))
        return downloadId
    }
}
