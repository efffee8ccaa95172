// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the map's state (centre and zoom)
// behind the plain MapView. Status updates are applied at once and reported to the status
// listener; there are no overlays, so nothing is drawn or tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private final UiSettings mUiSettings = new UiSettings();
    /** The SDK opens on Beijing at zoom 12. */
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private OnMapStatusChangeListener mStatusListener;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = mMapStatus;
        mMapStatus = update.applyTo(old);
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(old);
            mStatusListener.onMapStatusChange(mMapStatus);
            mStatusListener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    /**
     * The plain view draws no location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The plain view draws no location layer.
     */
    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    /**
     * No markers exist on the plain view, so the listener is never called.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /**
     * The plain view maps no taps to points, so the listener is never called.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
