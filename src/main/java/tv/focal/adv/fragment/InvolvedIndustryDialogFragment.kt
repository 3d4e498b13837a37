/*
 * Runs a two-step industry picker as a dialog pinned to the top of the screen. The shared
 * IndustryFilterStore.filterType decides the step: INDUSTRY_INVOLVED shows the involved-industry
 * list, INDUSTRY_FILTER shows the filter layout. updateViews redraws the headers, the confirm
 * label and the section visibility from that value after each change. onStart asks
 * DiscoverViewModel for industry types, and the observer feeds the same list into both adapters.
 * Confirming on the second step posts SearchFilterStore through SearchFilterSubject, resets the
 * step and closes the dialog.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import tv.focal.adv.R
import tv.focal.adv.adapter.IndustryAdapter
import tv.focal.adv.adapter.InvolvedIndustryAdapter
import tv.focal.adv.store.IndustryFilterStore
import tv.focal.adv.store.SearchFilterStore
import tv.focal.adv.subject.SearchFilterSubject
import tv.focal.adv.viewmodel.DiscoverViewModel
import tv.focal.base.domain.adv.IndustryType
import tv.focal.base.util.DeviceUtil

class InvolvedIndustryDialogFragment : DialogFragment() {

    private lateinit var involvedIndustryAdapter: InvolvedIndustryAdapter
    private lateinit var industryAdapter: IndustryAdapter

    private lateinit var viewModel: DiscoverViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A window feature has to be requested before content is attached, so it is done here,
            // before onCreateView's layout is set.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fragment_industry_filter, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()

        // The ViewModel is scoped to this fragment, so it lasts as long as this dialog instance.
        viewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)

        // Each adapter gets its own mutable copy of the list, and a null value becomes an empty
        // list.
        viewModel.shopIndustryType.observe(this, Observer<List<IndustryType>> {
            if (it?.isEmpty() == false) {
            }
            involvedIndustryAdapter.updateData(it?.toMutableList() ?: arrayListOf())
            industryAdapter.updateData(it?.toMutableList() ?: arrayListOf())
        })
    }

    override fun onStart() {
        super.onStart()
        // The dialog fills the width, then its height is set to the device screen height from
        // DeviceUtil. It is anchored to the top with a drop-down animation and a 0.64 dim behind
        // it.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setWindowAnimations(R.style.adv_top_to_down_pupup_style)

            val params = window.attributes
            params.dimAmount = 0.64f
            params.height = DeviceUtil.sScreenHeightPx
            params.gravity = Gravity.TOP
            window.attributes = params
        }
        // This runs on every start, and the result reaches the adapters through the observer set
        // in onActivityCreated.
        viewModel.requestIndustryType()
    }

    private fun setupViews() {
        // Both casts throw if the host is not a FragmentActivity.
        involvedIndustryAdapter = InvolvedIndustryAdapter(activity as FragmentActivity)
        industryAdapter = IndustryAdapter(activity as FragmentActivity)

        view!!.findViewById<RecyclerView>(R.id.recycler_view_involved_industry_types).apply {
            adapter = involvedIndustryAdapter
            // Flexbox wraps the items into rows instead of one scrolling line.
            layoutManager = FlexboxLayoutManager(activity)
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_view_filter_industry_types).apply {
            adapter = industryAdapter
            layoutManager = FlexboxLayoutManager(activity)
        }

        // The first render uses whatever step the shared store already holds.
        updateViews()

        view!!.findViewById<TextView>(R.id.textInvolvedIndustrySelector).apply {
            setOnClickListener {
                IndustryFilterStore.filterType = INDUSTRY_INVOLVED
                updateViews()
            }
        }

        view!!.findViewById<TextView>(R.id.textShopIndustryTopSelector).apply {
            setOnClickListener {
                IndustryFilterStore.filterType = INDUSTRY_FILTER
                // Redraws the filter list before it becomes visible.
                industryAdapter.notifyDataSetChanged()
                updateViews()
            }
        }

        view!!.findViewById<ImageView>(R.id.imageNavigateBack).apply {
            setOnClickListener {
                dismiss()
            }
        }

        view!!.findViewById<TextView>(R.id.textCancel).apply {
            setOnClickListener {
                dismiss()
            }
        }

        view!!.findViewById<TextView>(R.id.textSure).apply {
            setOnClickListener {
                // The same button advances from the first step and confirms on the second.
                if (IndustryFilterStore.filterType == INDUSTRY_FILTER) {
                    SearchFilterSubject.post(SearchFilterStore)
                    // Resetting here, and again in onDestroyView, means the next opening starts on
                    // the first step.
                    IndustryFilterStore.filterType = INDUSTRY_INVOLVED
                    dismiss()
                } else {
                    IndustryFilterStore.filterType = INDUSTRY_FILTER
                    industryAdapter.notifyDataSetChanged()
                    updateViews()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The store outlives this view, so without this reset a later instance could open on the
        // filter step.
        IndustryFilterStore.filterType = INDUSTRY_INVOLVED
    }

    /**
     * For example, with filterType == INDUSTRY_FILTER: the involved header turns gray_33 with a
     * down arrow, and the shop header is highlighted with an up arrow. The button reads
     * adv_confirm_industry_type, the involved list and its title are GONE, and the filter layout
     * is VISIBLE. It requires an attached fragment, because a null context throws
     * NullPointerException.
     */
    private fun updateViews() {
        view!!.findViewById<TextView>(R.id.textInvolvedIndustrySelector).apply {
            setTextColor(
                ContextCompat.getColor(
                    this@InvolvedIndustryDialogFragment.context
                        ?: throw NullPointerException(),
                    if (IndustryFilterStore.filterType == INDUSTRY_INVOLVED) R.color.number_of_select_shop else R.color.gray_33
                )
            )
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                this@InvolvedIndustryDialogFragment.resources.getDrawable(if (IndustryFilterStore.filterType == INDUSTRY_INVOLVED) R.mipmap.ic_triangle_up else R.mipmap.ic_triangle_down),
                null
            )
        }

        view!!.findViewById<TextView>(R.id.textShopIndustryTopSelector).apply {
            setTextColor(
                ContextCompat.getColor(
                    this@InvolvedIndustryDialogFragment.context
                        ?: throw NullPointerException(),
                    if (IndustryFilterStore.filterType == INDUSTRY_FILTER) R.color.number_of_select_shop else R.color.gray_33
                )
            )
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                this@InvolvedIndustryDialogFragment.resources.getDrawable(if (IndustryFilterStore.filterType == INDUSTRY_FILTER) R.mipmap.ic_triangle_up else R.mipmap.ic_triangle_down),
                null
            )
        }

        view!!.findViewById<TextView>(R.id.textSure).apply {
            text = getString(
                if (IndustryFilterStore.filterType == INDUSTRY_FILTER) R.string.adv_confirm_industry_type else R.string.adv_next_filter
            )
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_view_involved_industry_types).apply {
            visibility = if (IndustryFilterStore.filterType == INDUSTRY_INVOLVED) View.VISIBLE else View.GONE
        }

        view!!.findViewById<TextView>(R.id.title_involved_industry).apply {
            visibility = if (IndustryFilterStore.filterType == INDUSTRY_INVOLVED) View.VISIBLE else View.GONE
        }

        view!!.findViewById<LinearLayout>(R.id.layout_filter_industry_types).apply {
            visibility = if (IndustryFilterStore.filterType == INDUSTRY_INVOLVED) View.GONE else View.VISIBLE
        }
    }

    companion object {
        val TAG = InvolvedIndustryDialogFragment::class.java.canonicalName ?: throw NullPointerException()
        /**
         * One instance is created when the companion is first loaded and shared by every caller of
         * instance.
         */
        val instance = InvolvedIndustryDialogFragment()

        /**
         * These step values are compared with IndustryFilterStore.filterType; they can be read
         * anywhere but only reassigned inside the companion.
         */
        var INDUSTRY_INVOLVED = 1
            private set
        var INDUSTRY_FILTER = 2
            private set
    }
}
