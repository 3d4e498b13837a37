/*
 * Callback that receives upload progress as a current amount and a total.
 */
package tv.focal.base.modules.upload

interface IUploadProgress {
    fun onProgress(cur : Long, total : Long)
}
