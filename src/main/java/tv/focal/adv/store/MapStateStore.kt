/*
 * Keeps the map screen's shared state in one singleton: the user's position and marker, zoom,
 * located city, selected shop, and busy flags for camera moves and nearby-shop queries. Callers
 * read and write the fields directly with no synchronization, and reset returns each field to its
 * starting value.
 */
package tv.focal.adv.store

import android.util.Log
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import tv.focal.base.domain.adv.Shop

object MapStateStore {
    var myPositionMarker: Marker? = null                  // 自己位置的 marker
    var myLastPosition: LatLng? = null                          // 自己上次的位置
    var myPosition: LatLng? = null
        set(value) {
            // Logs every assignment, including the null written by reset.
            Log.e("@@@dev", "set my position, (${value?.latitude},${value?.longitude})")
            field = value
        }
    var zoom = 10f
    var currentCity: String? = null                       // 地图定位的城市名
    var isFirstVisible = true                             // 初次显示地图
    var clickSelectShop: Shop? = null                     // 点击marker选中的商家
    var isCameraChanging: Boolean = false
    var isLocationDetected: Boolean = false               // 完成了地图定位
    var isQueryingShopsNearby: Boolean = false            // 正在获取周边商家
    var isFilteringAndSelectShopsNearby: Boolean = false  // 正在筛选周边商家

    /**
     * 设置地图移动状态
     */
    fun setCameraIsChanging(cameraIsChanging: Boolean) {
        isCameraChanging = cameraIsChanging
    }

    /**
     * 重置状态
     */
    fun reset() {
        // Matches the initial zoom of 10 declared above.
        zoom = 10f
        currentCity = null
        isFirstVisible = true
        clickSelectShop = null
        isCameraChanging = false
        isLocationDetected = false
        isQueryingShopsNearby = false
        isFilteringAndSelectShopsNearby = false
        myLastPosition = null
        // Goes through the logging setter, so a reset also shows up in the log.
        myPosition = null
        myPositionMarker = null
    }

}
