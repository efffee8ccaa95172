// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.UiSettings: the gesture and compass switches
// of the map; the plain MapView has neither gestures nor a compass.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
