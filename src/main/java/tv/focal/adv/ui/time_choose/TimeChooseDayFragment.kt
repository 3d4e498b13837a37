/*
 * Shows one month as a seven-column grid of weekday headers followed by day cells, and lets the
 * user toggle which days are chosen. The month and the cap on selectable days are read from the
 * arguments in onViewCreated, so the fragment must be built with newInstance. Selection and the
 * expand flag live in a TimeChooseViewModel shared by the host activity. Each rebuild asks it
 * which days are selected, and each tap reports the change back to it.
 */
package tv.focal.adv.ui.time_choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.fragment_time_choose_day.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.adv.R
import tv.focal.adv.utils.DateUtil
import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.BaseItemViewBinder
import tv.focal.base.rv.ViewHolder
import me.drakeet.multitype.ItemViewBinder

class TimeChooseDayFragment : BaseFragment() {
    /**
     * Both fields are overwritten from the arguments in onViewCreated, before the observer can
     * call buildItemList.
     */
    private var month: Int = DateUtil.getCurrentMonth()

    private lateinit var timeChooseViewModel: TimeChooseViewModel
    private lateinit var dayAdapter: MultiTypeAdapter

    private var maxSelectableDay: Int = CalendarUtil.getMaxDayOfMonth(month)

    companion object {
        private const val MONTH = "month"
        private const val MAX_SELECTABLE_DAY = "maxSelectableDay"

        // Values travel in the arguments Bundle, so they survive when the system re-creates the
        // fragment.
        fun newInstance(month: Int, maxSelectableDay: Int): TimeChooseDayFragment {
            val fragment = TimeChooseDayFragment()
            val args = Bundle().apply {
                putInt(MONTH, month)
                putInt(MAX_SELECTABLE_DAY, maxSelectableDay)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_time_choose_day, container, false)
    }

    @Suppress("UNUSED_VARIABLE")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was not created through newInstance, because arguments would then
        // be null.
        arguments!!.run {
            month = getInt(MONTH)
            maxSelectableDay = getInt(MAX_SELECTABLE_DAY)
        }
        // Scoped to the activity, so every month page shares one selection list and one expand
        // flag.
        timeChooseViewModel = ViewModelProviders.of(activity!!).get(TimeChooseViewModel::class.java)

        dayAdapter = MultiTypeAdapter().apply {
            register(WeekItem::class.java, WeekItemType())

            DayItemTypeNew().apply {
                // A tap flips a selectable day, but a non-selectable day is always forced to
                // unselected before the view model is told.
                onItemClickListener = { holder, position, item: DayItemWrap ->
                    item.selected = !item.selected && item.selectable

                    dayAdapter.notifyItemChanged(position)
                    timeChooseViewModel.updateDaySelectList(item.dayItem, item.selected)
                }
            }.apply {
                register(DayItemWrap::class.java, this)
            }
        }
        day_recycler_view.apply {
            @Suppress("RemoveEmptySecondaryConstructorBody")
            layoutManager = object : GridLayoutManager(context, 7) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = dayAdapter
            // Turns off the default change animation when one cell is redrawn after a tap.
            itemAnimator = null
        }

        // Rebuilds the entire grid whenever the expand flag changes, switching between the full
        // and the collapsed day list.
        timeChooseViewModel.isExpand.observe(this, Observer {
            dayAdapter.items = buildItemList(month, it)
            dayAdapter.notifyDataSetChanged()
        })

    }


    /**
     * A day is selectable when it belongs to this month and, in the current month, also falls
     * after today. It also needs fewer than maxSelectableDay days to have been made selectable
     * before it. Example: with a cap of 10 on a later month, the first 10 of its days in list
     * order are selectable and the rest are not.
     */
    private fun buildItemList(month: Int, expand: Boolean): MutableList<Any> {
        val list = mutableListOf<Any>()
        list.addAll(CalendarUtil.weekList)
        var select = false

        val dayList = if (expand) {
            CalendarUtil.getDayList(month)
        } else {
            CalendarUtil.getDayListCollapse(month)
        }
        var counter = 0
        // Once maxSelectableDay days are selectable, the remaining days are not
        var limitReached = false
        dayList.forEach {
            select = when (month) {
                DateUtil.getCurrentMonth() -> it.month == month && it.day > DateUtil.getCurrentDay()
                else -> it.month == month
            } && !limitReached
            if (select) {
                counter++
            }
            // The cap is checked after counting, so the day that reaches it stays selectable and
            // only later days are cut off.
            if (counter == maxSelectableDay) {
                limitReached = true
            }

            list.add(DayItemWrap(it, select, timeChooseViewModel.isDaySelected(it)))
        }

        return list
    }


    class WeekItemType : ItemViewBinder<WeekItem, ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            return ViewHolder.createViewHolder(parent.context, inflater.inflate(R.layout.item_week, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, data: WeekItem) {
            holder.setText(R.id.tv_week, data.weekStr)
        }

    }


    /**
     * selected is a var so a tap can change it in place before the cell is redrawn.
     */
    private data class DayItemWrap(val dayItem: DayItem, val selectable: Boolean, var selected: Boolean = false)

    private class DayItemTypeNew : BaseItemViewBinder<DayItemWrap>() {
        override fun layoutId(): Int {
            return R.layout.item_day
        }

        /**
         * Non-selectable days get gray text on white. Selectable days use the drawable background
         * and the view's selected state, with white text when selected and black otherwise.
         */
        override fun convert(holder: ViewHolder, data: DayItemWrap, position: Int) {
            val selectable = data.selectable
            if (!selectable) {
                holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.gray_99))
                holder.setBackgroundColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
            } else {
                val dayText = holder.getView<View>(R.id.day_text)
                dayText.isSelected = data.selected && data.selectable
                holder.setBackgroundRes(R.id.day_text, R.drawable.bg_shape_day_text)
                if (dayText.isSelected) {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
                } else {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.black))
                }
            }
            val dayItem = data.dayItem
            holder.setText(R.id.day_text, dayItem.day.toString())
            // The festival label is hidden when the day has no festival name.
            holder.setVisible(R.id.festival_name, dayItem.festival_name.isNotEmpty())
            holder.setText(R.id.festival_name, dayItem.festival_name)
        }

    }

}
