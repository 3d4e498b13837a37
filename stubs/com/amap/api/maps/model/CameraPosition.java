/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap:7.1.0), which no registry serves: where the camera looks and its zoom level. */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    /** The stand-in has no region data, so no position counts as abroad. */
    public final boolean isAbroad = false;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
