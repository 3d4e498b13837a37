package tv.focal.viewmodel

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import tv.focal.adv.utils.DateUtil

/**
 * 消息Item 最近时间戳
 */
fun Date.recentTime(): String {
    val sdf = DateFormat.getInstance() as SimpleDateFormat
    var time = ""
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = this

    //当天
    if (calendar[Calendar.YEAR] == DateUtil.currentYear && (calendar[Calendar.MONTH] + 1) == DateUtil.currentMonth && calendar[Calendar.DAY_OF_MONTH] == DateUtil.currentDay
    ) {
        sdf.applyPattern("HH:mm")
        time = sdf.format(this)
    } else {
        // Any other day shows only month and day, e.g. 03-07, even for a different year.
        sdf.applyPattern("MM-dd")
        time = sdf.format(this)
    }
    return time
}
