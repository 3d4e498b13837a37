/*
 * Builds the grid content for one month, publishing it through rvList: first the fixed week header
 * items from CalendarUtil, then the day items with play status taken from the shared detail view
 * model.
 */
package tv.focal.adv.ui.order_detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.adv.ui.time_choose.CalendarUtil

class OrderPlayVpViewModel : ViewModel() {
    val rvList by lazy { MutableLiveData<List<Any>>() }

    /**
     * 构建rv列表的内容
     * 包括星期item和天item(有播放状态)
     */
    fun refreshList(month: Int, outViewModel: OrderPlayDetailViewModel) {
        val list = mutableListOf<Any>()
        list.addAll(CalendarUtil.weekList)
        list.addAll(outViewModel.buildDayPlayStatusList(month))
        rvList.value = list
    }
}
