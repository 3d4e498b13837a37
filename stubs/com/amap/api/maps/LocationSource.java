/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap:7.1.0), which no registry serves: what feeds the map its location. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
