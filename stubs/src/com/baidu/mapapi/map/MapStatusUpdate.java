// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    /** Null keeps the current centre. */
    private final LatLng mTarget;
    /** NaN keeps the current zoom. */
    private final float mZoom;

    MapStatusUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(mTarget != null ? mTarget : status.target, Float.isNaN(mZoom) ? status.zoom : mZoom);
    }
}
