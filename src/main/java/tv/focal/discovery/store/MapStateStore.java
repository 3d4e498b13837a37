/*
 * Shares one set of map state across callers: flags for location detection, camera movement, the
 * nearby-channel query and the nearby-shop request, plus the current and previous positions. It
 * has no logic besides getters and setters.
 */
package tv.focal.discovery.store;

import com.amap.api.maps.model.LatLng;

public class MapStateStore {
    /**
     * With no initializer or reset method, every flag starts false and both positions start null,
     * and all of them keep their last values for the life of the process.
     */
    private boolean mLocationDetected;
    private boolean mCameraIsChanging;
    private boolean mQueryingChannelsNearby;
    private boolean mRequestShopsNearby;

    private LatLng mMyPosition;
    private LatLng mMyLastPosition;

    private static MapStateStore sInstance = new MapStateStore();

    public static MapStateStore getInstance() {
        return sInstance;
    }

    public boolean isCameraChanging() {
        return mCameraIsChanging;
    }

    public void setCameraIsChanging(boolean bool) {
        mCameraIsChanging = bool;
    }

    public boolean isLocationDetected() {
        return mLocationDetected;
    }

    public void setLocationDetected(boolean bool) {
        mLocationDetected = bool;
    }

    public LatLng getMyPosition() {
        return mMyPosition;
    }

    public void setMyPosition(LatLng position) {
        mMyPosition = position;
    }

    public LatLng getMyLastPosition() {
        return mMyLastPosition;
    }

    public void setMyLastPosition(LatLng position) {
        mMyLastPosition = position;
    }

    public boolean isQueryingChannelsNearby() {
        return mQueryingChannelsNearby;
    }

    public void setQueryingChannelsNearby(boolean boo) {
        mQueryingChannelsNearby = boo;
    }

    public boolean isRequestShopsNearby() {
        return mRequestShopsNearby;
    }

    public void setRequestShopsNearby(boolean boo) {
        mRequestShopsNearby = boo;
    }
}
