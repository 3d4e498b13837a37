/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap:7.1.0), which no registry serves: a circle on an AMap; remove() takes it off the map's list. */
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final CircleOptions options;

    /** Made by AMap.addCircle, which passes the list of circles on the map. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
