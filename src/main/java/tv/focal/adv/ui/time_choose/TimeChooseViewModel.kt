/*
 * Keeps the days and minutes picked on a scheduling screen and turns them into schedules and
 * orders in the shared ShopScheduleStore. Selected days live in one set, and totalMinutes is kept
 * equal to the day count times the minutes per day, recomputed whenever either changes.
 * calculateNextIntent sorts the days and rebuilds the store's per-hour minute masks through
 * calculateSelectTimeQuantum. It then writes one Schedule per day for each hour with a positive
 * mask, and one order per shop. The picker's hour and minute rows are also built here.
 */
package tv.focal.adv.ui.time_choose

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.data.Schedule
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.adv.ui.time_choose.datas.HourItem
import tv.focal.adv.ui.time_choose.datas.MinuteItem
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.adv.Shop
import tv.focal.base.util.MyToastUtil
import java.util.Calendar

class TimeChooseViewModel : ViewModel() {


    /**
     * A LinkedHashSet drops duplicate days by DayItem equality and keeps insertion order, so
     * dumpSelectDayList returns days in the order they were picked, not by date.
     */
    private val daySelectList: MutableLiveData<MutableSet<DayItem>> by lazy { MutableLiveData(LinkedHashSet()) }
    private val dayMinutes: MutableLiveData<Int> by lazy { MutableLiveData(0) }
    val totalMinutes: MutableLiveData<Int> by lazy { MutableLiveData(0) }
    val isExpand: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    fun updateDayMinutes(minutesPerDay: Int) {
        dayMinutes.value = minutesPerDay
        // For example, 3 selected days at 30 minutes per day give totalMinutes 90.
        totalMinutes.value = (daySelectList.value?.size ?: 0) * minutesPerDay
    }

    fun dumpSelectDayList(): List<DayItem> {
        val dayList = ArrayList<DayItem>()
        daySelectList.value?.forEach { dayList.add(it) }
        return dayList
    }

    fun updateDaySelectList(dayItem: DayItem, selected: Boolean) {
        val list = daySelectList.value
        if (list != null) {
            if (!selected) {
                list.remove(dayItem)
            }
            if (selected) {
                list.add(dayItem)
            }
        }
        // The set is changed in place, so assigning the same instance back is what notifies
        // observers of daySelectList.
        daySelectList.value = list
        // Same product as in updateDayMinutes, with a missing per-day value counted as 0.
        totalMinutes.value = (daySelectList.value?.size ?: 0) * (dayMinutes.value ?: 0)
    }

    fun isDaySelected(dayItem: DayItem): Boolean {
        return daySelectList.value?.let { it.indexOf(dayItem) != -1 } ?: false
    }

    /**
     * Shows a toast and returns false when no day is picked or totalMinutes is 0. Otherwise it
     * returns true, and it also returns true without writing anything when the set is null.
     */
    fun calculateNextIntent(hourList: List<HourItem>, shopList: List<Shop>): Boolean {
        daySelectList.value?.let {
            // Orders the days by year, then month, then day, ascending.
            val sortedSet: List<DayItem> = it.sortedWith(kotlin.Comparator { o1, o2 ->
                if (o1.year != o2.year) {
                    return@Comparator o1.year.compareTo(o2.year)
                } else if (o1.month != o2.month) {
                    return@Comparator o1.month.compareTo(o2.month)
                } else if (o1.day != o2.day) {
                    return@Comparator o1.day.compareTo(o2.day)
                }
                return@Comparator 0
            })
            if (sortedSet.isEmpty()) {
                MyToastUtil.showShort("请选择日期")
                return false
            }
            if (totalMinutes.value == 0) {
                MyToastUtil.showShort("请选择时间段")
                return false
            }
            // Must run before the store's array is read on the next lines, because it clears and
            // refills that array from the current minute selections.
            val timeSelectedArray = calculateSelectTimeQuantum(hourList)
            val daySelectedArray = calculateSelectDayQuantum(sortedSet)
            val mTimeSelectedArray = ShopScheduleStore.timeSelectedArray
            // Clears the previous results, so a repeated call replaces the schedules and orders
            // instead of appending to them.
            ShopScheduleStore.advTransactOrders.clear()
            ShopScheduleStore.schedules.clear()
            ShopScheduleStore.shops = shopList.toMutableList()
            for (a in 1..mTimeSelectedArray.size()) {
                sortedSet.forEach { dayItem ->
                    val minute = mTimeSelectedArray[mTimeSelectedArray.keyAt(a - 1)]
                    if ((minute != null && minute > 0).not()) {
                        return@forEach
                    }
                    val schedule = Schedule()
                    schedule.hour = mTimeSelectedArray.keyAt(a - 1)
                    // The whole bitmask is stored: bit n set means minute n of that hour is
                    // selected.
                    schedule.minute = mTimeSelectedArray[mTimeSelectedArray.keyAt(a - 1)]!!
                    schedule.shop_id = shopList.map { it1 -> it1.id }.toTypedArray()
                    // A page after December counts its month on past 12 (13 is January of the
                    // next year); the calendar rolls the day over into the date it stands for.
                    val date = Calendar.getInstance().apply { set(dayItem.year, dayItem.month - 1, dayItem.day) }
                    schedule.day = DateUtil.getDateFormat("yyyy-MM-dd", date.timeInMillis)
                    ShopScheduleStore.schedules.add(schedule)
                }
            }
            for (shopItem in shopList) {
                val advTransactOrder = AdvTransactOrder()
                advTransactOrder.shop = shopItem
                // Every shop's order gets the same total and the same time and day strings.
                advTransactOrder.display_duration = totalMinutes.value ?: 0
                advTransactOrder.timeQuantum = timeSelectedArray
                advTransactOrder.dayQuantum = daySelectedArray
                ShopScheduleStore.advTransactOrders.add(advTransactOrder)
            }
        }
        return true
    }

    /**
     * Each row's label spans one hour, and hour 23 wraps to "23:00-00:00". A startHour of 24 or
     * more gives an empty list.
     */
    private fun getRemainHourList(startHour: Int): MutableList<HourItem> {
        val remainHourList = mutableListOf<HourItem>()
        for (i in startHour until 24) {
            remainHourList.add(HourItem("${toDoubleString(i)}:00-${toDoubleString(if (i < 23) i + 1 else 0)}:00", i, getRemainMinuteList(i)))
        }
        return remainHourList
    }

    /**
     * min is the label's end hour. Minute 59 moves it to the next hour, and 24 wraps to 0: hour
     * 10, minute 5 gives "10:05-10:06", and hour 23, minute 59 gives "23:59-00:00".
     */
    private fun getRemainMinuteList(hour: Int): MutableList<MinuteItem> {
        val remainMinuteList = mutableListOf<MinuteItem>()
        for (i in 0 until 60) {
            var min = hour
            val nextMin = if (i < 59) i + 1 else {
                min += 1
                0
            }
            if (min == 24) min = 0
            remainMinuteList.add(MinuteItem(hour, "${toDoubleString(hour)}:${toDoubleString(i)}-${toDoubleString(min)}:${toDoubleString(nextMin)}"))
        }
        return remainMinuteList
    }

    internal fun getHourItemList(onlyToday: Boolean): MutableList<HourItem> {
        var startHour = 0
        if (onlyToday) {
            // From 15:xx the list starts at 17. From 22:00 onward the start is 24 or more, so no
            // hours are offered.
            startHour = DateUtil.currentHour + 2
        }
        return getRemainHourList(startHour)
    }

    companion object {

        const val MAX_SELECT_DAY = 90

        fun toDoubleString(int: Int): String {
            return if (int < 10) "0$int" else "$int"
        }

        /**
         * Also rebuilds the store's minute masks as a side effect. With nothing selected it
         * returns a single empty string, because an empty string splits into one element.
         */
        fun dumpSelectRangeMinute(hourList: List<HourItem>): List<String> {
            return calculateSelectTimeQuantum(hourList).split("、")
        }


        /**
         * Only month and day are written, with no year. For example, March 5 and March 7 give
         * "03月05日、03月07日".
         */
        internal fun calculateSelectDayQuantum(dayList: List<DayItem>): String {
            with(StringBuilder()) {
                for ((index, item) in dayList.withIndex()) {
                    append("${toDoubleString(item.month)}月${toDoubleString(item.day)}日")
                    if (index < dayList.size - 1) {
                        append('、')
                    }
                }
                return toString()
            }
        }

        // Each hour keeps a bitmask of its selected minutes.
        private fun updateGlobalTimeArray(hour: Int, minute: Int) {
            // Picking minute 3 and then minute 5 of an hour gives 8, then 8 or 32 = 40.
            val minutes = ShopScheduleStore.timeSelectedArray[hour]
            if (minutes == null) {
                ShopScheduleStore.timeSelectedArray.put(hour, 1L shl minute)
            } else {
                ShopScheduleStore.timeSelectedArray.put(hour, (1L shl minute) or minutes)
            }
        }

        /**
         * Walks every hour's minute rows, setting mask bits and collecting runs of consecutive
         * selected minutes. A run does not carry across hours. An inner run is written with the
         * first unselected minute as its end: minutes 10 to 14 of hour 9 give "09:10~09:15".
         */
        internal fun calculateSelectTimeQuantum(hourList: List<HourItem>): String {

            // The masks are cleared so they reflect only this hourList.
            ShopScheduleStore.timeSelectedArray.clear()

            // -1 means no run is open. It is reset after each hour.
            var startMinute = -1
            val timePeriodList = mutableListOf<String>()
            with(StringBuilder()) {
                hourList.forEach {
                    for (idx in it.minuteList.indices) {
                        val item = it.minuteList[idx]
                        if (item.selected) {
                            updateGlobalTimeArray(it.intValue, idx)
                            if (startMinute == -1) {
                                startMinute = idx
                            }
                        } else {
                            if (startMinute != -1) {
                                timePeriodList.add("${toDoubleString(startMinute)}~${toDoubleString(idx)}")
                                startMinute = -1
                            }
                        }
                    }
                    // A run still open at the end of the hour is closed as "~59".
                    if (startMinute != -1) {
                        if (startMinute == 0) {
                            timePeriodList.add("00~59")
                        } else {
                            timePeriodList.add("${toDoubleString(startMinute)}~59")
                        }
                        startMinute = -1
                    }
                    for (time in timePeriodList) {
                        // Characters 3 to 5 of each "ss~ee" entry are the end minute. An end of 59
                        // becomes 00 of the next hour, so minutes 50 to 59 of hour 9 give
                        // "09:50~10:00", and hour 23 wraps to 00.
                        var endHour = if ((time.substring(3, 5) == "59")) {
                            it.intValue + 1
                        } else {
                            it.intValue
                        }
                        val endMinute = if ((time.substring(3, 5)) == "59") {
                            "00"
                        } else {
                            time.substring(3, 5)
                        }
                        if ((it.intValue == 23) && (time.substring(3, 5) == "59")) {
                            endHour = 0
                        }
                        append("${toDoubleString(it.intValue)}:${time.substring(0, 2)}~${toDoubleString(endHour)}:$endMinute")
                        append('、')
                    }
                    timePeriodList.clear()
                }
                // Drops the trailing separator. maxOf keeps an empty result from throwing.
                return toString().substring(0, maxOf(toString().length - 1, 0))
            }

        }
    }
}
