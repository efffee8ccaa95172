// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapView. The real map renders natively from
// Baidu's tile servers; here it is a plain view that holds the map's state (BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * The plain view has no zoom controls to show.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Nothing renders, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing renders, so there is nothing to pause.
     */
    public void onPause() {
    }
}
