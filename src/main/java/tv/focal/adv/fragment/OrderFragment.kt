/*
 * Hosts a radio group that swaps a child container between two order forms, and keeps the checked
 * button in step with the order type published by AdvDataStore.orderResult. Checking rbAdv shows
 * VideoDeliveryOrderFragment, and any other checked id shows OccupyScreenOrderFragment. The
 * observer is attached in onViewCreated and detached in onDestroyView, so it only runs while a
 * view exists. getInstance reuses one cached instance.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.lifecycle.Observer

import tv.focal.adv.R
import tv.focal.adv.data.AdvOrderResult
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.component.BaseFragment
import tv.focal.base.data.AdvOrderType

class OrderFragment : BaseFragment() {

    /**
     * REGULAR maps to rbAdv and EXCLUSIVE to rbAdvScreen; checking a button fires the radio group
     * listener, which replaces the child fragment. Any other type throws IllegalStateException
     * through error().
     */
    private val orderResultObserver = Observer<AdvOrderResult> {
        it?.let {
            view!!.findViewById<RadioGroup>(R.id.radioGroup).check(
                when (it.orderType) {
                    AdvOrderType.REGULAR -> R.id.rbAdv
                    AdvOrderType.EXCLUSIVE -> R.id.rbAdvScreen
                    else -> error("Invalid advOrder type")
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is registered before the default check below, so that first check already
        // loads VideoDeliveryOrderFragment into frameLayout.
        view.findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                childFragmentManager.beginTransaction().replace(R.id.frameLayout,
                    if (checkedId == R.id.rbAdv) {
                        VideoDeliveryOrderFragment()
                    } else {
                        OccupyScreenOrderFragment()
                    }
                ).commitAllowingStateLoss()
            }
        view.findViewById<RadioGroup>(R.id.radioGroup)
            .check(R.id.rbAdv)

        // observeForever is not tied to a lifecycle, so only the removal in onDestroyView stops
        // callbacks from reaching view!! after the view is gone.
        AdvDataStore.orderResult.observeForever(orderResultObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AdvDataStore.orderResult.removeObserver(orderResultObserver)
    }

    companion object {
        private var sInstance: OrderFragment? = null

        val TAG: String = OrderFragment::class.java.canonicalName!!

        /**
         * The first call creates the fragment and stores it in sInstance; every later call returns
         * that same object.
         */
        fun getInstance(): OrderFragment = sInstance
            ?: OrderFragment().also { sInstance = it }
    }
}
