/*
 * Builds the data for a booking screen: hour headers, per-minute slot grids, month lists and day
 * lists, plus text labels for chosen slots. Every slot label is made by adding hour and minute
 * offsets in milliseconds to the base TIME and formatting the result as HH:mm, so only the time of
 * day shows. initTimeItemData asks AdvAPI for one occupancy bitmask per hour, where bit n marks
 * minute n as taken. It turns each mask into 60 TimeItems and writes a per-hour value into
 * ShopScheduleStore.timeOccupiedArray. The month and day helpers rely on DateUtil for calendar
 * fields and for date comparison.
 */
package tv.focal.adv.utils

import tv.focal.adv.adapter.DateInfo
import tv.focal.adv.data.AdvScreenModel
import tv.focal.adv.data.DayOfMonthItem
import tv.focal.adv.data.TimeHeader
import tv.focal.adv.data.TimeItem
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.Minute

object TimeUtil {

    const val TIME_ONE_DAY = 24

    const val TIME_SECOND_ONE_HOUR = 60*60

    const val TIME_MINUTE_ONE_HOUR = 60

    /**
     * Base millisecond value for the labels: (hour*3600 + minute*60)*1000 is added to it and the
     * sum is formatted as HH:mm.
     */
    const val TIME = 1550419200000

    const val NUM_PER_WEEK = 7

    /**
     * Months are counted 1..12; getMonthArray walks up to this value, then restarts at 1.
     */
    const val MONTH = 12

    /**
     * 处理时间的数据
     * 从 0 - 24 点钟
     */

    fun loadTimeHeaderData(chooseDate: String): MutableList<TimeHeader> {
        val list = mutableListOf<TimeHeader>()
        var currentTime: Int
        // isBehindDate returning true is read as chooseDate being later than now, and then all
        // hours are listed; otherwise listing starts three hours past the current hour.
        if (DateUtil.isBehindDate(DateUtil.getNowDate(), chooseDate, "yyyy-MM-dd")) { //大于当前日期，都是从0 - 24点
            currentTime = 1
        } else {// 以下操作：是当前时间的小时的时候，主要是处理当前的小时
            currentTime = DateUtil.getCurrentHour() + 3//拿到当前点钟 +3小时的时间，用来判断这段时间是被预定 或者是 被完全占用
        }

        // i is 1-based; the key is i-1 and the label spans hour i-1 to hour i. Example: at hour 14
        // today, currentTime is 17, and keys 16..23 give 8 headers; from hour 22 on, currentTime
        // is above 24 and the list is empty.
        for (i in currentTime..TIME_ONE_DAY) {
            val fristTime = "${DateUtil.getDateFormat("HH:mm", TIME + (i - 1) * TIME_SECOND_ONE_HOUR * 1000)} ~ ${DateUtil.getDateFormat("HH:mm", TIME + i * TIME_SECOND_ONE_HOUR * 1000)}"
            list.add(TimeHeader().apply {
                this.key = i - 1
                this.title = fristTime
            });
        }
        return list;
    }
    /**
     * 加载时间数据第一次，需要通过地址请求接口数据
     */
    fun initTimeItemData(shopIdArray: Array<Long>, date: String): List<MutableList<TimeItem>> {
        val list = mutableListOf< MutableList<TimeItem>>()//定义两层解析的数据
        // Landscape mode asks for screen type 2, and any other mode asks for type 1.
        val screenType = if ( AdvDataStore.advScreenModel.value == AdvScreenModel.LANDSCAPE) 2 else 1// 如果是横屏获取横屏数据
        // One request is sent per hour 1..24; rows are appended inside the observer callbacks, not
        // by this loop.
        for (i in 1..TIME_ONE_DAY){
            AdvAPI.getAvailableSchedule(screenType, shopIdArray, i, date)
                .subscribe(object : HttpObserver<ApiResp<Minute>>(){
                    override fun onNext(t: ApiResp<Minute>) {
                        super.onNext(t)
                        // Bitmask for this hour: bit k-1 set means minute k-1 is occupied.
                        val timeArray = t.content.minute
                        val childrenList = mutableListOf<TimeItem>()
                        // Adds up the set bits, so it ends as the count of occupied minutes, not
                        // the mask itself. Example: mask 0b101 marks minutes 0 and 2 as occupied
                        // and leaves this at 2.
                        var eachTimeMap : Long = 0
                        for (k in 1..TIME_MINUTE_ONE_HOUR){// 拿到当前需要解析的分钟
                            val timeTiem = "${DateUtil.getDateFormat("HH:mm", TIME + 
                            ((i-1) * TIME_SECOND_ONE_HOUR + (k - 1) * TIME_MINUTE_ONE_HOUR ) * 1000)} ~ ${DateUtil.getDateFormat("HH:mm", TIME + ((i-1) * TIME_SECOND_ONE_HOUR + k * TIME_MINUTE_ONE_HOUR) * 1000 )}"
                            childrenList.add(TimeItem().apply {
                                this.title = timeTiem
                                this.minute = k - 1
                                this.selected = false
                                this.occupied = !(timeArray shr (k - 1) and 1L == 0L)
                            })
                            eachTimeMap += timeArray shr (k - 1) and 1L
                        }
                        // Keyed by the 0-based hour i-1, the same key that loadTimeHeaderData
                        // gives its headers.
                        ShopScheduleStore.timeOccupiedArray.put(i-1, eachTimeMap)//把当前的数据存储到可预定存储空间
                        list.add(childrenList)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the hour still gets 60 free, unselected slots and a stored 0,
                        // so the row exists just as it would for a fully free hour.
                        val childrenList = mutableListOf<TimeItem>()
                        for (k in 1..TIME_MINUTE_ONE_HOUR){// 拿到当前需要解析的分钟
                            val timeTiem = "${DateUtil.getDateFormat("HH:mm", TIME +
                                    ((i-1) * TIME_SECOND_ONE_HOUR + (k - 1) * TIME_MINUTE_ONE_HOUR ) * 1000)} ~ ${DateUtil.getDateFormat("HH:mm", TIME + ((i-1) * TIME_SECOND_ONE_HOUR + k * TIME_MINUTE_ONE_HOUR) * 1000 )}"
                            childrenList.add(TimeItem().apply {
                                this.title = timeTiem
                                this.minute = k - 1
                                this.selected = false
                                this.occupied = false
                            })
                        }

                        ShopScheduleStore.timeOccupiedArray.put(i-1, 0L)//把当前的数据存储到可预定存储空间
                        list.add(childrenList)
                    }
                })
        }
        return list
    }


    /**
     * 加载时间数据
     * 主要考虑问题是选择日期的问题
     * 日期就会有历史数据的比对
     */
    fun loadTimeItemData(isInit: Boolean, chooseDate: String): List<MutableList<TimeItem>> {
        val list = mutableListOf<MutableList<TimeItem>>()
        var currentTime: Int
        if (DateUtil.isBehindDate(DateUtil.getNowDate(), chooseDate, "yyyy-MM-dd")) { //大于当前日期，都是从0 - 24点
            currentTime = 1
        } else {// 以下操作：是当前时间的小时的时候，主要是处理当前的小时
            currentTime = DateUtil.getCurrentHour() + 3//拿到当前点钟 +3小时的时间，用来判断这段时间是被预定 或者是 被完全占用
        }
        // Uses the same start-hour rule as loadTimeHeaderData, so each row matches one header, in
        // the same order.
        for (i in currentTime..TIME_ONE_DAY) {
            val childenLit = mutableListOf<TimeItem>()
            for (k in 1..TIME_MINUTE_ONE_HOUR) {
                val time = "${DateUtil.getDateFormat("HH:mm", TIME + (i - 1) * TIME_SECOND_ONE_HOUR * 1000 + (k - 1) * TIME_MINUTE_ONE_HOUR * 1000)} ~ " +
                        "${DateUtil.getDateFormat("HH:mm", TIME + (i - 1) * TIME_SECOND_ONE_HOUR * 1000 + k * TIME_MINUTE_ONE_HOUR * 1000)}"

                childenLit.add(TimeItem().apply {
                    this.title = time
                    this.minute = k - 1
                    // Slots start unselected when isInit is true and preselected otherwise; none
                    // are marked occupied here.
                    this.selected = !isInit
                    this.occupied = false
                })
            }
            list.add(childenLit)
        }
        return list
    }

    /**
     * 把已选择的日期和时间片断转成中文的字符串
     */
    fun getTimeQuantumStr(timeQuantums: Set<String>): String {
        var timeQuantumStr = ""
        // Values are sorted as strings and joined with 、, with no separator at the end. Example:
        // {"b","a"} gives "a、b"; an empty set gives an empty string.
        for ((index, value) in timeQuantums.sorted().withIndex()) {
            timeQuantumStr += value + if (index < timeQuantums.size - 1) "、" else ""
        }
        return timeQuantumStr
    }


    /**
     * 把传过来的Int值转换成 时间片段的格式
     */
    fun changeIntValueToTimeQuantumStr(hour :Int, value :Long): String {
        var map  = ""
        // Here hour is 0-based and is not shifted by 1 as in the loaders above. Each set bit k-1
        // adds that minute's label and a space. Example: value 0b11 yields the labels for minutes
        // 0 and 1; value 0 yields an empty string.
        for (k in 1..TIME_MINUTE_ONE_HOUR) {
            if (value shr (k - 1) and 1L == 1L) {// 1 表示有 0则表示可以 ，所以这里要算出当前有值的地方
                val time = "${DateUtil.getDateFormat("HH:mm", TIME + hour * TIME_SECOND_ONE_HOUR * 1000 + (k - 1) * TIME_MINUTE_ONE_HOUR * 1000)} ~ " +
                        "${DateUtil.getDateFormat("HH:mm", TIME + hour * TIME_SECOND_ONE_HOUR * 1000 + k * TIME_MINUTE_ONE_HOUR * 1000)}"
                map += "$time "
            }
        }
        return map
    }



    /**
     * 从开始的日期获得两个日期之间月份的数字组
     */
    fun getMonthArray(startTime :Long, endTime :Long) : MutableList<DateInfo>{
        val monthList = mutableListOf<DateInfo>()
        val startYear = DateUtil.getYear(startTime)
        val startMonth = DateUtil.getMonth(startTime)
        val endYear = DateUtil.getYear(endTime)
        val endMonth = DateUtil.getMonth(endTime)
        var y = startYear
        var m = startMonth
        // Full years come first: from the current month up to 12, then from month 1 in each later
        // year before endYear.
        while (y < endYear){
            while (m <= MONTH){
                monthList.add(DateInfo(y, m))
                m ++
            }

            y ++
            m = 1
        }

        // Then the last year runs up to endMonth. Example: month 11 of year Y to month 2 of Y+1
        // gives (Y,11), (Y,12), (Y+1,1), (Y+1,2); within one year, a start month after the end
        // month gives an empty list.
        if (m <= endMonth){
            do {
                monthList.add(DateInfo(y, m))
                m ++
            }while (m <= endMonth)
        }

        return monthList
    }


    /***
     * 加载某一月份内的具体天数，
     *
     *  和当前时间的比对，是在前面就比对了，所以这里比对的是年
     */
    fun loadDayOfMonth(month: Int):MutableList<DayOfMonthItem> {
        val currentYear = DateUtil.getCurrentYear()//当前年
        val currentMonth = DateUtil.getCurrentMonth()//当前月
        val currentDay = DateUtil.getCurrentDay()//当前天数
        val lit = mutableListOf<DayOfMonthItem>()
        // The year is always the current year, both for the day count and for the items built.
        val dayOfMonth = DateUtil.getDayOfMonthByYearAndMonth(currentYear,month)// 当月份的有多少天
        for (day in 1..dayOfMonth){
            // Example: on day 20 of current month 5, month 5 keeps days 20..31 and month 6 keeps
            // all 30 of its days.
            if (month > currentMonth || day >= currentDay  ){// 比较的月份大于当前月份的话，直接全部加载数据, 否则只加载今天以后的数据
                lit.add(DayOfMonthItem().apply {
                    this.day = day
                    this.month = month
                    this.year = currentYear
                })
            }
        }
        return lit;
    }


    /**
     * 加载当前年 以后的日期数据
     */
    fun loadDayNumberOfMonthBehindYear(year: Int,month :Int): MutableList<DayOfMonthItem> {
        val listDay =  mutableListOf<DayOfMonthItem>()
        val dayOfMonth = DateUtil.getDayOfMonthByYearAndMonth(year,month)// 当月份的有多少天
        // No filtering: every day of the given month and year is added.
        for (day in 1..dayOfMonth){
            listDay.add(DayOfMonthItem().apply {
                this.day = day
                this.month = month
                this.year = year
            })
        }
        return listDay;
    }



    /**
     * 加载某年某月中今天及以后的日期数据
     */
    fun loadDayNumberOfMonthBeforeYear(year: Int,month :Int): MutableList<DayOfMonthItem> {
        val listDay =  mutableListOf<DayOfMonthItem>()
        val dayOfMonth = DateUtil.getDayOfMonthByYearAndMonth(year,month)// 当月份的有多少天
        for (day in 1..dayOfMonth){
            // The date string is built without zero padding (month 3, day 7 becomes year-3-7) and
            // compared with today using the yyyy-MM-dd pattern; a day is kept when it is later
            // than today or equal to it.
            if (  DateUtil.isBehindDate(DateUtil.getNowDate(), "${year}-${month}-${day}", "yyyy-MM-dd") || //返回true表示大于当前时间
                DateUtil.isEqualDate(DateUtil.getNowDate(), "${year}-${month}-${day}", "yyyy-MM-dd") ) {//表示相等
                listDay.add(DayOfMonthItem().apply {
                    this.day = day
                    this.month = month
                    this.year = year
                })
            }
        }
        return listDay;
    }



}
