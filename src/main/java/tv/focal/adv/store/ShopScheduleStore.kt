/*
 * Holds the shop scheduling state: selected and occupied times keyed by int, plus order, schedule
 * and shop lists.
 */
package tv.focal.adv.store

import android.util.SparseArray
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.data.Schedule
import tv.focal.base.domain.adv.Shop

object ShopScheduleStore {
    /**
     * SparseArray maps int keys to Long values without boxing the keys.
     */
    var timeSelectedArray = SparseArray<Long>()   // 已选的时间
    var timeOccupiedArray = SparseArray<Long>()   // 已占用的时间

    var advTransactOrders = mutableListOf<AdvTransactOrder>()   // 订单列表
    var schedules = mutableListOf<Schedule>()   // 排期列表
    var shops = mutableListOf<Shop>()   // 当前商家信息

    // 清空
    fun reset() {
        timeSelectedArray.clear()
        timeOccupiedArray.clear()
        advTransactOrders.clear()
        schedules.clear()
        shops.clear()
    }

}
