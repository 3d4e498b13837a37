/*
 * Lists the shops of a CBD whose id and name arrive as intent extras, lets the user narrow them by
 * industry through a popup and pick shops, then passes the picks to TimeChooseActivityNew. Shop
 * lists flow from DiscoverViewModel LiveData into MapShopAdapter, and selection is held twice: in
 * each adapter item's isSelected flag and in selectedShops. updateShopStatistics recomputes every
 * counter and visibility from those two after each change. Picking shops first checks the user's
 * ID card audit through UserAPI, and initData must run before initViews because the observers need
 * viewModel.
 */
package tv.focal.adv.activity

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayoutManager

import kotlinx.android.synthetic.main.activity_cbdlist.*

import tv.focal.adv.R
import tv.focal.adv.adapter.IndustryAdapter
import tv.focal.adv.adapter.MapShopAdapter
import tv.focal.adv.store.SearchFilterStore
import tv.focal.adv.ui.time_choose.TimeChooseActivityNew
import tv.focal.adv.viewmodel.DiscoverViewModel
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.IdCardInfo
import tv.focal.base.domain.adv.Shop
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.adv.AdvModule
import tv.focal.base.util.UIUtils

class CBDListActivity : BaseActivity() {
    private lateinit var cbdShopAdapter: MapShopAdapter
    private lateinit var industryAdapter: IndustryAdapter
    private lateinit var industryContentView: View
    /**
     * Flipped on each successful select-all tap and passed to updateAll, so taps alternate between
     * selecting and clearing every shop.
     */
    private var isSelectedAll = false
    /**
     * Never changed in this class; the same value goes to every shop query.
     */
    private var offset = 0
    private lateinit var viewModel: DiscoverViewModel
    private var cbdIds: String = ""
    /**
     * Used both as the page title and as the key for every shop query.
     */
    private var cbdNames: String = ""
    /**
     * Mirrors the adapter items whose isSelected is true; emptied whenever a new shop list
     * arrives.
     */
    private var selectedShops: MutableList<Shop> = mutableListOf()

    private fun initData() {
        // Both extras are required: a missing key gives null, which throws when assigned to these
        // non-null String fields.
        cbdIds = this.intent.extras.getString("arg_cbd_id")
        cbdNames = this.intent.extras.getString("arg_cbd_name")
        viewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)
        viewModel.requestIndustryType()
        // Resets the shared industry selection, which the popup's confirm button later joins into
        // the query filter.
        SearchFilterStore.industryTypes = mutableListOf()
        // The first load has no industry filter.
        viewModel.queryDredgeCityCBDShopList(offset, cbdNames)
    }


    private fun initViews() {
        imageNavigateBack.setOnClickListener {
            finish()
        }
        textIndustryTypeSelector.setOnClickListener {
            showShopIndustryPopupWindow(selectorDivision)
        }
        textCBDSelectedTitle.text = cbdNames
        layoutBottomSelector.background =
            UIUtils.generateTopBackgroundWithShadow(
                layoutBottomSelector,
                R.color.white,
                R.dimen.bottom_radius_corner,
                R.color.black_8,
                R.dimen.elevation,
                Gravity.TOP
            )
        // Inflated once and reused for every popup, so its adapter and listeners are reattached on
        // each show.
        industryContentView =
            LayoutInflater.from(this).inflate(R.layout.popup_window_industry_selector, null)
        // LiveData delivers only once the activity is started, so both adapters assigned below
        // already exist when these observers run.
        viewModel.shopIndustryType.observe(this, Observer {
            industryAdapter.updateData(it.toMutableList())
        })
        viewModel.dredgeCityCBDShopList.observe(this, Observer {
            // A null list counts as empty.
            shopRecyclerView.visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
            viewEmpty.visibility = if (it?.isNotEmpty() == true) View.GONE else View.VISIBLE
            cbdShopAdapter.updateData(it)
            // Every reload, including one caused by a filter change, drops the previous selection
            // before the counters are recomputed.
            selectedShops.clear()
            updateShopStatistics()
        })
        industryAdapter = IndustryAdapter(this)
        cbdShopAdapter = MapShopAdapter(2,
            this,
            object : MapShopAdapter.OnItemClickMarkerListener {
                override fun onMarkerClick(shop: Shop, position: Int) {
                    // Mock shops only show their message and can never be selected.
                    if (shop.isMock) {
                        ToastUtils.showShort(shop.mockMsg)
                    } else {
                        UserAPI.getUserAuditIdCardInfo()
                            .subscribe(object : HttpObserver<ApiResp<IdCardInfo>>() {
                                override fun onNext(resp: ApiResp<IdCardInfo>) {
                                    super.onNext(resp)
                                    // A non-zero code sends the user to the audit page instead of
                                    // changing the selection.
                                    if (resp.code != 0) {
                                        AdvModule.getService()
                                            .launchAdvUserAuditPage(this@CBDListActivity)
                                    } else {
                                        this@CBDListActivity.onSelectShop(shop, position)
                                    }
                                }

                                // Shows the raw exception text to the user.
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    ToastUtils.showShort(e.toString())
                                }
                            })
                    }
                }
            })

        shopRecyclerView.layoutManager = FlexboxLayoutManager(this)
        shopRecyclerView.adapter = cbdShopAdapter
        chooseAllShopViewAnimator.setOnClickListener {
            handleSelectAll()
        }
        notNullOfChooseShop.setOnClickListener {
            // Continuing needs a non-empty involvedIndustryTypes, a different store field from the
            // industryTypes chosen in the popup; the selection is passed as a copied ArrayList.
            if (SearchFilterStore.involvedIndustryTypes.size > 0) {
                TimeChooseActivityNew.start(this, ArrayList(selectedShops))
            } else {
                ToastUtils.showShort(getString(R.string.hint_choose_involved_industry))
            }
        }
    }

    /**
     * Example: with 3 shops and isSelectedAll false, a tap with code 0 sets it true, marks all
     * items and fills selectedShops with the 3 shops; the next tap empties both.
     */
    private fun handleSelectAll() {
        UserAPI.getUserAuditIdCardInfo()
            .subscribe(object : HttpObserver<ApiResp<IdCardInfo>>() {
                override fun onNext(resp: ApiResp<IdCardInfo>) {
                    super.onNext(resp)
                    if (resp.code != 0) {
                        AdvModule.getService().launchAdvUserAuditPage(this@CBDListActivity)
                    } else {
                        isSelectedAll = !isSelectedAll
                        cbdShopAdapter.updateAll(isSelectedAll)
                        selectedShops.clear()
                        if (isSelectedAll) {
                            selectedShops.addAll(cbdShopAdapter.items)
                        }
                        updateShopStatistics()
                    }
                }
            })
    }

    fun onSelectShop(shop: Shop, position: Int) {
        // The state is read before updateItem runs, so an unselected shop is added and a selected
        // one is removed by equality.
        if (!cbdShopAdapter.items[position].isSelected) {
            selectedShops.add(shop)
        } else {
            selectedShops.remove(shop)
        }
        cbdShopAdapter.updateItem(position)
        updateShopStatistics()
    }

    /**
     * 更新商圈数量
     */
    private fun updateShopStatistics() {
        // Child 1 is shown only when every shop is selected; the itemCount check keeps an empty
        // list, where all() is true, on child 0.
        chooseAllShopViewAnimator.displayedChild = if (cbdShopAdapter.itemCount > 0
            && cbdShopAdapter.items.all { it.isSelected }
        ) {
            1
        } else {
            0
        }
        // An empty list gets its own message instead of a count of zero.
        textShopNumber.text =
            if (cbdShopAdapter.itemCount <= 0) {
                getString(R.string.hint_empty_shop_statistic)
            } else {
                String.format(getString(R.string.hint_shop_statistic), cbdShopAdapter.itemCount)
            }
        textShopStatistics.text = String.format(
            getString(R.string.adv_number_of_tip),
            selectedShops.size
        )

        viewEmpty.visibility = if (cbdShopAdapter.itemCount > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        shopRecyclerView.visibility = if (cbdShopAdapter.itemCount > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The bottom bar swaps between its empty and non-empty views by the number of selected
        // shops; only the non-empty one has the continue listener.
        nullOfChooseShop.visibility = if (selectedShops.size > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        notNullOfChooseShop.visibility = if (selectedShops.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateSelectedAllBtn() {
        val allCount = SearchFilterStore.industryTypes.size
        val originalText =
            getString(R.string.gray_66_confirm)
        industryContentView.findViewById<TextView>(R.id.textConfirm).text =
            if (allCount > 0) "$originalText（$allCount）" else originalText
    }

    /**
     * A new focusable PopupWindow wraps the shared content view on each call.
     */
    private fun showShopIndustryPopupWindow(anchorView: View) {
        val industryPopWindow = PopupWindow(
            industryContentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        industryPopWindow.contentView = industryContentView
        industryContentView.findViewById<RecyclerView>(R.id.industryRecyclerView).layoutManager =
            FlexboxLayoutManager(this)
        industryContentView.findViewById<RecyclerView>(R.id.industryRecyclerView).adapter =
            industryAdapter

        industryContentView.findViewById<TextView>(R.id.textCancel).setOnClickListener {
            industryPopWindow.dismiss()
        }
        industryContentView.findViewById<TextView>(R.id.textConfirm).setOnClickListener {
            industryPopWindow.dismiss()
            var industry = ""
            // Joins the chosen types with commas and no trailing comma, e.g. types 3, 7 and 9 give
            // "3,7,9"; no types give an empty string.
            for ((index, value) in SearchFilterStore.industryTypes.withIndex()) {
                industry = "$industry${value.type}${
                    if (index == SearchFilterStore.industryTypes.size - 1) {
                        ""
                    } else {
                        ","
                    }
                }"
            }
            // The refreshed list reaches the observer above, which clears the selection.
            viewModel.queryDredgeCityCBDShopList(offset, cbdNames,
                industry)
        }
        industryPopWindow.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cbdlist)
        setStatusBarColor(resources.getColor(R.color.white))
        // The light status bar flag exists from API 23, giving dark icons on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        initData()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared industry selection so it does not outlive this screen.
        SearchFilterStore.industryTypes = mutableListOf()
    }
}
