/*
 * Shows one month of an order's play calendar as a seven-column grid. The fragment reads its month
 * argument, builds the adapter and then asks its own view model to build the list. That list holds
 * week headers plus day items, built with the help of the detail view model that the whole
 * activity shares. The finished list arrives through LiveData and replaces the adapter's items.
 * Tapping a day passes its day item to the shared detail view model, unless the day has no play
 * status. A nested binder colors each day cell by its status and clips the cell to an oval.
 */
package tv.focal.adv.ui.order_detail

import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.adv.R
import tv.focal.adv.ui.order_detail.model.DayWithPlayStatus
import tv.focal.adv.ui.order_detail.model.PlayStatus
import tv.focal.adv.ui.time_choose.TimeChooseDayFragment
import tv.focal.adv.ui.time_choose.WeekItem
import tv.focal.base.component.BaseFragment
import tv.focal.base.rv.BaseItemViewBinder
import tv.focal.base.rv.ViewHolder

class OrderPlayVpFragment : BaseFragment() {
    companion object {
        private const val MONTH = "month"
        /**
         * The month is stored in the arguments bundle and read back in onViewCreated, so a
         * fragment created without this factory fails at arguments!!.
         */
        fun newInstance(month: Int) = OrderPlayVpFragment().apply {
            arguments = Bundle().apply {
                putInt(MONTH, month)
            }
        }
    }

    /**
     * Scoped to the host activity, so every month page shares one detail view model and sees the
     * same day selection; it needs an attached activity the first time it is read.
     */
    private val orderPlayDetailViewModel by lazy {
        ViewModelProviders.of(this.activity!!)[OrderPlayDetailViewModel::class.java]
    }

    /**
     * Scoped to this fragment, so each month page keeps its own list.
     */
    private val orderPlayVpViewModel by lazy { ViewModelProviders.of(this)[OrderPlayVpViewModel::class.java] }

    private lateinit var rvAdapter: MultiTypeAdapter

    private var month = -1;


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_time_choose_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        month = arguments!!.getInt(MONTH)
        setupRecyclerView()
        addObservers()
        // This call must come after setupRecyclerView, because the observer writes to rvAdapter,
        // which is lateinit and is assigned only during setup.
        orderPlayVpViewModel.refreshList(month, orderPlayDetailViewModel)
    }

    private fun setupRecyclerView() = MultiTypeAdapter().also {
        it.register(WeekItem::class.java, TimeChooseDayFragment.WeekItemType())
        it.register(DayWithPlayStatus::class.java, PlayDayItemType().also { dayItemType ->
            dayItemType.onItemClickListener = { holder, position, data ->
                // days without any play status are not selectable
                if (data.playStatus != PlayStatus.NONE) {
                    orderPlayDetailViewModel.selectDayItem(data.dayItem)
                }
            }
        })
        rvAdapter = it
        // view is not null here because this runs from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.day_recycler_view).apply {
            adapter = rvAdapter
            // Seven columns line up with the week header items, which come first in the list, and
            // the grid itself never scrolls vertically.
            layoutManager = object : GridLayoutManager(this.context, 7) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }

    }

    private fun addObservers() {
        orderPlayVpViewModel.rvList.observe(this, Observer {
            rvAdapter.items = it
        })
    }

    internal class PlayDayItemType : BaseItemViewBinder<DayWithPlayStatus>() {

        override fun layoutId(): Int = R.layout.item_day

        override fun convert(holder: ViewHolder, data: DayWithPlayStatus, position: Int) {
            val dayTextView = holder.getView<View>(R.id.day_text)
            // The view is reset to enabled before the status branch because holders are recycled;
            // NONE and NOT_PLAY disable it again.
            dayTextView.isEnabled = true
            when (data.playStatus) {
                PlayStatus.NONE -> {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.gray_99))
                    holder.setBackgroundColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
                    dayTextView.isEnabled = false
                }
                PlayStatus.PLAYED -> {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
                    holder.setBackgroundColor(R.id.day_text, holder.context.resources.getColor(R.color.black))
                }
                PlayStatus.PLAY_ERROR -> {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
                    holder.setBackgroundColor(R.id.day_text, Color.parseColor("#FF4444"))
                }
                PlayStatus.NOT_PLAY -> {
                    holder.setTextColor(R.id.day_text, holder.context.resources.getColor(R.color.white))
                    holder.setBackgroundColor(R.id.day_text, holder.context.resources.getColor(R.color.gray_99))
                    dayTextView.isEnabled = false
                }
            }
            // The shared provider draws an oval at the view's current size, so the colored
            // background shows as a circle or an ellipse.
            dayTextView.outlineProvider = outlineProvider
            dayTextView.clipToOutline = true

            val dayItem = data.dayItem
            holder.setText(R.id.day_text, dayItem.day.toString())
            holder.setVisible(R.id.festival_name, dayItem.festival_name.isNotEmpty())
            holder.setText(R.id.festival_name, dayItem.festival_name)
        }

        private val outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline?) {
                outline?.setOval(0, 0, view.width, view.height)
            }
        }
    }
}
