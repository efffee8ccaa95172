// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.Marker: a marker overlay, with its position
// and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    private final LatLng mPosition;
    private final Bundle mExtraInfo;

    Marker(LatLng position, Bundle extraInfo) {
        mPosition = position;
        mExtraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
