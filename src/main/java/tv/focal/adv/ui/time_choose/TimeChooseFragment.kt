/*
 * Lets the user pick time slots for a day: a pager of days at the top, a list of hours, and a list
 * of minutes for the chosen hour. Each hour item owns its own minute list. Selecting an hour puts
 * that list into the minute adapter, so toggling a minute changes the hour item directly. After
 * each toggle the fragment recounts that hour's minutes and its select-all flag, then pushes the
 * day total to the view model, which updates the total label through an observer. The next button
 * hands the selection to AdvTransactActivity through sticky bus events.
 */
package tv.focal.adv.ui.time_choose

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.fragment_time_choose.*
import tv.focal.adv.R
import tv.focal.adv.order_account_old.AdvTransactActivity
import tv.focal.adv.order_account_old.EventSelectedDay
import tv.focal.adv.order_account_old.datas.SelectTimeInfo
import tv.focal.adv.store.ShopScheduleStore
import tv.focal.adv.ui.time_choose.datas.HourItem
import tv.focal.adv.ui.time_choose.datas.MinuteItem
import tv.focal.adv.utils.DateUtil
import tv.focal.adv.utils.ToastUtil
import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.adv.Shop
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.MyToastUtil

class TimeChooseFragment : BaseFragment() {
    /**
     * Kept across view re-creation so onCreateView returns the same inflated layout, whose widgets
     * already hold their adapters and listeners.
     */
    private var rootView: View? = null

    private lateinit var timeChooseViewModel: TimeChooseViewModel

    /**
     * Guards onViewCreated so setup runs once per fragment instance, even when the cached rootView
     * is attached again.
     */
    private var loaded = false

    /**
     * Read from arguments. It decides the view model scope, which hour list is loaded, the first
     * selected hour, and whether the day controls are shown.
     */
    private var onlyToday = false

    private lateinit var shopList: ArrayList<Shop>

    private lateinit var hourAdapter: HourAdapter
    /**
     * Its items are the minuteList of the currently selected hour item, not a copy, so selection
     * flags written here are stored on that hour.
     */
    private lateinit var minuteAdapter: SingleRvAdapter<MinuteItem>

    private lateinit var timeChoosePageAdapter: TimeChoosePageAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_time_choose, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loaded) {
            return
        }
        loaded = true
        initArguments()
        // In only-today mode the fragment gets its own view model. Otherwise it shares the
        // activity-scoped instance with anything else that requests it from the activity.
        timeChooseViewModel = if (onlyToday) {
            ViewModelProviders.of(this).get(TimeChooseViewModel::class.java)
        } else {
            ViewModelProviders.of(activity!!)
                .get(TimeChooseViewModel::class.java)
        }
        // The page adapter must exist before setupToolbar reads getMonth(0). Both recycler
        // adapters must exist before initViews calls onHourSelected.
        timeChoosePageAdapter = TimeChoosePageAdapter(childFragmentManager)
        setupToolbar()
        setupDayViewPager()

        setupHourRecyclerView()
        setupMinuteRecyclerView()

        initViews()
        setListeners()
    }

    private fun setListeners() {
        bac_day_more.setOnClickListener {
            // A null isExpand counts as collapsed. Each tap switches the pager between 84dp and
            // 264dp, then stores the new state.
            val isExpand = timeChooseViewModel.isExpand.value ?: false
            if (isExpand) {
                vp_day_of_month.layoutParams.height = DeviceUtil.dp2px(84)
                day_expand_arrow.setImageResource(R.mipmap.time_choose_more_down)

            } else {
                vp_day_of_month.layoutParams.height = DeviceUtil.dp2px(264)
                day_expand_arrow.setImageResource(R.mipmap.time_choose_more_up)
            }
            vp_day_of_month.requestLayout()
            timeChooseViewModel.isExpand.value = !isExpand
        }

        btn_next.setOnClickListener {
            // The stored schedules are checked only when calculateNextIntent returns true. A null
            // or empty list shows a tip and opens nothing.
            if (timeChooseViewModel.calculateNextIntent(hourAdapter.items, shopList)) {
                val schedules = ShopScheduleStore.schedules
                if (schedules.isNullOrEmpty()) {
                    ToastUtil.showTip(activity!!, getString(R.string.hint_not_choose_time))
                    return@setOnClickListener
                }

                val intent = Intent(activity, AdvTransactActivity::class.java)
                val bundle = Bundle()
                intent.putExtras(bundle)
                startActivity(intent)
                // Both events are posted as sticky after startActivity, so the new activity can
                // still receive them when it subscribes later.
                RxBus2.getDefault().postSticky(EventSelectedDay(timeChooseViewModel))
                RxBus2.getDefault()
                    .postSticky(
                        SelectTimeInfo(
                            timeChooseViewModel.dumpSelectDayList(),
                            TimeChooseViewModel.dumpSelectRangeMinute(hourAdapter.items),
                            timeChooseViewModel.totalMinutes.value ?: 0
                        )
                    )
            }
        }
        view_bac_select_all.setOnClickListener {
            minuteAdapter.items.forEach {
                // Every minute is set to the opposite of the icon's current state. If the icon
                // shows all selected, all minutes are cleared; otherwise all are selected. Both
                // outcomes are contiguous, so the legality check is not needed here.
                it.selected = !minute_all_select_icon.isSelected
            }
            minuteAdapter.notifyDataSetChanged()

            // Follows the same order as a single minute toggle: recount the hour, recompute its
            // select-all flag, push the day total, then sync the icon.
            hourAdapter.refreshHourList()
            hourAdapter.updateSelectAll()
            timeChooseViewModel.updateDayMinutes(hourAdapter.getTotalMinutes())
            refreshMinuteSelectAll()
        }
        timeChooseViewModel.totalMinutes.observe(this, Observer {
            bottom_all.text = String.format(
                getString(R.string.string_time_choose_total_minute),
                it
            )
        })
    }


    private fun initViews() {
        // Starts on hour position 10 in full mode and on position 0 in only-today mode.
        onHourSelected(calculateSelectPos())
        if (onlyToday) {
            vp_day_of_month.visibility = View.GONE
            toolbar_extra_right.visibility = View.GONE
            day_expand_arrow.visibility = View.GONE
            toolbar_title.text =
                String.format(
                    resources.getString(R.string.string_format_day_month),
                    DateUtil.currentMonth,
                    DateUtil.currentDay
                )
            // Marks the current day as selected in the view model, because only-today mode hides
            // the day pager.
            timeChooseViewModel.updateDaySelectList(
                CalendarUtil.getCurrentDayItem(),
                true
            )
        }
    }

    private fun setupMinuteRecyclerView() {
        minuteAdapter = object : SingleRvAdapter<MinuteItem>() {
            override fun layoutId(): Int = R.layout.item_minute
            override fun convert(holder: ViewHolder, item: MinuteItem, position: Int) {
                holder.setText(R.id.minute_item_text, item.text)
                val selectIcon = holder.getView<View>(R.id.minute_item_select_icon)
                selectIcon.isSelected = item.selected
            }
        }
        minuteAdapter.onItemClickListener = { view, position, item ->
            if (checkSelectMinuteIsLegal(position)) {
                minuteAdapter.items[position].selected = !minuteAdapter.items[position].selected
                minuteAdapter.notifyItemChanged(position)
                hourAdapter.refreshHourList()
                timeChooseViewModel.updateDayMinutes(hourAdapter.getTotalMinutes())
                hourAdapter.updateSelectAll()
                refreshMinuteSelectAll()
            } else {
                MyToastUtil.showShort("请选择连续的时间")
            }
        }
        minute_recycler_view.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = minuteAdapter
            // With no item animator, notifyItemChanged redraws rows directly without a change
            // animation.
            itemAnimator = null
        }
    }


    private fun setupHourRecyclerView() {
        hourAdapter = HourAdapter()
        // The hour list comes from the view model and depends on onlyToday.
        hourAdapter.items = timeChooseViewModel.getHourItemList(onlyToday)
        hourAdapter.onItemClickListener = { view, position, item ->
            onHourSelected(position)
            refreshMinuteSelectAll()
        }
        hour_recycler_view.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hourAdapter
            itemAnimator = null
        }
        if (!onlyToday) {
            // The scroll is posted so it runs after the list has been laid out. It applies only in
            // full mode.
            hour_recycler_view.post {
                hour_recycler_view.scrollToPosition(18)
            }
        }
    }

    private fun setupDayViewPager() {
        val pager = vp_day_of_month
        pager.adapter = timeChoosePageAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Pages after December count their months on past 12; the title shows the month
                // of the year, 1 after 12.
                toolbar_title.text = String.format(
                    pager.resources.getString(R.string.string_format_month),
                    (timeChoosePageAdapter.getMonth(position) - 1) % 12 + 1
                )
            }

        })
    }

    private fun setupToolbar() {
        // Titles the first page by its month wrapped into 1..12. For example, getMonth(0) = 13
        // gives (12 % 12) + 1 = 1.
        toolbar_title.text = String.format(
            resources.getString(R.string.string_format_month),
            (timeChoosePageAdapter.getMonth(0) - 1) % 12 + 1
        )
        view_back.setOnClickListener {
            activity?.onBackPressed()
        }
        // The only-today button is hidden when the view model has no hours for today.
        if (timeChooseViewModel.getHourItemList(true).isEmpty()) {
            toolbar_extra_right.visibility = View.GONE
        } else {
            toolbar_extra_right.visibility = View.VISIBLE
        }
        toolbar_extra_right.text = getString(R.string.adv_string_only_today)
        toolbar_extra_right.setOnClickListener {
            // Asks the hosting activity, cast to TimeChooseActivityNew, to switch to the
            // only-today view. Taps are ignored when this fragment is already in that mode.
            if (!onlyToday) {
                (activity as TimeChooseActivityNew).showOnlyToday()
            }
        }
    }

    private fun initArguments() {
        // Both arguments are required; a missing bundle or shop list throws here. newInstance
        // always supplies them.
        onlyToday = arguments!!.getBoolean(ONLY_TODAY)
        shopList = arguments!!.getParcelableArrayList(KEY_SHOP)!!
    }

    private fun calculateSelectPos(): Int = if (!onlyToday) 10 else 0

    private class HourAdapter : SingleRvAdapter<HourItem>() {
        /**
         * Index of the highlighted hour. Every helper below reads or updates only this hour.
         */
        private var selectPos = 0
        override fun layoutId(): Int = R.layout.item_hour
        override fun convert(holder: ViewHolder, item: HourItem, position: Int) {
            holder.setText(R.id.hour_text, item.text)
            // The minute count badge is shown only when at least one minute of the hour is
            // selected.
            if (item.minutes != 0) {
                holder.setVisible(R.id.hour_select_minute, true)
                holder.setText(R.id.hour_select_minute, item.minutes.toString())
            } else {
                holder.setVisible(R.id.hour_select_minute, false)
            }
            if (item.selected) {
                holder.itemView.setBackgroundColor(
                    holder.context.resources.getColor(R.color.white)
                )
            } else {
                holder.itemView.setBackgroundColor(
                    holder.context.resources.getColor(R.color.color_divider)
                )
            }
            holder.setVisible(R.id.hour_unit, item.selected)
        }

        /**
         * Sums the stored minutes of all hours. For example, 3 at one hour plus 5 at another gives
         * 8. Each hour's count is only as current as its last refreshHourList call.
         */
        internal fun getTotalMinutes(): Int {
            var total = 0
            items.forEach {
                total += it.minutes
            }
            return total
        }

        internal fun getCurSelectHourItem(): HourItem {
            return items[selectPos]
        }

        /**
         * Recounts only the selected hour. Other hours keep the counts computed when they were
         * last selected.
         */
        internal fun refreshHourList() {
            var minute = 0
            items[selectPos].minuteList.forEach {
                if (it.selected) {
                    minute++
                }
            }
            items[selectPos].minutes = minute
            notifyItemChanged(selectPos)
        }

        internal fun updateSelectAll() {
            // True only if every minute is selected. An empty minute list also yields true.
            var selectAll = true
            items[selectPos].minuteList.forEach {
                if (!it.selected) {
                    selectAll = false
                }
            }
            items[selectPos].selectAll = selectAll
        }

        /**
         * Both the old and the new row are redrawn. If newPos equals selectPos, the row ends up
         * selected because the set-to-true runs second.
         */
        internal fun switchSelectedPos(newPos: Int) {
            items[selectPos].selected = false
            items[newPos].selected = true
            notifyItemChanged(selectPos)
            notifyItemChanged(newPos)
            selectPos = newPos
        }
    }

    // Checks whether toggling the minute at pos keeps the selected minutes contiguous
    private fun checkSelectMinuteIsLegal(pos: Int): Boolean {
        // The flag is flipped temporarily to test the result, then restored before returning. For
        // example, with 3, 4 and 5 selected: toggling 4 leaves 3 and 5, which is rejected;
        // toggling 5 leaves 3 and 4, which is accepted.
        val isSelected = minuteAdapter.items[pos].selected
        minuteAdapter.items[pos].selected = !isSelected
        val selectList = mutableListOf<Int>()
        for (i in 0 until minuteAdapter.items.size) {
            if (minuteAdapter.items[i].selected) {
                selectList.add(i)
            }
        }
        var isLegal = true
        // Every neighbouring pair of selected indices must differ by exactly 1. Zero or one
        // selected index always passes.
        for (i in selectList.indices) {
            if (i != selectList.size - 1) {
                if (selectList[i + 1] - selectList[i] != 1) {
                    isLegal = false
                }
            }
        }
        minuteAdapter.items[pos].selected = isSelected
        return isLegal
    }

    private fun refreshMinuteSelectAll() {
        // The select-all icon reflects the flag stored on the selected hour, which updateSelectAll
        // maintains.
        minute_all_select_icon.isSelected = hourAdapter.getCurSelectHourItem().selectAll
    }

    private fun onHourSelected(pos: Int) {
        hourAdapter.switchSelectedPos(pos)
        minute_recycler_view.apply {
            // Swaps in the new hour's minute list and reassigns the adapter so every row rebinds
            // to the new list.
            minuteAdapter.items = hourAdapter.items[pos].minuteList
            adapter = minuteAdapter
        }
    }

    companion object {
        private const val KEY_SHOP = "key_shop"
        private const val ONLY_TODAY = "only_today"

        /**
         * Only the mode flag and the shop list are passed, through arguments, which initArguments
         * reads back.
         */
        fun newInstance(onlyToday: Boolean, shopList: ArrayList<Shop>): TimeChooseFragment {
            val args = Bundle()
            args.putBoolean(ONLY_TODAY, onlyToday)
            args.putParcelableArrayList(KEY_SHOP, shopList)
            val fragment = TimeChooseFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
