/*
 * Extension reporting whether the day's year, month and day all equal DateUtil's current values.
 */
package tv.focal.adv.ui.order_detail.model

import tv.focal.adv.utils.DateUtil

val DayWithPlayStatus.isToday: Boolean
    get() {
        return this.dayItem.year == DateUtil.currentYear && this.dayItem.month == DateUtil.currentMonth &&
                this.dayItem.day == DateUtil.currentDay
    }
