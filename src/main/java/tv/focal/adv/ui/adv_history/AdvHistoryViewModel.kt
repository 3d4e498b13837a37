/*
 * Holds the state for a page that lists previously uploaded ad media and lets the user pick items
 * by id. Call initArguments first to set the type, the preselected ids and welcome mode, and call
 * bindRvAdapter before any click, since the adapter is lateinit. refreshPageInfo loads the list
 * from AdvAPI, wraps each item with a selected flag taken from selectIds, and publishes it through
 * rvList, which in turn drives hasData. onClickSelectIcon toggles one item under the limit and
 * orientation rules, keeping selectIds and selectCount in step, and dumpSelectIds hands back the
 * final choice.
 */
package tv.focal.adv.ui.adv_history

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import tv.focal.adv.R
import tv.focal.adv.data.AdvScreenModel
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.component.BaseViewModel
import tv.focal.base.data.AdvOrderType
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.CommonMap
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.util.MyToastUtil

class AdvHistoryViewModel(app: Application) : BaseViewModel(app) {

    val title by lazy { MutableLiveData<String?>() }
    val rvList by lazy { MutableLiveData<List<AdvMediaWrap>?>() }
    /**
     * This is false both for null, which is set after a load error, and for an empty list.
     */
    val hasData: LiveData<Boolean> = Transformations.map(rvList) { _list -> !_list.isNullOrEmpty() }
    val btnEnable by lazy { MutableLiveData<Boolean?>() }
    /**
     * The set is changed in place by add and remove, so toggles do not notify observers of
     * selectIds, and selectCount carries the change instead.
     */
    val selectIds by lazy { MutableLiveData<MutableSet<Long>?>() }
    val selectCount by lazy { MutableLiveData(0) }
    /**
     * True means a portrait video was picked in landscape screen mode, and false means the
     * reverse.
     */
    val videoOrientationPromptDialog by lazy { MutableLiveData<Boolean?>() }

    private var isWelcome = false
    private lateinit var adapter: SingleRvAdapter<AdvMediaWrap>

    /**
     * 广告类型：1 图片，2 视频
     */
    var type = -1

    fun initArguments(arguments: Bundle) {
        this.type = arguments.getInt("key_type")
        // A missing array becomes an empty set, so later contains and size checks always have a
        // set to work on.
        this.selectIds.value = arguments.getLongArray("key_selected_list")?.toMutableSet() ?: mutableSetOf()
        // The count starts from the preselected ids, so the limit of 10 includes them.
        this.selectCount.value = selectAdvCount()
        this.isWelcome = arguments.getBoolean("key_is_welcome")
    }

    fun bindRvAdapter(rvAdapter: SingleRvAdapter<AdvMediaWrap>) {
        this.adapter = rvAdapter
    }

    fun refreshPageInfo(activity: FragmentActivity) {
        val observer = object : HttpObserver<List<CustomAdvMedia>>(activity) {
            override fun onNext(t: List<CustomAdvMedia>) {
                super.onNext(t)
                rvList.value = toAdvMediaWrapList(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                rvList.value = null
            }
        }
        // The welcome path skips the CommonMap step.
        if (isWelcome) {
            AdvAPI.getUploadedWelcomeVideo()
                .subscribe(observer)
        } else {
            AdvAPI.getUploadedCustomAdvVideos(type)
                .map(CommonMap())
                .subscribe(observer)
        }
        // Type 1 gets the image title, and every other type gets a video title, with the welcome
        // wording when isWelcome is set.
        title.value = when (type) {
            1 -> "历史图片"
            else -> if (isWelcome) "历史欢迎视频" else "历史视频"
        }
    }

    fun toAdvMediaWrapList(list: List<CustomAdvMedia>): List<AdvMediaWrap> {
        val advMediaWrapList = mutableListOf<AdvMediaWrap>()
        for (customAdvMedia in list) {
            // An item starts checked if its id is already in selectIds, so checks survive a
            // refresh.
            advMediaWrapList.add(
                AdvMediaWrap(customAdvMedia = customAdvMedia, selected = (selectIds.value?.contains(customAdvMedia.id) ?: false))
            )
        }
        return advMediaWrapList
    }

    fun onClickSelectIcon(position: Int, record: AdvMediaWrap) {
        // In welcome mode nothing can be selected.
        if (isWelcome) {
            return
        }
        val _selectCount = selectAdvCount()
        // For example, with 10 ids chosen, tapping an unselected item shows the tip, while tapping
        // a selected one still goes on to deselect it.
        if (_selectCount >= 10 && !record.selected) {
            val string = getString(R.string.string_max_adv_tips)
            val tips = String.format(string, 10)
            MyToastUtil.showShort(tips)
            return
        }

        val regular = AdvDataStore.orderType.value == AdvOrderType.REGULAR
        val isLandscapeScreenModel = AdvDataStore.advScreenModel.value == AdvScreenModel.LANDSCAPE
        val isPortraitScreenModel = AdvDataStore.advScreenModel.value == AdvScreenModel.PORTRAIT
        // These orientation checks apply only to videos in REGULAR order, and they return before
        // the toggle.
        if (type == 2 && regular && !record.customAdvMedia.landscapeVideo && isLandscapeScreenModel) {
            videoOrientationPromptDialog.value = true
            return
        }
        if (type == 2 && regular && record.customAdvMedia.landscapeVideo && isPortraitScreenModel) {
            videoOrientationPromptDialog.value = false
            return
        }
        val selected = !record.selected
        record.selected = selected
        if (selected) {
            selectIds.value?.add(record.customAdvMedia.id)
            selectCount.value = selectCount.value!! + 1 // 数量+1
        } else {
            selectIds.value?.remove(record.customAdvMedia.id)
            selectCount.value = selectCount.value!! - 1
        }
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position)
    }

    private fun selectAdvCount(): Int {
        return selectIds.value?.size ?: 0
    }

    fun dumpSelectIds(): LongArray {
        // A null set yields an empty array.
        return selectIds.value?.toLongArray() ?: LongArray(0)
    }

}
