/*
 * Listens for package install, removal and replacement broadcasts and reads the affected package
 * name from each intent. On a replacement it compares that name with this app's own package.
 */
package tv.focal.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppInstallReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    // 一个新应用包已经安装在设备上，数据包括包名（监听所有的应用包的安装）
    val packageManager = context.packageManager
    // The three checks are independent ifs, but an intent has a single action, so at most one
    // branch runs.
    if (Intent.ACTION_PACKAGE_ADDED == intent.action) {
      // These package broadcasts carry a package: URI whose scheme-specific part is the bare
      // package name; the !! throws if the data is absent.
      val packageName = intent.data!!.schemeSpecificPart
    }
    if (Intent.ACTION_PACKAGE_REMOVED == intent.action) {
      val packageName = intent.data!!.schemeSpecificPart
    }
    if (Intent.ACTION_PACKAGE_REPLACED == intent.action) {
      val packageName = intent.data!!.schemeSpecificPart
      if (context.packageName == packageName) { //当前apk被替换
      }
    }
  }

}
