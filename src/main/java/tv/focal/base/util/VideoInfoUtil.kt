/*
 * Reads media metadata for a file path through MediaMetadataRetriever: each method opens a fresh
 * retriever, extracts the keys it needs as strings, releases it and returns the values.
 * getVideoInfo passes width, height, rotation, duration and MIME type to VideoConfigInfo without
 * parsing them.
 */
package tv.focal.base.util

import android.media.MediaMetadataRetriever
import android.text.TextUtils

import java.io.IOException

import tv.focal.base.domain.oss.VideoConfigInfo

object VideoInfoUtil {
    @JvmStatic
    fun getVideoInfo(path: String): VideoConfigInfo {
        val mediaMetaData = MediaMetadataRetriever()
        mediaMetaData.setDataSource(path)
        // extractMetadata returns null for keys the file lacks, so any of these values can be
        // null.
        val width = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val rotation = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        val duration = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val mimeType = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        // The values are already held in locals, so the retriever can be released before the
        // result is built.
        mediaMetaData.release()
        return VideoConfigInfo(width, height, rotation, duration, mimeType)
    }

    @Throws(IOException::class)
    fun getMimeTypeForPath(path: String): String {
        val mediaMetaData = MediaMetadataRetriever()
        mediaMetaData.setDataSource(path)
        val mimeType = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        mediaMetaData.release()
        return mimeType
    }

    // 2 if the file has a video track, otherwise 1
    @Throws(IOException::class)
    fun getResourceTypeForPath(path: String): Int {
        val mediaMetaData = MediaMetadataRetriever()
        mediaMetaData.setDataSource(path)
        val hasVideo = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
        // TextUtils.isEmpty treats null as empty, so an absent has-video key yields 1.
        val type = if (TextUtils.isEmpty(hasVideo)) 1 else 2
        mediaMetaData.release()
        return type
    }
}
