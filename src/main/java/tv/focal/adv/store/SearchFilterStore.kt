/*
 * Holds the nearby-shop search filters: a distance of 1000 with its label, industry lists and a
 * today-only flag.
 */
package tv.focal.adv.store

import tv.focal.base.domain.adv.IndustryType
import tv.focal.base.http.api.Distance

object SearchFilterStore {
    var distance = Distance(1000, "1公里内")         // 距离筛选
    var involvedIndustryTypes: MutableList<IndustryType> = ArrayList()            // 涉及的行业
    var industryTypes: MutableList<IndustryType> = ArrayList()       // 筛选的行业

    /**
     * Null means the filter is unset, which differs from false.
     */
    var isTodayAvailable: Boolean? = null               // 仅显示今天可投的商家

    fun reset() {
        distance = Distance(1000, "1公里内")
        // Assigns new lists rather than clearing, so lists held by earlier readers keep their
        // items.
        involvedIndustryTypes = ArrayList()
        industryTypes = ArrayList()
        isTodayAvailable = null
    }
}
