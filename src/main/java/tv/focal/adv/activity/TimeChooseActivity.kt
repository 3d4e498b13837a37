/*
 * Lets the user pick a date and time slots for a set of shops, then turns the picks into schedules
 * and orders sent on as JSON. Shops arrive in the intent and are kept in ShopScheduleStore, whose
 * timeSelectedArray maps each header key to a bit mask of chosen child positions. Group clicks,
 * child clicks and the select-all toggle all edit that mask together with the timeQuantums title
 * set and the selected flags of the header and item lists. Picking a day, or scrolling past either
 * end of the day strip into another month, clears every selection and reloads the lists for that
 * date. The next-step button builds Schedule objects from the non-zero masks, and onDestroy resets
 * the store.
 */
package tv.focal.adv.activity

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.ExpandableListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_time_choose.*

import tv.focal.adv.R
import tv.focal.adv.adapter.DayOfMonthAdapter
import tv.focal.adv.adapter.ShopNoSelectTimeAdapter
import tv.focal.adv.adapter.TimeExpandAdapter
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.adv.data.DayOfMonthItem
import tv.focal.adv.data.Schedule
import tv.focal.adv.data.TimeHeader
import tv.focal.adv.data.TimeItem
import tv.focal.adv.order_account_old.AdvTransactActivity
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.adv.utils.DateUtil
import tv.focal.adv.utils.TimeUtil
import tv.focal.adv.utils.ToastUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.adv.Shop
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.GsonUtils
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.base.view.listener.ScaleAnimOnTouchListener

@Route(path = "/adv/act/time_choose")
class TimeChooseActivity : BaseActivity() {
    /**
     * Date whose slots are shown; updateExpandTimes rebuilds it as "year-month-day" without zero
     * padding, e.g. 2019-3-7.
     */
    private var chooseDate = DateUtil.getNowDate()
    /**
     * initData replaces both values with the current year and month before the scroll listener can
     * read them.
     */
    private var currentSelectYear = 2019
    private var currentSelectMonth = 1

    /**
     * Titles of the selected items; the linked set keeps the order they were picked and ignores
     * repeats, and its size becomes each order's display_duration.
     */
    private val timeQuantums = linkedSetOf<String>()
    /**
     * Parallel lists: timeItemGroup[i] holds the children of timeHeaderGroup[i], so both must be
     * reloaded together.
     */
    private var timeHeaderGroup = listOf<TimeHeader>()
    private var timeItemGroup = listOf<List<TimeItem>>()

    private lateinit var dayOfMonthAdapter: DayOfMonthAdapter
    private lateinit var expandAdapter: TimeExpandAdapter

    /**
     * initData must run first, because setUpViews reads ShopScheduleStore.shops and timeItemGroup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_choose)
        setStatusBarColor(getResources().getColor(R.color.black_20))
        initData()
        setUpViews()
    }

    /**
     * The store holds state shared beyond this screen, so it is cleared here, and the day
     * adapter's highlight goes back to the first item.
     */
    override fun onDestroy() {
        super.onDestroy()
        ShopScheduleStore.reset()
        dayOfMonthAdapter.setCurrentPosition(0)
    }

    private fun initData() {
        // Throws if the intent has no extras, since extras is forced non-null.
        ShopScheduleStore.shops = intent.extras!!.getParcelableArrayList<Shop>("shop_data") as MutableList<Shop>

        timeItemGroup = TimeUtil.loadTimeItemData(true, chooseDate)

        currentSelectYear = DateUtil.getCurrentYear()
        currentSelectMonth = DateUtil.getCurrentMonth()
    }

    private fun setUpViews() {
        imageNavigateBack.setOnClickListener { finish() }
        imageNavigateHome.setOnClickListener { HomeIntent.launchHome(this) }

        textCurrentYear.text = "${DateUtil.getCurrentYear()}"
        textCurrentMonth.text = "${currentSelectMonth}月"

        shopOfTimeNoChooseRecyclerView.let {
            it.adapter = ShopNoSelectTimeAdapter(ShopScheduleStore.shops)
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }
        // Clicking the day that is already highlighted does nothing; any other day clears all
        // selections through updateExpandTimes.
        dateOfDayRecyclerView.let { it2 ->
            dayOfMonthAdapter = DayOfMonthAdapter(this, object : OnRecyclerViewItemClickListener<DayOfMonthItem> {
                override fun onRecyclerViewItemClick(view: View?, item: DayOfMonthItem?, position: Int) {
                    if (dayOfMonthAdapter.getCurrentPosition() != position) {
                        updateExpandTimes(position, item!!)
                    }
                }
            })
            dayOfMonthAdapter.updateData(TimeUtil.loadDayOfMonth(currentSelectMonth))
            it2.adapter = dayOfMonthAdapter

            it2.addOnScrollListener(scrollListener)
            it2.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }
        expandAdapter = TimeExpandAdapter(this, SparseArray<android.widget.ImageView>(), object : TimeExpandAdapter.OnGroupClickListener {
            // Toggles a whole group: if the header was unselected, every child title is added and
            // its mask is set to ALL_SELECT_MINUTE; otherwise the titles and the mask entry are
            // removed.
            override fun onGroupClick(groupPosition: Int) {
                val selectedAll = !timeHeaderGroup[groupPosition].selected
                timeItemGroup[groupPosition].forEach {
                    if (selectedAll) {
                        timeQuantums.add(it.title)
                    } else {
                        timeQuantums.remove(it.title)
                    }
                }
                ShopScheduleStore.timeSelectedArray.let { sparseArray ->
                    if (selectedAll) {
                        sparseArray.put(timeHeaderGroup[groupPosition].key, ALL_SELECT_MINUTE)
                    } else {
                        timeHeaderGroup[groupPosition]?.let { header ->
                            sparseArray.remove(header.key)
                        }
                    }

                }
                // 点击Header，改变Header装状态,再改变所有的子 View 的状态
                timeHeaderGroup[groupPosition].selected = selectedAll
                timeItemGroup[groupPosition].forEach { it.selected = selectedAll }

                // Any partial change shows the select-all indicator as off again.
                viewSelected.displayedChild = 0
                updateTimeExpandAdapterData()
            }
        })
        timeHeaderGroup = TimeUtil.loadTimeHeaderData(chooseDate)
        updateStatistics(timeHeaderGroup.isNullOrEmpty())
        updateTimeExpandAdapterData()

        timeExpandableListView.setGroupIndicator(null)
        timeExpandableListView.setAdapter(expandAdapter)
        chooseAllTimeLayout.setOnClickListener {

            // A displayed child other than 0 means select-all is on, so this click clears
            // everything; otherwise it selects everything.
            val chooseAllTime = viewSelected.getDisplayedChild() != 0
            viewSelected.displayedChild = if (viewSelected.displayedChild != 1) 1 else 0

            // Selections are rebuilt from scratch, so removals in the loop below act on an already
            // empty set.
            ShopScheduleStore.timeSelectedArray.clear()
            timeQuantums.clear()
            timeItemGroup.forEach { itemGroup ->
                itemGroup.forEach {
                    if (!chooseAllTime) {
                        timeQuantums.add(it.title)
                    } else {
                        timeQuantums.remove(it.title)
                    }
                }
            }
            // When the date check is true all 24 headers are changed; otherwise only the first 24
            // - hour - 2, e.g. at hour 15 that is 7 headers. At hour 22 or later max is 0 or less
            // and no header is touched.
            var max = if (DateUtil.isBehindDate(DateUtil.getNowDate(), chooseDate, "yyyy-MM-dd")) 24 else 24 - DateUtil.getCurrentHour() - 2
            if (max in 1..TIME_ONE_DAY) {
                for (i in 1 until max + 1) {
                    timeHeaderGroup[i - 1].selected = !chooseAllTime
                    // Clearing writes an explicit 0 rather than removing the key; the next-step
                    // loop skips entries that are not above zero.
                    ShopScheduleStore.timeSelectedArray.put(timeHeaderGroup[i - 1].key, if (chooseAllTime) 0L else ALL_SELECT_MINUTE)
                }
            }
            timeItemGroup = TimeUtil.loadTimeItemData(chooseAllTime, chooseDate)
            updateTimeExpandAdapterData()
        }
        timeExpandableListView.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                // 点击子View,改变子View状态
                val selected = !timeItemGroup[groupPosition][childPosition].selected

                // Clears the child's bit and then sets it again only if it becomes selected.
                // Example: mask 5 (binary 101), child 1 selected gives 5 xor 0 xor 2 = 7; mask 7,
                // child 0 deselected gives 7 xor 1 xor 0 = 6.
                var minute: Long = ShopScheduleStore.timeSelectedArray[timeHeaderGroup[groupPosition].key] ?: 0L
                minute = minute xor (1L shl childPosition and minute) xor ((if (selected) 1L else 0L) shl childPosition)
                // A group whose last bit is cleared is dropped from the array, so it yields no
                // schedule.
                if (minute != 0L) {
                    ShopScheduleStore.timeSelectedArray.put(timeHeaderGroup[groupPosition].key, minute)
                } else {
                    ShopScheduleStore.timeSelectedArray.remove(timeHeaderGroup[groupPosition].key)
                }
                val child = timeItemGroup[groupPosition][childPosition].title
                if (selected) {
                    timeQuantums.add(child)
                } else {
                    timeQuantums.remove(child)
                }
                timeItemGroup[groupPosition][childPosition].selected = selected

                // The header flag is cleared on any child click, even one that selects the last
                // child.
                timeHeaderGroup[groupPosition].selected = false


                viewSelected.displayedChild = 0

                updateTimeExpandAdapterData();
                // Returning false leaves the click unhandled, so the list's default child handling
                // still runs.
                return false
            }
        })
        textTimeChooseNextStep.setOnTouchListener(ScaleAnimOnTouchListener())
        textTimeChooseNextStep.setOnClickListener {
            //存入ShopScheduleStore
            val nonEmptySelectedArray = ShopScheduleStore.timeSelectedArray
            ShopScheduleStore.advTransactOrders.clear()
            ShopScheduleStore.schedules.clear()
            // Each key with a positive mask becomes one Schedule: hour is the key, minute is the
            // mask, day is chooseDate, and shop_id lists the ids of every shop.
            for (index1 in 1..nonEmptySelectedArray.size()) {
                nonEmptySelectedArray.get(nonEmptySelectedArray.keyAt(index1 - 1))
                        .takeIf { it > 0 }
                        ?.let { schedule ->
                            val newSchedule = Schedule()
                            newSchedule.hour = nonEmptySelectedArray.keyAt(index1 - 1)
                            newSchedule.minute = nonEmptySelectedArray.get(nonEmptySelectedArray.keyAt(index1 - 1))
                            val targetIdArr = arrayOfNulls<Long>(ShopScheduleStore.shops.size)
                            for (i in 0 until targetIdArr.size) {
                                targetIdArr[i] = ShopScheduleStore.shops[i].id
                            }
                            newSchedule.shop_id = targetIdArr.requireNoNulls()
                            newSchedule.day = chooseDate
                            ShopScheduleStore.schedules.add(newSchedule)
                        }
            }
            // One order per shop is built, each with the same title count and quantum string drawn
            // from timeQuantums.
            ShopScheduleStore.shops.forEach { shop ->
                val order = AdvTransactOrder()
                order.shop = shop
                order.display_duration = timeQuantums.size
                order.timeQuantum = TimeUtil.getTimeQuantumStr(timeQuantums)
                ShopScheduleStore.advTransactOrders.add(order)
            }

            // Orders are built before this check, but nothing is sent when no schedule was made.
            if (ShopScheduleStore.schedules.isNullOrEmpty()) {
                ToastUtil.showTip(this, getString(R.string.hint_not_choose_time))
            } else {
                val intent = Intent(this@TimeChooseActivity, AdvTransactActivity::class.java)
                val bundle = Bundle()
                bundle.putString("order_data", GsonUtils.toJson(ShopScheduleStore.advTransactOrders))
                bundle.putString("schedule_data", GsonUtils.toJson(ShopScheduleStore.schedules))
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * 更新月时间，和周时间
     */
    private fun updateDate(p: Int, data: List<DayOfMonthItem>, dayItems: DayOfMonthItem) {
        // Replaces the day list first so that position p exists before it is highlighted and
        // scrolled to.
        dayOfMonthAdapter.updateData(data)
        updateExpandTimes(p, dayItems)
        dateOfDayRecyclerView.scrollToPosition(p)
    }

    /**
     * 更新时间和选择数据
     */
    private fun updateExpandTimes(p: Int, data: DayOfMonthItem) {
        // Switching days drops every time selection and rebuilds both lists for the new date.
        textCurrentYear.text = "${data.year}"
        textCurrentMonth.text = "${data.month}月"
        ShopScheduleStore.timeSelectedArray.clear()
        timeQuantums.clear()
        dayOfMonthAdapter.setCurrentPosition(p)
        chooseDate = "${data.year}-${data.month}-${data.day}"

        timeHeaderGroup = TimeUtil.loadTimeHeaderData(chooseDate)
        timeItemGroup = TimeUtil.loadTimeItemData(true, chooseDate)
        updateTimeExpandAdapterData()
        updateStatistics(timeHeaderGroup.isNullOrEmpty())

    }

    private fun updateStatistics(empty: Boolean) {
        // Shows the empty view when there are no headers; otherwise shows the select-all row and
        // the list, and resets the select-all indicator to off.
        viewSelected.displayedChild = 0
        viewEmptyTimeList.visibility = if (empty) View.VISIBLE else View.GONE
        chooseAllTimeLayout.visibility = if (empty) View.GONE else View.VISIBLE
        timeExpandableListView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * 更新一个月日期的右滑监听器
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        private var firstVisibleItemPosition: Int = 0
        private var lastVisibleItemPosition: Int = 0

        // Records the visible range on each scroll so that the idle handler knows whether either
        // end of the list was reached.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView
                .layoutManager as LinearLayoutManager
            this.lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            this.firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val layoutManager = recyclerView
                .layoutManager as LinearLayoutManager
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0) {
                // At the last day, moves forward one month only while the date check passes;
                // otherwise shows the too-far-ahead hint.
                if (this.lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    if (DateUtil.isBefore3MonthDate("${DateUtil.getCurrentYear()}-${DateUtil.getCurrentMonth() + 3}", "${currentSelectYear}-${currentSelectMonth}", "yyyy-MM")) {
                        if (currentSelectMonth == MONTH_ONE_YEAR) {
                            currentSelectYear += 1
                            currentSelectMonth = 0
                        }
                        // MONTH_ARRAY[i] is i + 1, so this advances one month; month 12 is first
                        // turned into index 0, giving January of the next year.
                        currentSelectMonth = MONTH_ARRAY[currentSelectMonth]
                        updateDate(0, TimeUtil.loadDayNumberOfMonthBehindYear(currentSelectYear, currentSelectMonth), DayOfMonthItem(1, currentSelectMonth, currentSelectYear))
                    } else {
                        ToastUtils.showShort(getString(R.string.hint_date_too_beyond_three_month))
                    }
                } else if (this.firstVisibleItemPosition == 0 && DateUtil.isBehindDate(DateUtil.getNowDateNoDay(), "${currentSelectYear}-${currentSelectMonth}", "yyyy-MM")) {
                    currentSelectMonth--
                    if (currentSelectMonth == 0) {
                        currentSelectYear -= 1
                        currentSelectMonth = MONTH_ONE_YEAR
                    }
                    val list = TimeUtil.loadDayNumberOfMonthBeforeYear(currentSelectYear, currentSelectMonth)
                    // The previous month opens on its last day, with both the highlighted position
                    // and the scroll target at the end of its list.
                    updateDate(list.size - 1, list, DayOfMonthItem(DateUtil.getDayOfMonthByYearAndMonth(currentSelectYear, currentSelectMonth), currentSelectMonth, currentSelectYear))
                }
            }

        }
    }

    /**
     * Pushes the current header and item lists to the adapter; this is called after every change
     * to selection flags.
     */
    private fun updateTimeExpandAdapterData() {
        expandAdapter.updateGroupData(timeHeaderGroup)
        expandAdapter.updateChildData(timeItemGroup)
    }

    companion object {
        private val TAG = TimeChooseActivity::class.java.canonicalName!!
        private val MONTH_ONE_YEAR = 12

        private val MONTH_ARRAY = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
        private val TIME_ONE_DAY = 24
        /**
         * Fifteen hex digits set the low 60 bits, i.e. bits for child positions 0 through 59.
         */
        private var ALL_SELECT_MINUTE = 0xFFFFFFFFFFFFFFFL
    }
}
