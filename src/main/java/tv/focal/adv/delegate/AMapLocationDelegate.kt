/*
 * Keeps an AMap view in step with the device location and with nearby shops fetched from the
 * server. Location fixes arrive through onLocationChanged, which records positions in
 * MapStateStore and animates the camera. A main-thread Handler loop started by activate then
 * queries shops around the camera target. Query results replace the shop list, feed
 * DiscoverViewModel and become view-based markers. Event subjects subscribed in init wipe and
 * rebuild the map when filters change or an area selection is requested, and destroy disposes them
 * and stops the loop.
 */
package tv.focal.adv.delegate

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProviders

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.logger.Logger

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.ln

import tv.focal.adv.R
import tv.focal.adv.data.AdvScreenModel
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.store.MapStateStore
import tv.focal.adv.store.SearchFilterStore
import tv.focal.adv.subject.AddAllShopSubject
import tv.focal.adv.subject.SearchFilterSubject
import tv.focal.adv.subject.UpdateMarkerSubject
import tv.focal.adv.viewmodel.DiscoverViewModel
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.Shop
import tv.focal.base.domain.adv.ShopContent
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ResUtil

/**
 * Holds the map, the shop list and the polling state for one screen; the listener receives
 * locating success and failure callbacks and is dropped in destroy.
 */
class AMapLocationDelegate(
        private val activity: BaseActivity,
        private val mapView: MapView,
        private var mapEventsListener: AMapEventsDelegate.MapEventsListener?) : AMapLocationListener {

    private val refActivity: WeakReference<BaseActivity>
    private var map: AMap? = null

    companion object {

        /**
         * The what code of the self-reposting poll message.
         */
        private const val MSG_UPDATE_MAP_ELEMENTS = 100
        /**
         * Delay in milliseconds between poll messages, compared against SystemClock.uptimeMillis.
         */
        private const val UPDATE_MAP_ELEMENTS_INTERVAL = 1000
        /**
         * Maximum shop count passed to the nearby query.
         */
        private const val DEFAULT_LIMIT = 100
        /**
         * Radius in meters used only for the automatic zoom calculation, separate from the filter
         * radius used by queries.
         */
        private const val DEFAULT_RADIU = 1000.0
        /**
         * Distance in meters, as returned by Location.distanceBetween, that a new fix must move
         * before the camera follows it.
         */
        private const val MY_POSITION_CHANGE_THRESHOLD = 500F
        //地图上能达到的最大级别
        private const val MAX_MAP_ZOOM_LEVEL = 15F

        //标记图层的z-index值，为了避免和我的位置图标冲突，故预先留100
        private const val MARKER_STARTING_INDEX = 100
        //我的位置图标的z-index值
        private const val MY_MARKER_STARTING_INDEX = 200
    }

    private var handler: Handler? = null

    /**
     * Set after the first failed fix installs the fallback position, so later failures only report
     * the error.
     */
    private var lastPosUsedAfterFailed = false

    private lateinit var viewModel: DiscoverViewModel

    /**
     * Latest query result; replaced in full by each successful response.
     */
    private val shops = mutableListOf<Shop>()

    /**
     * Ids of shops that already have a marker; it must be cleared together with clearMap, or
     * markers removed from the map would never be re-added.
     */
    private var shownAsMarker = mutableSetOf<Long>()

    private var lastQueryTime: Long = 0

    /**
     * Area circle drawn by selectAllShopsNearby and removed before each new query.
     */
    private var circle: Circle? = null

    private var disposable: CompositeDisposable? = null

    /**
     * Last zoom applied by stabilizeZoomLevel; starting at 0 means the first computed zoom above
     * 0.33 is applied.
     */
    private var lastZoomLevel: Float = 0F

    /**
     * True only after a camera animation finishes; the poll skips queries while the camera is
     * still moving.
     */
    private var cameraSuccess = false

    private var cameraPositionChangeAdjuster = MY_POSITION_CHANGE_THRESHOLD

    /**
     * Cleared after the first automatic zoom, so in this class the camera auto-zooms at most once
     * per instance.
     */
    private var autoZoomEnabled = true

    /**
     * Poll body: it queries around the current camera target only while a location is known, the
     * first-visible flag is set and the last animation has finished, then re-posts itself one
     * interval later. Both query callbacks clear isFirstVisible, so after one response the loop
     * keeps ticking without querying until that flag is set true again.
     */
    private val handlerCallback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_UPDATE_MAP_ELEMENTS -> {
                val state = MapStateStore
                if (state.isLocationDetected && state.isFirstVisible && cameraSuccess) {
                    val isAbroad = map?.cameraPosition?.isAbroad
                    val currentPos = map!!.cameraPosition.target
                    Log.e("@@@dev", "msg handle, target = (${currentPos.latitude},${currentPos.longitude})")
                    queryShopsNearby(currentPos)
                }
                handler!!.sendEmptyMessageAtTime(MSG_UPDATE_MAP_ELEMENTS,
                        SystemClock.uptimeMillis() + UPDATE_MAP_ELEMENTS_INTERVAL
                )
            }
        }
        // Returning false lets Handler fall through to its own handleMessage after this callback.
        false
    }

    init {
        refActivity = WeakReference(activity)

        map = mapView.getMap()

        shownAsMarker = mutableSetOf()

        // Resets detection for every new instance, so the poll waits for a fresh fix before
        // querying.
        MapStateStore.isLocationDetected = false

        // Bound to the main looper so the poll and its map calls run on the UI thread.
        handler = Handler(Looper.getMainLooper(),  handlerCallback )

        viewModel = ViewModelProviders.of(activity).get(DiscoverViewModel::class.java)

        disposable = CompositeDisposable()

        // Redraws a marker for the clicked shop in its selected or unselected form.
        disposable?.add(UpdateMarkerSubject.asObservable().subscribe { isSelected ->
            updateMarkerToMap(isSelected)
        })

        // A filter change wipes every overlay and the marker id set, restores the position marker
        // and queries around the stored position; it requires MapStateStore.myPosition to be
        // non-null.
        disposable?.add(SearchFilterSubject.asObservable().subscribe {
            clearMap()
            clearShownMarker()
            addMyPositionMarker(MapStateStore.myPosition)
            queryShopsNearby(MapStateStore.myPosition!!)
        })

        // A true flag draws the loaded shops as a selected area; otherwise the selection is
        // emptied and a normal nearby query runs.
        disposable?.add(AddAllShopSubject.asObservable().subscribe { isNewSearch ->
            clearMap()
            clearShownMarker()
            addMyPositionMarker(MapStateStore.myPosition)
            if (isNewSearch == true) {
                selectAllShopsNearby()
            } else {
                viewModel.updateInsideAreaSelectedShops(mutableListOf())
                queryShopsNearby(MapStateStore.myPosition!!)
            }
        })
    }

    /**
     * Handles both failed and successful fixes and is the only place in this class that sets
     * isLocationDetected to true.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onLocationChanged(amapLocation: AMapLocation) {
        val myPositionUpdate = LatLng(amapLocation.latitude, amapLocation.longitude)

        MapStateStore.apply {
            Log.e("@@@dev", "位置改变：${amapLocation.address}, (${amapLocation.latitude},${amapLocation.longitude})")

            if (amapLocation.errorCode != 0) {  //定位失败
                Logger.e("定位失败, ${amapLocation.errorCode}: ${amapLocation.errorInfo}")
                // The failure handling runs only while a listener is attached; the return inside
                // this inline let leaves onLocationChanged.
                mapEventsListener?.let {
                    it.onLocatingFailed(amapLocation.errorCode)

                    if (lastPosUsedAfterFailed) {
                        return
                    }

                    currentCity = activity.getString(R.string.default_city)
                    // Fixed fallback coordinate used when locating fails; myPosition and
                    // myLastPosition become equal, so updateMyPositionMarker below adds the marker
                    // only if none exists.
                    myLastPosition = LatLng(
                            22.533947,
                            113.955032
                    )
                    myPosition = myLastPosition
                    isLocationDetected = true
                    lastPosUsedAfterFailed = true

                    it.onLocatingSuccess(myPosition!!)
                    val markerOptions = MarkerOptions().position(myLastPosition)
                    map?.addMarker(markerOptions)

                    Log.e("@@@dev", "animate camera, (${myLastPosition!!.latitude},${myLastPosition!!.longitude})")
                    val update = CameraUpdateFactory.changeLatLng(myLastPosition)
                    animateCamera(update)

                    updateMyPositionMarker(myPosition!!)
                }
            } else { //定位成功
                currentCity = amapLocation.city
                // myPosition takes each new fix and myLastPosition keeps the previous one. On the
                // first fix myLastPosition is null, distanceBetween returns Float.MAX_VALUE, and
                // the camera animates to the new fix.
                myLastPosition = myPosition
                myPosition = myPositionUpdate

                // Trace: the first fix gives Float.MAX_VALUE and only moves the camera; a second
                // fix within 500 m takes the next branch, which animates, notifies the listener
                // and marks detection; later nearby fixes only notify.
                if (distanceBetween(myPosition, myLastPosition) > MY_POSITION_CHANGE_THRESHOLD) {
                    Log.e("@@@dev", "animate camera2, (${myPositionUpdate.latitude},${myPositionUpdate.longitude})")
                    val update = CameraUpdateFactory.newLatLng(myPositionUpdate)
                    animateCamera(update)
                } else if (!isLocationDetected) {
                    Log.e("@@@dev", "animate camera3, (${myPosition!!.latitude},${myPosition!!.longitude})")
                    val update = CameraUpdateFactory.newLatLng(myPosition)
                    animateCamera(update)

                    mapEventsListener?.run {
                        onLocatingSuccess(myPosition!!)
                    }
                    isLocationDetected = true
                } else {
                    mapEventsListener?.run {
                        onLocatingSuccess(myPosition!!)
                    }
                    isLocationDetected = true
                }
            }
        }
    }

    fun clearMap() {
        map?.let {
            it.clear()
        }
    }

    fun clearShownMarker() {
        shownAsMarker.clear()
    }

    fun deleteCircle() {
        circle?.remove()
    }

    fun activate() {
        handler?.sendEmptyMessage(MSG_UPDATE_MAP_ELEMENTS)
    }

    fun deactivate() {
        handler?.removeCallbacksAndMessages(null)
    }

    fun destroy() {
        clearMap()
        clearShownMarker()
        disposable?.dispose()
        mapEventsListener = null
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Query results redraw shop markers and the position marker at the given target and prune the
     * selection.
     */
    fun queryShopsNearby(target: LatLng) {
        Log.e("@@@dev", "request nearby, pos = (${target.latitude},${target.longitude})")
        circle?.remove()

        lastQueryTime = SystemClock.uptimeMillis()
        // Landscape screen model sends 1, every other value sends 2.
        val screenType = if (AdvDataStore.advScreenModel.value == AdvScreenModel.LANDSCAPE) {
            1
        } else {
            2
        }
        // Longitude goes before latitude in this call; the request is bound to the activity
        // lifecycle.
        AdvAPI.getShopNearby(DEFAULT_LIMIT,
                             SearchFilterStore.distance.radius,
                             target.longitude,
                             target.latitude,
                             getIndustryTypeParams(),
                             screenType,
                             SearchFilterStore.isTodayAvailable,
                             getExceptIndustryTypeParams())
                .compose(activity.bindToLifecycle())
                .subscribe(object : HttpObserver<ApiResp<ShopContent>>() {

                    override fun onNext(shopRsp: ApiResp<ShopContent>) {
                        // This local list shadows the shops field; both update calls below copy it
                        // into the field.
                        val shops = shopRsp.content.shop
                        Log.e("@@@dev", "nearby success")
                        updateMyPositionMarker(target)
                        updateShops(shops)
                        updateShopStatistics(shops)

                        shops?.run {
                            if (!this.isEmpty()) {
                                addShopMarkersToMap()
                                filterShopStatistics(shops)
                            }
                        }
                        // Both outcomes clear these flags, which pauses poll queries and ends the
                        // selection-in-progress state set by selectedAllShopMarkersToMap.
                        MapStateStore.isFirstVisible = false
                        MapStateStore.isFilteringAndSelectShopsNearby = false
                    }

                    override fun onError(e: Throwable) {
                        Log.e("@@@dev", "nearby failed")
                        super.onError(e)
                        MapStateStore.isFirstVisible = false
                        MapStateStore.isFilteringAndSelectShopsNearby = false
                    }

                })
    }


    /**
     * Draws the filter-radius circle around the stored position, shows every loaded shop as a mini
     * marker and makes all loaded shops the area selection; nothing happens while myPosition is
     * null.
     */
    fun selectAllShopsNearby() {
        lastQueryTime = SystemClock.uptimeMillis()

        val searchedArea = SearchFilterStore.distance.radius
        val lastSearchCenter = MapStateStore.myPosition
        lastSearchCenter?.let {
            var shopsInsideArea = viewModel.loadedShops.value ?: mutableListOf()
            // The circle and markers appear only for a non-empty list, but the selection is
            // updated either way, so an empty list clears it.
            if (shopsInsideArea.isNotEmpty()) {
                circle?.remove()
                circle = map?.addCircle(CircleOptions()
                    .center(MapStateStore.myPosition)
                    .radius(searchedArea.toDouble())
                    .fillColor(Color.argb(39, 233, 126, 55))
                    .strokeColor(Color.argb(255, 236, 45, 0)) //如果要使用透明色，在alpha位域上设置
                    .strokeWidth(1F)
                )
                selectedAllShopMarkersToMap(shopsInsideArea as MutableList<Shop>)
            }
            stabilizeZoomLevel(it)
            updateMyPositionMarker(it)

            viewModel.updateInsideAreaSelectedShops(shopsInsideArea as MutableList<Shop>)
        }
    }

    /**
     * Applies the computed zoom only when auto zoom is still enabled and the zoom differs from the
     * last applied one by more than 0.33 levels; moveCamera jumps without animation and does not
     * touch cameraSuccess.
     */
    private fun stabilizeZoomLevel(target: LatLng) {
        val zoomLevel = calculateZoomLevel(
            target,
            DEFAULT_RADIU,
            map!!.minZoomLevel,
            map!!.maxZoomLevel
        ).toFloat()
        if (autoZoomEnabled && abs(zoomLevel - lastZoomLevel) > 0.33f) {
            val update = CameraUpdateFactory.zoomTo(zoomLevel)
            moveCamera(update)
            lastZoomLevel = zoomLevel

            cameraPositionChangeAdjuster = 100F
            //缩放锁定，不再自主缩放
            autoZoomEnabled = false
        }
    }

    /**
     * Replaces the previous position marker with a non-clickable icon above shop markers, then
     * animates to the stored position at zoom 15, not to the passed position.
     */
    fun addMyPositionMarker(myPosition: LatLng?) {
        val marker = MapStateStore.myPositionMarker
        marker?.remove()
        val option = MarkerOptions()
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location))
            .position(myPosition)
            .draggable(false)
        val newMarker= map?.addMarker(option)
        newMarker?.isClickable = false
        newMarker?.setZIndex(MY_MARKER_STARTING_INDEX.toFloat())
        MapStateStore.myPositionMarker = newMarker

        Log.e("@@@dev", "animate camera4, (${MapStateStore.myPosition!!.latitude},${MapStateStore.myPosition!!.longitude})")
        val update = CameraUpdateFactory.newLatLngZoom(
            MapStateStore.myPosition,
            MAX_MAP_ZOOM_LEVEL
        )
        animateCamera(update)
    }

    /**
     * Returns meters; a missing point yields Float.MAX_VALUE, which always exceeds the change
     * threshold.
     */
    private fun distanceBetween(start: LatLng?, end: LatLng?) : Float {
        if (start == null || end == null) return Float.MAX_VALUE
        var results = FloatArray(3)
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results)
        return results[0]
    }

    private fun animateCamera(update: CameraUpdate) {
        // Cleared before animating and set only in onFinish, so a cancelled animation keeps the
        // poll paused until a later animation finishes.
        cameraSuccess = false
        this@AMapLocationDelegate.map?.animateCamera(update, object : AMap.CancelableCallback {
            override fun onFinish() {
                Log.e("@@@dev", "camera animate finish")
                cameraSuccess = true
            }

            override fun onCancel() {
            }
        })
    }

    private fun moveCamera(update: CameraUpdate) {
        map?.moveCamera(update)
    }

    /**
     * Overwrites the stored position with the target, which after a poll query is the camera
     * center, and re-adds the marker only if none exists or the target differs from the previous
     * fix.
     */
    fun updateMyPositionMarker(target: LatLng) {
        stabilizeZoomLevel(target)
        MapStateStore.myPosition = target
        val lastPosition = MapStateStore.myLastPosition
        val markerOld = MapStateStore.myPositionMarker
        Log.e("@@@dev", "before if, myPositionMarker = $markerOld, changed = ${isMyPositionChanged(target, lastPosition!!)}")
        if (markerOld == null || isMyPositionChanged(target, lastPosition)) {
            Log.e("@@@dev", "nearby success and addMyPositionMarker")
            addMyPositionMarker(target)
        }
    }

    /**
     * Copies the response into the shops list, or empties it for a null response, and publishes
     * the loaded list and its count.
     */
    private fun updateShopStatistics(newShops: List<Shop>?) {
        shops.apply {
            clear()
            addAll(newShops ?: mutableListOf())
        }
        viewModel.updateLoadedShops(newShops ?: mutableListOf())
        viewModel.updateTotalShopCount(shops.size)
    }

    /**
     * Keeps only selected shops whose id is still in the response; selected ids 1,2,3 against
     * response ids 2,3,5 leave 2 and 3. An empty or missing selection is left as is.
     */
    private fun filterShopStatistics(shops: List<Shop>?) {
        val selectedShops = viewModel.insideAreaSelectedShops.value
        selectedShops?.run {
            if (!isEmpty()) {
                val selectedAndStillNearby = mutableListOf<Shop>()
                forEach { selected ->
                    shops?.let {
                        if (shops.any { it.id == selected.id }) {
                            selectedAndStillNearby.add(selected)
                        }
                    }
                }
                viewModel.updateInsideAreaSelectedShops(selectedAndStillNearby)
            }
        }
    }

    /**
     * Exact coordinate comparison, so any drift at all counts as a change.
     */
    private fun isMyPositionChanged(currentPosition: LatLng, lastPosition: LatLng): Boolean {
        return currentPosition.latitude != lastPosition.latitude ||
               currentPosition.longitude != lastPosition.longitude
    }

    /**
     * Adds a full clickable marker for each shop not yet shown; the id is recorded before the
     * asynchronous image load, so a later call skips it even while the load is pending.
     */
    private fun addShopMarkersToMap() {
        val selectedShops = viewModel.insideAreaSelectedShops.value
        for (i in 1..shops.size) {
            val shop = shops[i - 1]
            val shopPos = LatLng(shop.lat, shop.lng)
            // A shop is drawn in selected form when its id is in the current area selection.
            val selected = if (selectedShops == null || selectedShops.isEmpty()) {
                false
            } else {
                selectedShops.any { it.id == shop.id }
            }
            if (!shownAsMarker.contains(shop.id)) {
                shownAsMarker.add(shop.id)

                // The loaded drawable is not used; both callbacks only build the marker view, and
                // the z-index is 100 plus the position on failure and 101 on success.
                GlideApp.with(ContextUtil.getContext())
                        .load(ResUtil.getDefaultAvatar(true))
                        .into(object : SimpleTarget<Drawable>() {

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // Skips shops that are both selected and mock.
                                if (!selected || !shop.isMock) {
                                    addShopMarkerToMap(addShopMarkerView(shop, selected), shopPos, shop, true, (MARKER_STARTING_INDEX + i).toFloat())
                                }
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                if (!selected || !shop.isMock) {
                                    addShopMarkerToMap(addShopMarkerView(shop, selected), shopPos, shop, true, 101F)
                                }
                            }
                        })
            }
        }
    }

    /**
     * Marks a selection as in progress and adds non-clickable mini markers for shops not yet
     * shown, skipping mock shops; z-index follows the same failure and success split.
     */
    private fun selectedAllShopMarkersToMap(shops: List<Shop>) {
        MapStateStore.isFilteringAndSelectShopsNearby = true
        for (i in 1..shops.size) {
            val shop = shops[i - 1]
            val shopPos = LatLng(shop.lat, shop.lng)
            if (!shownAsMarker.contains(shop.id)) {
                shownAsMarker.add(shop.id)

                GlideApp.with(ContextUtil.getContext())
                        .load(ResUtil.getDefaultAvatar(true))
                        .into(object : SimpleTarget<Drawable>() {

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                if (!shop.isMock) {
                                    addShopMarkerToMap(getShopMiniMarkerView(shop), shopPos, shop, false, (MARKER_STARTING_INDEX + i).toFloat())
                                }
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                if (!shop.isMock) {
                                    addShopMarkerToMap(getShopMiniMarkerView(shop), shopPos, shop, false, 101F)
                                }
                            }
                        })
            }
        }
    }

    /**
     * The shop is attached to the marker so it can be read back from the marker object.
     */
    private fun addShopMarkerToMap(markerView: View, shopPos: LatLng, shop: Shop, isClickable: Boolean, startZIndex: Float) {
        val option = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .position(shopPos)
            .draggable(false)
        val newMarker = map?.addMarker(option)
        newMarker?.setObject(shop)
        newMarker?.setClickable(isClickable)
        newMarker?.setZIndex(startZIndex)
    }

    /**
     * Requires MapStateStore.clickSelectShop to be set. No marker is added when both lists are
     * non-empty and the loaded count is at most the selected count; for example 5 loaded and 5
     * selected adds nothing, 5 loaded and 2 selected adds one.
     */
    private fun updateMarkerToMap(isSelected: Boolean) {
        val selectedShop = MapStateStore.clickSelectShop!!
        val loadedShops = viewModel.loadedShops.value
        val selectedShops = viewModel.insideAreaSelectedShops.value
        var unlimited = loadedShops != null &&
                !loadedShops.isEmpty() &&
                selectedShops != null &&
                !selectedShops.isEmpty() &&
                loadedShops.size <= selectedShops.size

        if (!unlimited) {
            addShopMarkerToMap(
                addShopMarkerView(selectedShop, isSelected),
                LatLng(selectedShop.lat, selectedShop.lng),
                selectedShop,
                true,
                101F
            )
        }
    }

    /**
     * Inflated without a parent only to be rendered as a marker bitmap; selected shows the cancel
     * layout and hides the add layout.
     */
    internal fun addShopMarkerView(shop: Shop, selected: Boolean) : View {
        val markerView = LayoutInflater.from(mapView.context).inflate(R.layout.shop_marker_layout, null)
        val cancelAddShopLayout = markerView.findViewById<LinearLayout>(R.id.cancelAddShopLayout)
        cancelAddShopLayout.visibility = if (selected) View.VISIBLE else View.GONE
        val addShopLayout = markerView.findViewById<LinearLayout>(R.id.addShopLayout)
        addShopLayout.visibility = if (selected) View.GONE else View.VISIBLE
        val textShopName = markerView.findViewById<TextView>(R.id.textShopName)
        textShopName.setText(shop.name)
        return markerView
    }

    private fun getShopMiniMarkerView(shop: Shop): View {
        val markerView = LayoutInflater.from(mapView.context).inflate(R.layout.shop_mini_marker_layout, null)
        val textShopName = markerView.findViewById<TextView>(R.id.textShopName)
        textShopName.setText(shop.name)
        return markerView
    }

    /**
     * Joins the industry types not listed as involved; with types A, B, C and B involved the
     * result is "A,C". A comma follows every included type except the last in the list.
     */
    private fun getIndustryTypeParams(): String {
        var out = ""
        for (i in 1..SearchFilterStore.industryTypes.size) {
            out += (
                if (SearchFilterStore.involvedIndustryTypes.none { it.type == SearchFilterStore.industryTypes[i - 1].type })
                    "${SearchFilterStore.industryTypes[i - 1].type}${if (i < SearchFilterStore.industryTypes.size) "," else ""}"
                else
                    ""
                )
        }
        return out
    }

    /**
     * Joins the involved types with commas; an empty list gives an empty string.
     */
    private fun getExceptIndustryTypeParams(): String {
        var out = ""
        for (i in 1..SearchFilterStore.involvedIndustryTypes.size) {
            out += "${SearchFilterStore.involvedIndustryTypes[i - 1].type}${if (i < SearchFilterStore.involvedIndustryTypes.size) "," else ""}"
        }
        return out
    }

    private fun calculateZoomLevel(latLng : LatLng, radius: Double, minZoomLevel: Float, maxZoomLevel: Float): Double {
        // With the radius as the half-diagonal of a view rectangle of the map's aspect, this sets
        // the half-extent along the width to radius divided by the square root of one plus
        // height-over-width squared; for a 1080 by 1920 view and 1000 m that is about 490 m.
        val st2 = 1 + Math.pow((mapView.height.toFloat() / mapView.width).toDouble(), 2.0)
        val north_half = Math.sqrt(Math.pow(radius, 2.0) / st2)
        val resources = ContextUtil.getContext().resources
        val degree_half = north_half * 180.0 / (2.0015806220738243E7 * cos(latLng.latitude * Math.PI / 180.0))
        val zoomLevel = degree_half * 4.0075004E7 * Math.PI / (mapView.width.toFloat() / (resources.displayMetrics.densityDpi.toFloat() / 160) * 180.0)
        // Converts the span ratio to levels with a base-2 log below the maximum zoom.
        val calculatedZoomLevel = maxZoomLevel - ln( zoomLevel ) / ln(2.0)
        // The result is lowered by 1.95 levels and clamped to the map's zoom range; a raw 18.5
        // with range 3 to 19 yields 16.55.
        val hack_zoomLevel = Math.min(calculatedZoomLevel - 1.95, maxZoomLevel.toDouble())
        return Math.max(minZoomLevel.toDouble(), hack_zoomLevel)
    }

    /**
     * Replaces the shops field with the response, or empties it, and publishes the field list
     * itself as the loaded shops.
     */
    private fun updateShops(newShops: List<Shop>?) {
        shops.apply {
            clear()
            addAll(newShops ?: mutableListOf())
        }
        viewModel.updateLoadedShops(shops)
    }
}
