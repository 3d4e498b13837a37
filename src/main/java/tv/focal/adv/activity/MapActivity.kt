/*
 * Drives the shop-selection map of an ad order. Camera and marker events go to AMapEventsDelegate,
 * and location fixes go from the location client to AMapLocationDelegate. Results come back to
 * this activity through the MapEventsListener callbacks. Both delegates are switched on and off
 * together with the LocationSource. The selection lives in
 * DiscoverViewModel.insideAreaSelectedShops, whose observer updates the counter and the next-step
 * button. Marker repaints and select-all requests are posted on UpdateMarkerSubject and
 * AddAllShopSubject, and every selecting action first checks the ID-card audit on the server.
 */
package tv.focal.adv.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_map.*
import tv.focal.adv.R
import tv.focal.adv.delegate.AMapEventsDelegate
import tv.focal.adv.delegate.AMapLocationDelegate
import tv.focal.adv.fragment.BusinessDistrictDialogFragment
import tv.focal.adv.fragment.InvolvedIndustryDialogFragment
import tv.focal.adv.store.MapStateStore
import tv.focal.adv.subject.AddAllShopSubject
import tv.focal.adv.subject.UpdateMarkerSubject
import tv.focal.adv.viewmodel.DiscoverViewModel
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.IdCardInfo
import tv.focal.base.domain.adv.Shop
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.adv.AdvModule

/**
 * Shops near my position on the map: tap a shop's marker to add or remove it, or select all
 * shops around, then go on to choose the time. The industries that the ad involves and the
 * business districts to book whole are chosen in the dialogs opened from the top.
 */
class MapActivity : BaseActivity(), AMapEventsDelegate.MapEventsListener {

    /**
     * Both delegates are created in onCreate before the map gets the location source, because
     * activate uses them and would fail on an uninitialised lateinit.
     */
    private lateinit var eventsDelegate: AMapEventsDelegate
    private lateinit var locationDelegate: AMapLocationDelegate
    private lateinit var viewModel: DiscoverViewModel
    /**
     * Non-null only between activate and deactivate. The null check in activate keeps a repeated
     * activation from starting a second client.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * The map activates this once my-location is enabled and deactivates it when the map is
     * destroyed. Fixes reach locationDelegate through the client's listener.
     */
    private val locationSource = object : LocationSource {
        override fun activate(listener: LocationSource.OnLocationChangedListener?) {
            eventsDelegate.activate()
            locationDelegate.activate()
            if (locationClient == null) {
                locationClient = AMapLocationClient(applicationContext).apply {
                    setLocationListener(locationDelegate)
                    setLocationOption(AMapLocationClientOption().apply {
                        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    })
                    startLocation()
                }
            }
        }

        // Releases the client fully and drops it, so the next activate builds a fresh one.
        override fun deactivate() {
            eventsDelegate.deactivate()
            locationDelegate.deactivate()
            locationClient?.stopLocation()
            locationClient?.onDestroy()
            locationClient = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // MapView must receive onCreate before its map is read below. Every later lifecycle call
        // is forwarded to it in the same way.
        mapView.onCreate(savedInstanceState)

        // The map state is shared; each visit starts from a fresh one so the first query runs.
        MapStateStore.reset()
        // Scoped to this activity, so the selection survives a configuration change and is cleared
        // when the activity finishes.
        viewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)
        eventsDelegate = AMapEventsDelegate(this)
        locationDelegate = AMapLocationDelegate(this, mapView, this)

        // The listeners and the location source are set before setMyLocationEnabled(true), because
        // enabling my-location is what activates the source.
        val map = mapView.map
        map.setOnMarkerClickListener(eventsDelegate)
        map.setOnCameraChangeListener(eventsDelegate)
        map.setLocationSource(locationSource)
        map.setMyLocationEnabled(true)

        // For example, a count of 12 fills the statistic hint's placeholder with 12, while zero or
        // less shows the empty hint instead.
        viewModel.totalShopCount.observe(this, Observer { count ->
            textShopNumber.text = if (count > 0) {
                String.format(getString(R.string.hint_shop_statistic), count)
            } else {
                getString(R.string.hint_empty_shop_statistic)
            }
        })
        viewModel.insideAreaSelectedShops.observe(this, Observer { shops ->
            val count = shops?.size ?: 0
            // A null list counts as zero shops, which also keeps the next step disabled.
            textShopStatistics.text = String.format(getString(R.string.adv_number_of_tip), count)
            textNextStep.isEnabled = count > 0
        })

        imageNavigateBack.setOnClickListener {
            finish()
        }
        // This only posts a request; whoever handles AddAllShopSubject changes the selection.
        textSelectAll.setOnClickListener {
            whenAuditPassed { AddAllShopSubject.post(true) }
        }
        textIndustryFilter.setOnClickListener {
            InvolvedIndustryDialogFragment.instance.show(supportFragmentManager, InvolvedIndustryDialogFragment.TAG)
        }
        // Shops can also be chosen by business district, on the pages that this dialog opens.
        textBusinessDistrict.setOnClickListener {
            BusinessDistrictDialogFragment.instance.show(supportFragmentManager, BusinessDistrictDialogFragment.TAG)
        }
        textNextStep.setOnClickListener {
            // Nothing happens if no selection list was ever set. The list is copied into an
            // ArrayList because the parcelable-list extra requires that type.
            val shops = viewModel.insideAreaSelectedShops.value ?: return@setOnClickListener
            ARouter.getInstance().build("/adv/time_chooser")
                .withParcelableArrayList("key_shop_list", ArrayList(shops))
                .navigation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Destroying the map deactivates the location source, which stops the client.
        mapView.onDestroy()
        // The delegates are destroyed only after the map, which has already deactivated them
        // through the source by then.
        locationDelegate.destroy()
        eventsDelegate.destroy()
        super.onDestroy()
    }

    override fun onMarkerClick(marker: Marker) {
        // My position's marker carries no shop.
        val shop = marker.getObject() as? Shop ?: return
        // A shop flagged isMock only shows its mockMsg and is never selected, and no audit request
        // is made for it.
        if (shop.isMock) {
            ToastUtils.showShort(shop.mockMsg)
            return
        }
        whenAuditPassed {
            // Works on a copy, so the view model receives a new list rather than a change to the
            // one it holds. Membership relies on Shop's equals, so tapping a selected shop removes
            // it and tapping any other shop adds it.
            val selected = viewModel.insideAreaSelectedShops.value?.toMutableList() ?: mutableListOf()
            // isSelected is the state after the tap; for example, it is true when the shop was not
            // yet in the list.
            val isSelected = !selected.contains(shop)
            if (isSelected) selected.add(shop) else selected.remove(shop)
            viewModel.updateInsideAreaSelectedShops(selected)
            // The clicked shop is stored before the post, so a receiver that reads
            // MapStateStore.clickSelectShop sees this shop together with the new state.
            MapStateStore.clickSelectShop = shop
            UpdateMarkerSubject.post(isSelected)
        }
    }

    /**
     * Taps on the map away from markers do nothing here.
     */
    override fun onMapClick(point: LatLng) {
    }

    override fun onLocatingSuccess(location: LatLng) {
        textLocating.visibility = View.GONE
    }

    override fun onLocatingFailed(errorCode: Int) {
        // Told once: the map then stays on the fallback position.
        if (textLocating.visibility == View.VISIBLE) {
            ToastUtils.showShort(R.string.location_error)
        }
        textLocating.visibility = View.GONE
    }

    /**
     * Shops can be chosen only by a user whose ID card passed the audit; others go to the audit
     * page.
     */
    private fun whenAuditPassed(action: () -> Unit) {
        // The server is asked again on every call, so each tap waits for a response.
        // bindToLifecycle ends the request with the activity. Only onNext is handled here, so a
        // failed request runs neither the action nor the audit page.
        UserAPI.getUserAuditIdCardInfo()
            .compose(bindToLifecycle())
            .subscribe(object : HttpObserver<ApiResp<IdCardInfo>>() {
                override fun onNext(resp: ApiResp<IdCardInfo>) {
                    super.onNext(resp)
                    if (resp.code != 0) {
                        AdvModule.getService().launchAdvUserAuditPage(this@MapActivity)
                    } else {
                        action()
                    }
                }
            })
    }
}
