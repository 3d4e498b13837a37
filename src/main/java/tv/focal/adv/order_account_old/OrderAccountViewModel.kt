/*
 * Holds the state of an ad order screen: chosen time slots, files being uploaded, the user's
 * uploaded image and video records, and which of those records are selected. A sticky bus
 * subscription keeps the chosen time in step with the time picker, and getTotalMinutes and
 * refreshPageInfo turn it into the total-duration text. Picked media goes through onGetMediaList
 * into uploadingMediaSet and an upload task. After the user names the file, onFileNamed sends it
 * to the server, selects the new record and reloads both record lists. Changes to the lists reach
 * observers through notifyItemSetChanged.
 */
package tv.focal.adv.order_account_old

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.focal.adv.R
import tv.focal.adv.data.AdvScreenModel
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.fragment.VideoOrientationPromptDialogFragment
import tv.focal.adv.order_account_old.datas.AdvUploadStatus
import tv.focal.adv.order_account_old.datas.NotifyItemChanged
import tv.focal.adv.order_account_old.datas.SelectTimeInfo
import tv.focal.adv.order_account_old.datas.UploadingMedia
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.subject.AddFileNameSubject
import tv.focal.adv.ui.time_choose.DayItem
import tv.focal.base.component.BaseViewModel
import tv.focal.base.data.AdvOrderType
import tv.focal.base.data.AdvUploadParam
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.domain.upload.ContentId
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.media.entity.BaseMedia
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.subject.UploadProgressSubject
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.VideoInfoUtil

class OrderAccountViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Default until the bus delivers a value: no days, no minute ranges and zero minutes, so the
     * total time reads zero.
     */
    private var selectTimeInfo: SelectTimeInfo = SelectTimeInfo(emptyList(), emptyList(), 0)

    private val selectTimeInfoDisposable: Disposable

    init {
        // Sticky subscription, so a SelectTimeInfo posted before this view model existed can still
        // reach it; a null event throws at the non-null assertion.
        selectTimeInfoDisposable = RxBus2.getDefault()
            .toObservableSticky(SelectTimeInfo::class.java)
            .subscribe(object : Consumer<SelectTimeInfo> {
                override fun accept(t: SelectTimeInfo?) {
                    selectTimeInfo = t!!
                }
            })
    }

    companion object {
        /**
         * Page size for each record request; only the first page, at offset 0, is ever fetched.
         */
        private const val RECORD_LIMIT = 100
    }

    val uploadingMediaSet = mutableSetOf<UploadingMedia>()

    val totalTime by lazy { MutableLiveData<String>() }

    /**
     * True as soon as any queued item is UPLOADING; an empty set gives false.
     */
    fun isUploading(): Boolean {
        var uploading = false
        uploadingMediaSet.forEach {
            if (it.uploadStatus == AdvUploadStatus.UPLOADING) {
                uploading = true
            }
        }
        return uploading
    }

    /**
     * Splits the total into hours and minutes, e.g. 135 gives 2 hours 15 minutes, 120 gives 2
     * hours only, and 45 stays in minutes.
     */
    fun refreshPageInfo() {
        val minutes = getTotalMinutes()
        val hour = minutes / 60
        if (hour > 0) {
            val minute = minutes % 60
            if (minute == 0) {
                totalTime.value = getString(R.string.string_order_total_hour_tips) + hour + "小时"
            } else {
                totalTime.value =
                    getString(R.string.string_order_total_hour_tips) + hour + "小时" + minute + "分钟"
            }
        } else {
            totalTime.value = getString(R.string.string_order_total_hour_tips) + minutes + "分钟"
        }
    }

    /**
     * Type 1 is images and 2 is videos, the same codes used by dumpUploadedItems and
     * advRecordCount.
     */
    fun refreshAdvRecordAll() {
        refreshAdvRecord(1)
        refreshAdvRecord(2)
    }

    //刷新已上传记录列表
    private fun refreshAdvRecord(type: Int) {
        // Each response replaces the whole list for its type and then fires a full refresh with
        // position -1.
        AdvAPI.getUploadedCustomAdvVideos(type, RECORD_LIMIT, 0)
            .subscribe(object : HttpObserver<ApiResp<List<CustomAdvMedia>>>() {
                override fun onNext(t: ApiResp<List<CustomAdvMedia>>) {
                    super.onNext(t)
                    if (type == 1) {
                        uploadedAdvImageRecord.value = t.content.toMutableList()
                    } else {
                        uploadedAdvVideoRecord.value = t.content.toMutableList()
                    }
                    notifySetChanged()
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    MyToastUtil.showShort(throwable.message)
                }
            })
    }

    //上传文件
    private fun uploadMedia(item: UploadingMedia, success: () -> Unit) {
        // add returns false when an equal item is already queued, so the same file is not uploaded
        // twice.
        if (uploadingMediaSet.add(item)) {
            // mutableSetOf keeps insertion order, so a newly added item is last and its index is
            // size minus one.
            item.index = uploadingMediaSet.indexOf(item)
            UploadAdvTask(item, this).start(success)
            notifyItemSetChanged.value = NotifyItemChanged()
        } else {
            MyToastUtil.showShort("该${if (item.resourceType == 2) "视频" else "图片"}已经在列表中")
        }
    }

    //删除正在上传列表中的文件
    fun removeUploadMedia(item: UploadingMedia) {
        uploadingMediaSet.remove(item)
        notifyItemSetChanged.value = NotifyItemChanged()
    }

    /**
     * Returns the queued items of the given type that have not reached UPLOADED, in insertion
     * order.
     */
    fun dumpUploadingItems(type: Int): List<UploadingMedia> {
        val result = mutableListOf<UploadingMedia>()
        uploadingMediaSet.forEach {
            if (it.uploadStatus == AdvUploadStatus.UPLOADED) {
                result.remove(it)
            } else {
                if (it.resourceType == type) {
                    result.add(it)
                }
            }
        }
        return result
    }

    //获取已选中的已上传文件列表
    fun dumpUploadedItems(type: Int): List<CustomAdvMedia> {
        val result = mutableListOf<CustomAdvMedia>()
        val records = when (type) {
            1 -> uploadedAdvImageRecord.value
            2 -> uploadedAdvVideoRecord.value
            else -> null
        }
        records?.forEach {
            if (selectedAdvIds.contains(it.id)) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Images come first, then videos.
     */
    fun dumpUploadedItemsAll(): MutableList<CustomAdvMedia> {
        val list = mutableListOf<CustomAdvMedia>()
        list.addAll(dumpUploadedItems(1))
        list.addAll(dumpUploadedItems(2))
        return list
    }

    //已上传图片列表
    private val uploadedAdvImageRecord = MutableLiveData<List<CustomAdvMedia>>()

    //已上传视频列表
    private val uploadedAdvVideoRecord = MutableLiveData<List<CustomAdvMedia>>()

    //通用数据发生变化
    private val notifyItemSetChanged = MutableLiveData(NotifyItemChanged(-1))
    /**
     * Starts at position -1, so an observer gets a full-refresh signal as soon as it subscribes.
     */
    fun observeSetChanged(): MutableLiveData<NotifyItemChanged> {
        return notifyItemSetChanged
    }

    fun notifySetChanged(pos: Int = -1) {
        notifyItemSetChanged.value = NotifyItemChanged(pos)
    }

    /**
     * Any type other than 1 counts videos; an unloaded list counts as 0.
     */
    fun advRecordCount(type: Int): Int {
        return when (type) {
            1 -> uploadedAdvImageRecord.value?.size ?: 0
            else -> uploadedAdvVideoRecord.value?.size ?: 0
        }
    }

    //已选广告id
    private val selectedAdvIds = mutableSetOf<Long>()

    fun addSelectAdv(id: Long) {
        selectedAdvIds.add(id)
    }

    fun deleteSelectAdv(id: Long) {
        selectedAdvIds.remove(id)
    }

    fun isAdvSelected(item: CustomAdvMedia): Boolean {
        selectedAdvIds.forEach {
            if (it == item.id) {
                return true
            }
        }
        return false
    }

    fun selectAdvCount(): Int {
        return selectedAdvIds.size
    }

    //已选日期
    fun isDaySelected(item: DayItem): Boolean {
        // Relies on DayItem equality to find the day in the chosen list.
        return selectTimeInfo.dayList.indexOf(item) != -1
    }

    //已选分钟
    val minuteRangeList: List<String> get() {
        return selectTimeInfo.minuteList
    }

    //获取已选月份列表
    val selectMonthList: List<Int> get() {
        // Distinct months in order of first appearance, e.g. days in months 3, 3, 4 give [3, 4].
        val result = mutableListOf<Int>()
        for (day in selectTimeInfo.dayList) {
            if (result.contains(day.month)) {
                continue
            }
            result.add(day.month)
        }
        return result
    }

    /**
     * Both advOrderType and, for non-exclusive orders, shopAdapter must be set first, or the
     * lateinit access throws. Example: 30 chosen minutes across 3 adapter items gives 90.
     */
    fun getTotalMinutes(): Int {
        return if (advOrderType == AdvOrderType.EXCLUSIVE) {
            exclusiveTime
        } else {
            selectTimeInfo.totalMinutes * shopAdapter.itemCount
        }
    }

    //当前订单类型
    lateinit var advOrderType: AdvOrderType

    //独占订单总分钟数
    var exclusiveTime = 0

    //选时入口
    lateinit var shopAdapter: AdvOrderAdapter

    /**
     * Removing the sticky event stops a later subscriber from receiving this screen's time choice.
     */
    override fun onCleared() {
        super.onCleared()
        selectTimeInfoDisposable.dispose()
        RxBus2.getDefault().removeStickyEvent(SelectTimeInfo::class.java)
    }

    //已选广告id列表
    fun getSelectIds(): List<Long> {
        return selectedAdvIds.toList()
    }

    /**
     * Replaces the whole selection instead of merging with it.
     */
    fun setSelectIds(ids: List<Long>) {
        selectedAdvIds.clear()
        selectedAdvIds.addAll(ids)
    }

    //处理选中的媒体 执行上传流程
    fun onGetMediaList(activity: FragmentActivity, mediaList: List<BaseMedia>, type: Int) {
        // The order type is read again for each item but does not change within the loop.
        for (mediaItem in mediaList) {
            val isRegularOrder = AdvDataStore.orderType.value == AdvOrderType.REGULAR
            val isVideo = type == 2
            if (isVideo) {
                val videoInfo = VideoInfoUtil.getVideoInfo(mediaItem.path)
                // A 1920x1080 video at rotation 0 counts as landscape; the same size at rotation
                // 90 does not.
                val isLandscape =
                    videoInfo.width > videoInfo.height && (videoInfo.rotation == 0 || videoInfo.rotation == 180)
                // For a regular order, a video whose orientation differs from the screen model
                // shows a prompt and stops the loop. Items before it are already queued, and items
                // after it are skipped.
                if (isVideo && isRegularOrder && !isLandscape &&
                    AdvDataStore.advScreenModel.value == AdvScreenModel.LANDSCAPE
                ) {
                    VideoOrientationPromptDialogFragment.show(activity, isLandscape = true)
                    break
                } else if (isVideo && isRegularOrder && isLandscape &&
                    AdvDataStore.advScreenModel.value == AdvScreenModel.PORTRAIT
                ) {
                    VideoOrientationPromptDialogFragment.show(activity, isLandscape = false)
                    break
                }
            }
            // Images, and videos that pass the orientation check, are queued with an empty success
            // callback.
            uploadMedia(UploadingMedia(type, mediaItem.path)) {}
        }
    }

    //点击广告预览
    fun previewAdvMedia(activity: FragmentActivity, media: CustomAdvMedia) {
        // Type 1 opens the image dialog; every other type is previewed as a video.
        if (media.type != 1) {
            MediaModule.beginPreviewVideo(media.videoUrl)
                .preview(activity)
        } else {
            ImageDisplayDialogFragment.show(activity, media.url)
        }
    }

    val selectAdvImageCount = MutableLiveData(0)
    val selectAdvVideoCount = MutableLiveData(0)

    fun updateVideoCount(count: Int) {
        selectAdvVideoCount.value = count
    }

    fun updateImageCount(count: Int) {
        selectAdvImageCount.value = count
    }

    fun onFileNamed(param: AdvUploadParam, fileName: String, activity: FragmentActivity) {
        // An empty name only shows a toast; nothing is uploaded and the snackbar stays.
        if (fileName.isNotEmpty()) {
            uploadAdv(param.type, param, fileName, activity)
            SnackbarUtils.dismiss()
        } else {
            MyToastUtil.showShort(getString(R.string.file_name_not_empty))
        }
    }

    //上传广告
    private fun uploadAdv(
        type: Int,
        param: AdvUploadParam,
        fileName: String,
        activity: FragmentActivity
    ) {
        // Type 1 sends image fields and 2 adds the video duration; any other type sends nothing.
        when (type) {
            1 -> {
                AdvAPI.uploadCustomAdvImage(
                    param.adUrl, param.width, param.height, fileName
                ).subscribe(object : HttpObserver<ApiResp<ContentId>>(activity) {
                    override fun onNext(t: ApiResp<ContentId>) {
                        super.onNext(t)
                        // Code 0 clears the whole upload queue, not just this file, selects the
                        // new content id and reloads both record lists.
                        if (t.code == 0) {
                            uploadingMediaSet.clear()
                            ToastUtils.showShort(tv.focal.upload.R.string.upload_success)
                            UploadProgressSubject.getInstance().postSuccess()
                            addSelectAdv(t.content.contentId)
                            refreshAdvRecordAll()
                            AddFileNameSubject.post(true)
                        } else {
                            ToastUtils.showShort(t.message)
                            UploadProgressSubject.getInstance().postFail()
                            AddFileNameSubject.post(false)
                        }
                    }

                    // A network or parse error reports failure the same way as a non-zero code,
                    // with a generic upload-failed message.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        ToastUtils.showShort(tv.focal.upload.R.string.upload_fail)
                        UploadProgressSubject.getInstance().postFail()
                        AddFileNameSubject.post(false)
                    }
                })
            }
            2 -> {
                AdvAPI.uploadCustomAdvVideo(
                    param.adUrl,
                    param.adDuration,
                    param.width,
                    param.height,
                    fileName
                ).subscribe(object : HttpObserver<ApiResp<ContentId>>() {
                    override fun onNext(t: ApiResp<ContentId>) {
                        super.onNext(t)
                        // Same success path as the image branch, but postSuccess is sent after the
                        // record refresh has started, not before.
                        if (t.code == 0) {
                            uploadingMediaSet.clear()
                            ToastUtils.showShort(tv.focal.upload.R.string.upload_success)
                            addSelectAdv(t.content.contentId)
                            refreshAdvRecordAll()
                            UploadProgressSubject.getInstance().postSuccess()
                            AddFileNameSubject.post(true)
                        } else {
                            ToastUtils.showShort(t.message)
                            UploadProgressSubject.getInstance().postFail()
                            AddFileNameSubject.post(false)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        ToastUtils.showShort(tv.focal.upload.R.string.upload_fail)
                        UploadProgressSubject.getInstance().postFail()
                        AddFileNameSubject.post(false)
                    }
                })
            }
        }

    }

}
