/*
 * Shows a full-screen dialog where the user picks business districts (CBDs) city by city, then
 * opens CBDListActivity with the picked ids and names. The city list comes from CityViewModel.
 * When it arrives, the first city's CBDs are queried, and tapping a city reloads the CBD list for
 * that city. Both lists load further pages through direct AdvAPI calls when scrolled to the
 * bottom, using the page and cbd_page counters. selectedCBDs survives city switches, so the CBD
 * observer can restore check marks, and onDestroyView resets the picks, counters and city
 * position.
 */
package tv.focal.adv.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ViewAnimator
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import tv.focal.adv.R
import tv.focal.adv.activity.CBDListActivity
import tv.focal.adv.adapter.DredgeCityAdapter
import tv.focal.adv.adapter.DredgeCityCBDAdapter
import tv.focal.adv.viewmodel.CityViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CBD
import tv.focal.base.domain.adv.City
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * Page size shared by both lists; the request offset is page * LIMIT, so page 2 asks for items
 * starting at 40.
 */
private const val LIMIT = 20

class BusinessDistrictDialogFragment : DialogFragment() {

    private lateinit var cityViewModel: CityViewModel

    private lateinit var dredgeCityAdapter: DredgeCityAdapter
    private lateinit var dredgeCityCBDAdapter: DredgeCityCBDAdapter

    /**
     * Picks from every city viewed so far, matched by id when marking or toggling; the confirm
     * button joins it into the extras.
     */
    private val selectedCBDs: MutableList<CBD> = mutableListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature has to run before the dialog gets content, which is why it is called
            // here rather than after the view is inflated.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent background lets the inflated layout draw the whole window.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            // Outside taps do not close the dialog; imageBack's dismiss is the way out.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_business_district, container, false)
    }

    /**
     * setupViews must run before the observers are registered, because they call the lateinit
     * adapters it assigns; it also relies on the view from onCreateView already existing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Init Views
        setupViews()

        cityViewModel = ViewModelProviders.of(this)[CityViewModel::class.java]

        // Each incoming CBD is marked selected when its id is already in selectedCBDs, so going
        // back to a city shows its earlier picks.
        cityViewModel.dredgeCityCBDList.observe(this, Observer {
            it.forEachIndexed { index, cbd ->
                // Keep the selection state of CBDs that were already picked
                val selected = selectedCBDs.find { item -> item.id == cbd.id }.run {
                    this != null
                }
                it[index].isSelected = selected
            }

            dredgeCityCBDAdapter.updateData(it)
        })

        cityViewModel.dredgeCityList.observe(this, Observer {
            // Only the first city's CBDs are queried.

            if (it.isNotEmpty()) {
                val city = it[0].city ?: ""
                // cbd_page is 0 on the first load; a city tap also sets it back to 0.
                cityViewModel.queryDredgeCityCBDList(cbd_page, city)
            }

            dredgeCityAdapter.updateData(it)
        })

        // Starts the chain: the city list loads, its observer queries the first city's CBDs, and
        // the CBD observer fills the right-hand list.
        cityViewModel.queryDredgeCityList(page)
    }

    override fun onStart() {
        super.onStart()

        // Full screen
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        // Sizing is done in onStart because the dialog's window takes its final layout once shown;
        // MATCH_PARENT on both axes overrides the default wrap size.
        dialog?.window?.setWindowAnimations(R.style.adv_top_to_down_pupup_style)
    }

    private fun setupViews() {

        view!!.findViewById<ImageButton>(R.id.imageBack).setOnClickListener {
            dismiss()
        }


        // [City] RecyclerView

        dredgeCityAdapter = DredgeCityAdapter(OnRecyclerViewItemClickListener<City> { _, city, position ->
            cbd_page = 0
            // cbd_page is reset first, so scrolling this city's CBDs to the bottom later asks for
            // page 1 at offset 20, not a stale page of the previous city.
            cityViewModel.queryDredgeCityCBDList(cbd_page, city.city ?: "")

            // queryMoreCityCBD reads the city from getCurrentItem, so this position decides which
            // city further CBD pages come from.
            dredgeCityAdapter.setCurrentPosition(position)
        })

        view!!.findViewById<RecyclerView>(R.id.cityRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = dredgeCityAdapter
            // Records the last visible row while scrolling; once scrolling stops with the final
            // row visible, the next page is fetched. With 20 rows, seeing index 19 triggers page
            // 1.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var lastVisibleItemPosition = 0
                private var firstVisibleItemPosition: Int = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.childCount > 0
                        && lastVisibleItemPosition == layoutManager.itemCount - 1
                    ) {
                        queryMoreCity(true)
                    }
                }
            })
        }



        // [CBD] RecyclerView

        dredgeCityCBDAdapter =
            DredgeCityCBDAdapter(OnRecyclerViewItemClickListener<CBD> { _, cbd, position ->
                dredgeCityCBDAdapter.selectData(cbd, position)

                // Membership is checked by id, so a CBD re-delivered from a later query still
                // counts as picked.
                val selected = selectedCBDs.find { item -> item.id == cbd.id }.run {
                    this != null
                }

                if (!selected) {
                    selectedCBDs.add(cbd)
                } else {
                    selectedCBDs.remove(cbd)
                }

                // The confirm button shows the selected look only while at least one CBD is
                // picked.
                view!!.findViewById<LinearLayout>(R.id.llConfirm).isSelected = selectedCBDs.size > 0



            })

        view!!.findViewById<RecyclerView>(R.id.cbdRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = dredgeCityCBDAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var lastVisibleItemPosition = 0
                private var firstVisibleItemPosition: Int = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.childCount > 0
                        && lastVisibleItemPosition == layoutManager.itemCount - 1
                    ) {
                        queryMoreCityCBD(true)
                    }
                }
            })
        }



        // Select / Deselect all.

        view!!.findViewById<ViewAnimator>(R.id.viewChooseAll).setOnClickListener {
            // Child 0 stands for "select all": tapping it selects the shown CBDs and flips to
            // child 1; the next tap deselects them and flips back to 0.
            val viewChooseAll = view!!.findViewById<ViewAnimator>(R.id.viewChooseAll)
            dredgeCityCBDAdapter.updateAll(viewChooseAll.displayedChild == 0)
            // The shown CBDs join or leave the selection with it; picks under other cities stay.
            selectedCBDs.removeAll(dredgeCityCBDAdapter.getItems())
            if (viewChooseAll.displayedChild == 0) {
                selectedCBDs.addAll(dredgeCityCBDAdapter.getItems())
            }
            view!!.findViewById<LinearLayout>(R.id.llConfirm).isSelected = selectedCBDs.size > 0
            // The child is flipped last, because the steps above read its state before the tap.
            viewChooseAll.displayedChild = if (viewChooseAll.displayedChild != 0) 0 else 1
        }


        view!!.findViewById<LinearLayout>(R.id.llConfirm).setOnClickListener {


            // Ids and names are joined in the same list order, so ids 3 and 7 give "3,7" with the
            // names matching by position.
            val cbdIds = selectedCBDs.joinToString(",") { item -> item.id.toString() }
            val cbdNames = selectedCBDs.joinToString(",") { item -> item.name.toString() }

            if (selectedCBDs.size > 0) {

                startActivity(Intent(activity, CBDListActivity::class.java).apply {
                    putExtra(ARG_CBD_ID, cbdIds)
                    putExtra(ARG_CBD_NAME, cbdNames)
                })

            } else {
                ToastUtils.showShort(getString(R.string.hint_choose_cbd))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The companion holds one shared instance whose fields outlive its view, so picks and
        // counters are cleared here to start fresh the next time it is shown.
        selectedCBDs.clear()

        page = 0
        cbd_page = 0
        dredgeCityAdapter.setCurrentPosition(0)
    }

    private var page = 0
    /**
     * With isLabMore true the page is incremented and the results appended; with false the page
     * resets to 0 and the list is replaced.
     */
    private fun queryMoreCity(isLabMore: Boolean) {
        page = if (isLabMore) {
            ++page
        } else {
            0
        }
        // For page 1 this requests LIMIT 20 items at offset 20.
        AdvAPI.getCityList(LIMIT, page * LIMIT)
            .subscribe(object : HttpObserver<ApiResp<List<City>>>() {
                override fun onNext(t: ApiResp<List<City>>) {
                    super.onNext(t)
                    val data = t.content
                    if (isLabMore) {
                        dredgeCityAdapter.appendData(data)
                    } else {
                        dredgeCityAdapter.updateData(data)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    private var cbd_page = 0
    /**
     * Mirrors queryMoreCity for the CBD list, but pages through the city currently marked in
     * dredgeCityAdapter.
     */
    private fun queryMoreCityCBD(isLabMore: Boolean) {
        cbd_page = if (isLabMore) {
            ++cbd_page
        } else {
            0
        }
        // The offset uses the just-updated cbd_page, so the first scroll-triggered call after a
        // city tap fetches items 20 to 39.
        AdvAPI.getAdmList(LIMIT, cbd_page * LIMIT, dredgeCityAdapter.getCurrentItem().city ?: "")
            .subscribe(object : HttpObserver<ApiResp<List<CBD>>>() {
                override fun onNext(t: ApiResp<List<CBD>>) {
                    super.onNext(t)
                    val data = t.content
                    if (isLabMore) {
                        // Appended CBDs are not checked against selectedCBDs here, unlike data
                        // that passes through the view-model observer.
                        dredgeCityCBDAdapter.appendData(data)
                    } else {
                        dredgeCityCBDAdapter.updateData(data)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    companion object {
        val TAG: String = BusinessDistrictDialogFragment::class.java.canonicalName!!
        /**
         * Created once when the companion is initialised and shared by every use of instance.
         */
        val instance: BusinessDistrictDialogFragment = BusinessDistrictDialogFragment()

        /**
         * Extra keys under which the confirm button passes the comma-joined ids and names.
         */
        const val ARG_CBD_ID = "arg_cbd_id"
        const val ARG_CBD_NAME = "arg_cbd_name"
    }

}
