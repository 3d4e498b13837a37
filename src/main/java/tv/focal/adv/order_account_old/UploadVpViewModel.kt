/*
 * Backs one upload page of an ad order, for images or videos depending on type, and keeps its
 * selection and upload state in a shared OrderAccountViewModel that must be assigned first. A
 * header tap checks the cap and any running upload, then posts a record count so the page can open
 * a source dialog. Album or history results go back to the shared model, and refreshRvList
 * rebuilds the list as a header label, the uploading items, then the uploaded items.
 */
package tv.focal.adv.order_account_old

import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import tv.focal.adv.R
import tv.focal.adv.ui.adv_history.AdvHistoryActivity
import tv.focal.base.component.BaseViewModel
import tv.focal.base.media.entity.BaseMedia
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.modules.album.MediaModuleKt
import tv.focal.base.modules.album.videoTimePreHandleMediaPickConfig
import tv.focal.base.util.MyToastUtil

class UploadVpViewModel(app : Application) : BaseViewModel(app) {

    /**
     * Used by refreshRvList and both pick paths, so it must be set before they run or lateinit
     * throws.
     */
    lateinit var orderAccountViewModel: OrderAccountViewModel

    var type: Int = -1 // 1: image; 2: video

    val rvList: MutableLiveData<List<Any>> by lazy {
        MutableLiveData<List<Any>>()
    }

    val showDialogChooseAdv: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    lateinit var rvAdapter: UploadAdvRvAdapter

    fun onClickHeader(type: Int, orderAccountViewModel: OrderAccountViewModel) {
        // Uses the passed model, not the field; a count of 10 or more refuses another pick.
        if (orderAccountViewModel.selectAdvCount() >= 10) {
            MyToastUtil.showShort(String.format(getString(R.string.string_max_adv_tips), 10))
            return
        }
        if (orderAccountViewModel.isUploading()) {
            MyToastUtil.showShort("正在上传，请稍等")
            return
        }
        // Counts history records for the tapped type argument, which may differ from the field
        // type.
        showDialogChooseAdv.value = orderAccountViewModel.advRecordCount(type)
    }

    fun refreshRvList() {
        rvList.value = buildRvList(type)
    }

    fun onClickDialogChooseAdvPos(pos: String, activity: FragmentActivity) {
        // Any other pos value does nothing.
        when(pos) {
            "album" -> {
                selectAdvFromAlbum(activity)
            }

            "history" -> {
                selectAdvFromHistory(activity)
            }
        }
    }

    private fun selectAdvFromHistory(activity: FragmentActivity) {
        // History returns the whole id selection, which replaces the old one before the rebuild.
        AdvHistoryActivity.start(activity, type, orderAccountViewModel.getSelectIds()).subscribe {
            orderAccountViewModel.setSelectIds(it)
            refreshRvList()
        }
    }

    private fun selectAdvFromAlbum(activity: FragmentActivity) {
        // Any type other than 1, including the default -1, takes the video path.
        if (type==1) {
            MediaModule.beginPickImage()
                .setNeedCrop(false)
                .pick(activity)
                .subscribe { mediaList ->
                    orderAccountViewModel.onGetMediaList(activity, mutableListOf<BaseMedia>().apply {
                        mediaList.forEach { add(it as BaseMedia) }
                    }, type)
                }
        } else {
            MediaModuleKt.service.pickVideo(activity as Context, videoTimePreHandleMediaPickConfig()).subscribe { mediaList ->
                orderAccountViewModel.onGetMediaList(activity, mutableListOf<BaseMedia>().apply {
                    mediaList.forEach { add(it as BaseMedia) }
                }, type)
            }
        }
    }

    private fun buildRvList(type: Int): List<Any> {
        val list = mutableListOf<Any>().apply {
            // A String at position 0 marks the header cell.
            add(if (type == 1) getString(R.string.upload_image) else getString(R.string.upload_video))
            addAll(orderAccountViewModel.dumpUploadingItems(type))
        }
        val uploadedItems = orderAccountViewModel.dumpUploadedItems(type)

        list.addAll(uploadedItems)
        // Only uploaded items count: 2 uploading and 3 uploaded give a 6-item list but a count of
        // 3.
        if (type == 2) { // 视频
            orderAccountViewModel.updateVideoCount(uploadedItems.size)
        } else {
            orderAccountViewModel.updateImageCount(uploadedItems.size)
        }
        return list
    }

}
