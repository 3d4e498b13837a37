/*
 * Passes AMap marker, camera and map-click callbacks on to a MapEventsListener and to the shared
 * MapStateStore. Marker and map clicks go to the listener. Camera movement sets the store's
 * camera-changing flag to true until the move finishes, when it goes back to false. reset clears
 * the stored last position, and destroy drops the listener so that later map clicks are ignored.
 */
package tv.focal.adv.delegate

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import tv.focal.adv.store.MapStateStore

class AMapEventsDelegate(private var mMapEventsListener: MapEventsListener?)
    : AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener{

    companion object {
        private val TAG = AMapEventsDelegate::class.java.canonicalName
    }

    fun reset() {
        // Forget the last known position
        MapStateStore.myLastPosition = null
    }

    fun destroy(){
        mMapEventsListener = null
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        mMapEventsListener!!.onMarkerClick(marker)
        // Returning true marks the click as consumed, so AMap skips its default marker handling.
        return true
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        MapStateStore.setCameraIsChanging(true)
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        MapStateStore.setCameraIsChanging(false)
    }

    override fun onMapClick(point: LatLng?) {
        mMapEventsListener?.onMapClick(point!!)
    }

    fun activate() {

    }

    fun deactivate() {

    }

    interface MapEventsListener{
        fun onMarkerClick(marker: Marker)
        fun onMapClick(point: LatLng)
        fun onLocatingSuccess(location: LatLng)
        fun onLocatingFailed(errorCode: Int)
    }
}
