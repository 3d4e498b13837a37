/*
 * Reports the result of an apk download as a status code, together with file size and progress.
 */
package tv.focal.base.data

import java.io.Serializable

/**
 * 下载apk的返回
 */
class UpgradeDownload @JvmOverloads constructor(private val status: Int, val fileSize: Int = 0, val progress: Int = 0) :
    Serializable {

    // status: 0 成功, 1 失败, 2 下载中
    val isSuccess: Boolean
        get() = status == 0

    val isFail: Boolean
        get() = status == 1

    /**
     * Status 2 means the download is still running, and any code other than 0, 1 or 2 makes all
     * three flags false.
     */
    val isProgress: Boolean
        get() = status == 2

}
