/*
 * Prepares the play-history screen of an advertising order. It reads the order from the
 * activity-scoped OrderDetailViewModel, loads each day's play counts from AdvAPI one day at a
 * time, and publishes months, titles and the selected day's counts through LiveData.
 * requestPageInfo must run first, because it fills advOrder, firstDayItem and the count map that
 * buildDayPlayStatusList, selectDayItem and onViewPageSelected read. Counts are stored under the
 * schedule's day string, and toDayStr rebuilds that key from a DayItem. A day's status comes from
 * comparing it with today and, for past days, comparing expected with actual play times.
 */
package tv.focal.adv.ui.order_detail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import tv.focal.adv.ui.order_detail.model.DayWithPlayStatus
import tv.focal.adv.ui.order_detail.model.OrderPlayCountExt
import tv.focal.adv.ui.order_detail.model.PlayStatus
import tv.focal.adv.ui.time_choose.CalendarUtil
import tv.focal.adv.ui.time_choose.DayItem
import tv.focal.adv.ui.time_choose.TimeChooseViewModel
import tv.focal.base.domain.adv.OrderPlayCount
import tv.focal.base.domain.pay.OrderDetail
import tv.focal.base.domain.pay.getDay
import tv.focal.base.domain.pay.getMonth
import tv.focal.base.domain.pay.getYear
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.ProgressDialogUtil

class OrderPlayDetailViewModel : ViewModel() {
    val monthTitle: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val pageTitle: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val monthList: MutableLiveData<List<Int>> by lazy { MutableLiveData<List<Int>>() }
    val hasData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    private lateinit var orderId: String

    /**
     * Play counts keyed by schedule day string. Only the requests in requestPageInfo fill it, and
     * every day status is derived from it.
     */
    private val playCountMap = LinkedHashMap<String, List<OrderPlayCount>>()

    private lateinit var advOrder: OrderDetail

    /**
     * Built day lists, cached by month number alone.
     */
    private val monthDayWithPlayStatusMap = LinkedHashMap<Int, List<DayWithPlayStatus>>()
    val orderPlayCountList: MutableLiveData<List<OrderPlayCountExt>> by lazy { MutableLiveData<List<OrderPlayCountExt>>() }
    /**
     * Taken from the first schedule in list order during requestPageInfo.
     */
    private lateinit var firstDayItem: DayItem

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun onViewPageSelected(position: Int) {
        // Needs monthList to be loaded. The position indexes the sorted months, so page 0 shows
        // the smallest month number.
        updatePageTitle("${monthList.value!![position]}月")
    }

    /**
     * 加载广告订单页信息
     */
    fun requestPageInfo(activity: FragmentActivity, orderId: String) {
        // The order comes from the activity-scoped view model, so it must already be published
        // there; a missing value throws.
        val advOrder = ViewModelProviders.of(activity).get(OrderDetailViewModel::class.java).advOrder.value
                ?: throw NullPointerException()

        // Linked sets drop repeated days and months but keep schedule order, so each day is
        // requested only once.
        val daySet = LinkedHashSet<String>()
        val monthSet = LinkedHashSet<Int>()

        var firstDayFetched = false
        advOrder.schedules.forEach {
            daySet.add(it.day)
            monthSet.add(it.getMonth())
            if (!firstDayFetched) {
                firstDayItem = calculateDayItemFromDay(it.day)
                firstDayFetched = true
            }
        }
        // Only request play counts once
        if (playCountMap.isEmpty()) {
            ProgressDialogUtil.getInstance().show(activity)
            // concatMap asks for the days one after another, so the first day's counts are in the
            // map when it is selected. zip pairs each response with its own day, so the counts are
            // stored under the right key; the emitted Any() only signals that one day finished.
            Observable.fromIterable(daySet)
                    .concatMap { day ->
                        Observable.zip(
                                Observable.just(day),
                                AdvAPI.getOrderPlayCountInfo(orderId, day),
                                BiFunction { t1: String, t2: List<OrderPlayCount> ->
                                    playCountMap[t1] = t2
                                    Any()
                                }
                        )
                    }
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ProgressDialogUtil.getInstance().dismiss()
                        }

                        // Runs once for each finished day, so the month list, title and first-day
                        // selection are set again after every response. The first call already has
                        // the first day's counts.
                        override fun onNext(t: Any) {
                            super.onNext(t)

                            ProgressDialogUtil.getInstance().dismiss()
                            ProgressDialogUtil.getInstance().dismiss(activity)

                            monthList.value = monthSet.sorted()
                            updatePageTitle("${monthList.value!![0]}月")

                            // The first day is selected only if it is strictly before today. If it
                            // is today or later, hasData is false and no counts are shown.
                            if (firstDayItem.compareTo(CalendarUtil.getCurrentDayItem()) < 0) {
                                selectDayItem(firstDayItem)

                                hasData.value = true
                            } else {
                                hasData.value = false
                            }
                        }
                    })
        }

        // buildDayPlayStatusList reads this, so that method depends on requestPageInfo having run.
        this.advOrder = advOrder
    }

    internal fun updatePageTitle(text: String) {
        pageTitle.value = text
    }

    fun buildDayPlayStatusList(month: Int): List<DayWithPlayStatus> {
        // Each month is cached once all play counts are loaded, so later calls return the same list.
        var retList = monthDayWithPlayStatusMap[month]
        if (retList != null) {
            return retList
        }

        retList = ArrayList()

        // Days whose month differs from the requested one keep their default status because of the
        // month check below.
        val monthDayItems = CalendarUtil.getDayList(month)

        monthDayItems.forEach {
            retList.add(DayWithPlayStatus(it))
        }

        retList.forEach { dayWithPlayStatus ->
            if (dayWithPlayStatus.dayItem.month == month) {
                advOrder.schedules.forEach {
                    if (it.getYear() == dayWithPlayStatus.dayItem.year
                            && it.getMonth() == dayWithPlayStatus.dayItem.month
                            && it.getDay() == dayWithPlayStatus.dayItem.day) {
                        val playStatus = calculatePlayStatus(it.day)
                        dayWithPlayStatus.playStatus = playStatus
                    }
                }
            }
        }

        // While any day's counts are still missing, the list is returned uncached, so a later call
        // rebuilds it with complete statuses.
        if (advOrder.schedules.all { playCountMap.containsKey(it.day) }) {
            monthDayWithPlayStatusMap[month] = retList
        }

        return retList
    }

    private fun calculatePlayStatus(day: String): PlayStatus {
        val planList = playCountMap[day]

        // A day counts as past only when today is strictly after it; today and later days are
        // NOT_PLAY. For a past day, one entry with expectedPlayTime 3 and actualPlayTime 2 gives
        // PLAY_ERROR, and a day with no loaded counts gives PLAYED.
        if (CalendarUtil.getCurrentDayItem().compareTo(calculateDayItemFromDay(day)) > 0) {
            var playError = false
            planList?.forEach {
                if (it.expectedPlayTime != it.actualPlayTime) {
                    playError = true
                }
            }

            return if (playError) PlayStatus.PLAY_ERROR else PlayStatus.PLAYED
        } else {
            return PlayStatus.NOT_PLAY
        }
    }

    private fun calculateDayItemFromDay(day: String): DayItem {
        // Expects three dash-separated numbers in year, month, day order. Fewer parts throw
        // IndexOutOfBoundsException and non-numeric parts throw NumberFormatException; the last
        // DayItem argument is fixed at 0.
        val dayArray = day.split("-")
        val year = dayArray[0].toInt()
        val month = dayArray[1].toInt()
        val dayOfMonth = dayArray[2].toInt()
        return DayItem(year, month, dayOfMonth, 0)
    }

    fun selectDayItem(curDay: DayItem) {
        val key = toDayStr(curDay)
        val playInfoList = playCountMap[key]

        if (playInfoList == null) {
            // The days' counts arrive one after another (or stop at an error); a day tapped
            // before its counts are in is ignored.
            return
        } else {
            monthTitle.value = "${curDay.month}月${curDay.day}日"
            val playCountExtList = ArrayList<OrderPlayCountExt>()
            playInfoList.forEach {
                // Every entry of the day gets the same status, which is worked out for the whole
                // day.
                playCountExtList.add(OrderPlayCountExt(it, calculatePlayStatus(key)))
            }
            orderPlayCountList.value = playCountExtList
        }
    }

    private fun toDayStr(dayItem: DayItem): String {
        // Must produce the same text as the schedule day strings used as playCountMap keys, or
        // selectDayItem finds no counts.
        return "${dayItem.year}-${TimeChooseViewModel.toDoubleString(dayItem.month)}-${TimeChooseViewModel.toDoubleString(dayItem.day)}"
    }
}
