/*
 * Holds uploaded custom ad images and videos as LiveData, filled by uploadedCustomAdvMedias, which
 * sends type 1 to the image list and any other type to the video list. saveBeforeRequest copies
 * the current lists into savedImageList and savedVideoList. getDelataImage and getDelataVideo then
 * return the current items whose url is not in that copy. Call saveBeforeRequest before the lists
 * are reloaded or edited, or the deltas compare against nothing.
 */
package tv.focal.adv.order_account_old

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.adv.order_account_old.datas.CustomAdvMediaWrap
import tv.focal.adv.order_account_old.datas.UploadingMedia
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI

class UploadedCustomAdvViewModel : ViewModel() {
    internal val customAdvVideo = MutableLiveData<List<CustomAdvMedia>>()
    // 最开始上传过的广告图片和视频
    val savedImageList = mutableListOf<CustomAdvMedia>()
    val savedVideoList = mutableListOf<CustomAdvMedia>()
    // 正在上传的广告
    val uploadingMedia = mutableListOf<UploadingMedia>()
    // 选择的图片
    val selectedImageCount = MutableLiveData(0)
    // 选择的视频
    val selectedVideoCount = MutableLiveData(0)
    val selectedShopCount = MutableLiveData(0)
    val uploadAdvAdapterList = MutableLiveData<List<CustomAdvMediaWrap>>()

    /**
     * Appends rather than replaces; a null list adds nothing. Repeated calls duplicate entries,
     * which does not change the deltas because they match by url.
     */
    fun saveBeforeRequest() {
        savedImageList.addAll(customAdvImage.value ?: arrayListOf())
        savedVideoList.addAll(customAdvVideo.value ?: arrayListOf())
    }

    /**
     * Example: saved urls {a, b} and current urls {b, c} return [c]. Removed items never show up,
     * and a null current list returns an empty list.
     */
    fun getDelataImage(): List<CustomAdvMedia> {
        val dataImage = mutableListOf<CustomAdvMedia>()
        customAdvImage.value?.forEach { new ->
            if (savedImageList.none { old -> old.url == new.url }) {
                dataImage.add(new)
            }
        }
        return dataImage
    }

    fun getDelataVideo(): List<CustomAdvMedia> {
        val dataVideo = mutableListOf<CustomAdvMedia>()
        customAdvVideo.value?.forEach { new ->
            if (savedVideoList.none { old -> old.url == new.url }) {
                dataVideo.add(new)
            }
        }
        return dataVideo
    }

    fun uploadedCustomAdvMedias(limit: Int, offset: Int, type: Int, activity: FragmentActivity?) {
        // On error the target LiveData is set to null, so observers see null as distinct from an
        // empty list.
        AdvAPI.getUploadedCustomAdvVideos(type, limit, offset).subscribe(object : HttpObserver<ApiResp<List<CustomAdvMedia>>>(activity) {
            override fun onNext(resp: ApiResp<List<CustomAdvMedia>>) {
                super.onNext(resp)
                if (type == 1) {
                    customAdvImage.value = resp.content
                } else {
                    customAdvVideo.value = resp.content
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (type == 1) {
                    customAdvImage.value = null
                } else {
                    customAdvVideo.value = null
                }
            }
        })
    }


    /**
     * Scans uploadingMedia linearly for an exact localPath match.
     */
    fun isUploading(path: String): Boolean {
        uploadingMedia.forEach { media ->
            if (media.localPath == path) {
                return true
            }
        }
        return false
    }

    /**
     * Filled for type 1 by uploadedCustomAdvMedias and read by saveBeforeRequest and
     * getDelataImage.
     */
    internal val customAdvImage = MutableLiveData<List<CustomAdvMedia>>()

    /**
     * Returns the video LiveData, customAdvVideo.
     */
    fun getUploadedCustomAdv(): MutableLiveData<List<CustomAdvMedia>> {
        return customAdvVideo
    }

    fun getUploadedCustomAdvImage(): MutableLiveData<List<CustomAdvMedia>> {
        return customAdvImage
    }
}
