/*
 * Receives AMap marker clicks and camera changes and forwards them to a single MapEventsListener.
 * It also records in MapStateStore whether the camera is moving: onCameraChange sets the flag on
 * every move, and onCameraChangeFinish clears it before telling the listener. destroy drops the
 * listener reference, and reset clears the stored last position.
 */
package tv.focal.discovery.delegate;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import tv.focal.discovery.store.MapStateStore;

public class AMapEventsDelegate
        implements AMap.OnMarkerClickListener
        , AMap.OnCameraChangeListener
{
    private static final String TAG = AMapEventsDelegate.class.getName();

    private MapEventsListener mMapEventsListener;

    /**
     * 在使用中，需要用户自定义继承的接口
     */
    public interface MapEventsListener {

        /**
         * 定位失败时的回调
         *
         * @param errCode 错误码
         */
        void onLocatingFailed(int errCode);

        /**
         * 定位成功的回调
         *
         * @param latLng 定位点位置
         */
        void onLocatingSuccess(LatLng latLng);

        /**
         * 点击了某个marker时的回调
         *
         * @param marker 点击了的marker点
         */
        void onMarkerClick(Marker marker);

        /**
         * 地图视角移动结束
         */
        void onCameraChangedFinish();
    }

    public AMapEventsDelegate(MapEventsListener mapEventsListener) {
        mMapEventsListener = mapEventsListener;
    }

    /**
     * 重置本类状态，将地图的最后位置置空
     */
    public void reset() {
        // Only the last position is cleared; the camera-moving flag is left as it is.
        MapStateStore.getInstance().setMyLastPosition(null);
    }

    public void destroy() {
        mMapEventsListener = null;
    }

    /*
     * 点击了某个 Marker 时的监听器
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        mMapEventsListener.onMarkerClick(marker);
        // Returning true marks the click as consumed, so AMap skips its default marker handling.
        return true;
    }

    /**
     * 地图视角移动中，标记相机正在变化
     *
     * @param cameraPosition 相机当前状态
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        MapStateStore.getInstance().setCameraIsChanging(true);
    }

    /**
     * 地图视角移动结束，清除相机变化标记并通知监听者
     *
     * @param cameraPosition 相机当前状态
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The flag is cleared before the listener runs, so the listener sees the camera as
        // stopped.
        MapStateStore.getInstance().setCameraIsChanging(false);
        mMapEventsListener.onCameraChangedFinish();

        Log.e("@@@map", "onCamera changed finished");
    }

    /**
     * activate and deactivate have empty bodies and change no state.
     */
    public void activate() {

    }

    public void deactivate() {

    }
}
