/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap:7.1.0), which no registry serves: keeps the resource or view an icon was made from; nothing is rendered. */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
