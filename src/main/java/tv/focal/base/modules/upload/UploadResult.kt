/*
 * Outcome of one upload: local path, Uri, remote URL and type code, plus width, height and
 * duration, which stay -1 unless set.
 */
package tv.focal.base.modules.upload

import android.net.Uri

data class UploadResult(
        val localPath: String,
        val uri: Uri,
        val remoteUrl: String,
        val resourceType: Int,
        var width: Int = -1,
        var height: Int = -1,
        var duration: Int = -1)
