/*
 * Shows one month as a seven-column grid of weekday headers followed by day cells, each marked
 * selectable or not and selected or not. onViewCreated reads the month from the arguments set by
 * newInstance and gets the activity-scoped OrderAccountViewModel. initRecyclerView then builds the
 * item list and binds it through a MultiTypeAdapter, with one binder for WeekItem headers and one
 * for DayItemWrap cells. Both flags are computed when the list is built and drawn by
 * DayItemTypeNew.
 */
package tv.focal.adv.order_account_old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.adv.R
import tv.focal.adv.ui.time_choose.CalendarUtil
import tv.focal.adv.ui.time_choose.DayItem
import tv.focal.adv.ui.time_choose.WeekItem
import tv.focal.adv.utils.DateUtil
import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.BaseItemViewBinder
import tv.focal.base.rv.ViewHolder

class SelectDayFragment : BaseFragment() {

    private lateinit var orderAccountViewModel: OrderAccountViewModel
    private var month: Int = DateUtil.currentMonth
    private lateinit var dayAdapter: MultiTypeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_select_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This requires arguments created by newInstance, or the !! throws, and it replaces the
        // field's current-month default.
        month = arguments!!.getInt(MONTH)
        // The view model is scoped to the activity, so every month page shares one selection
        // state; it must be set before initRecyclerView, because buildItemList queries it.
        orderAccountViewModel =
            ViewModelProviders.of(activity!!).get(OrderAccountViewModel::class.java)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val adapter = MultiTypeAdapter()
        // The list always uses the expanded day list for this month.
        adapter.setItems(buildItemList(month, true))
        adapter.register(WeekItem::class.java, WeekItemType())
        val ditn = DayItemTypeNew()
        ditn.onItemClickListener = { view, position, data ->
        }
        adapter.register(DayItemWrap::class.java, ditn)
        dayAdapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            // There are seven columns, one per weekday, and vertical scrolling is turned off for
            // the grid.
            layoutManager = object : GridLayoutManager(context, 7) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            this.adapter = dayAdapter
            // With no item animator, a rebound cell is redrawn without a change animation.
            itemAnimator = null
        }
    }

    /**
     * selectable is fixed when the list is built, while selected is a var.
     */
    data class DayItemWrap(val dayItem: DayItem, val selectable: Boolean, var selected: Boolean = false)

    /**
     * Header items from CalendarUtil.weekList come first, then each day from getDayList, or from
     * getDayListCollapse when isExpand is false. Days whose month differs from the requested one
     * are never selectable.
     */
    private fun buildItemList(month: Int, isExpand: Boolean): List<Any> {
        val itemList = mutableListOf<Any>()
        itemList.addAll(CalendarUtil.weekList)
        val dayItems = if (isExpand) {
            CalendarUtil.getDayList(month)
        } else {
            CalendarUtil.getDayListCollapse(month)
        }
        dayItems.forEach {
            // In the current month only today and later days can be chosen
            val selectable = if (month == DateUtil.currentMonth) {
                // For example, when showing the current month with currentDay 15, day 14 is not
                // selectable, day 15 is, and a day from another month is not, whatever its number.
                it.month == month && it.day >= DateUtil.currentDay
            } else {
                it.month == month
            }
            // Selection is read from the shared view model, so each rebuilt list picks up days
            // already chosen.
            val selected = orderAccountViewModel.isDaySelected(it)
            itemList.add(DayItemWrap(it, selectable, selected))
        }
        return itemList
    }

    companion object {

        private const val MONTH = "month"

        /**
         * onViewCreated reads MONTH with !!, so an instance needs the arguments set here.
         */
        fun newInstance(month: Int): SelectDayFragment {
            val args = Bundle().apply {
                putInt(MONTH, month)
            }
            return SelectDayFragment().apply {
                arguments = args
            }
        }
    }

    private class WeekItemType : ItemViewBinder<WeekItem, ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            return ViewHolder.createViewHolder(
                parent.context, inflater.inflate(
                    R.layout.item_week_order, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, data: WeekItem) {
            holder.setText(R.id.tv_week, data.weekStr)
        }
    }

    /**
     * A day cell is drawn in one of three states: unselectable, selectable, or selectable and
     * selected.
     */
    private class DayItemTypeNew : BaseItemViewBinder<DayItemWrap>() {

        override fun layoutId(): Int {
            return R.layout.item_order_day
        }

        override fun convert(holder: ViewHolder, data: DayItemWrap, position: Int) {
            // 更新选中的 View
            if (!data.selectable) {
                // Unselectable days get gray text on a white background and never show the
                // selected state.
                holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.gray_99))
                holder.setBackgroundColor(
                    R.id.day_text,
                    holder.context.resources.getColor(R.color.white)
                )
            } else {
                val selectTextView = holder.getView<View>(R.id.day_text)
                // In this branch selectable is already true, so the flag follows data.selected,
                // and the text color below depends on it: white when selected, black otherwise.
                selectTextView.isSelected = data.selected && data.selectable
                holder.setBackgroundRes(R.id.day_text, R.drawable.bg_shape_day_text)
                if (selectTextView.isSelected) {
                    holder.setTextColor(
                        R.id.day_text,
                        holder.context.resources.getColor(R.color.white)
                    )
                } else {
                    holder.setTextColor(
                        R.id.day_text,
                        holder.context.resources.getColor(R.color.black)
                    )
                }
            }
            data.dayItem.let {
                // The day number is set in every state.
                holder.setText(R.id.day_text, it.day.toString())
            }
        }

    }


}
