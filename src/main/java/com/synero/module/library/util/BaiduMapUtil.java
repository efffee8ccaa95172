/*
 * Wraps one Baidu map view together with its location client and search objects for a single
 * screen. A caller first binds the map with init, using either a SupportMapFragment or a view that
 * holds R.id.bmapView, and may then start a one-shot location request. The request's callback
 * writes the fix into Constant and the preferences and recentres the map; the listener variants
 * also update the app config and draw the location dot. Geocoder, POI, bus-line and route-search
 * objects are created lazily, once per instance, after BMapManager.init. The host forwards
 * onPause, onResume and onDestroy; onDestroy stops location, releases the searches and drops the
 * map, so later moveTo and showLocation calls do nothing.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;

/**
 * 百度地图的工具类
 */
public class BaiduMapUtil {

    /**
     * Accuracy passed to the location dot by showLocation; it stays 100 until a fix replaces it
     * with BDLocation.getRadius().
     */
    private float radius = 100;
    private float direction;
    /**
     * Set by MyLocationListenner after its first accepted fix; from then on it ignores fixes and
     * only stops the client. Nothing in this class clears it, so it holds for the life of the
     * instance.
     */
    private boolean isGetLocal;

    private Context mContext;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * The most recently started location client; each getLocationClient call replaces it, and
     * onDestroy stops it.
     */
    private LocationClient mLocClient;
    /**
     * A single shared listener, used only by getLocationClient(boolean); it reads the moveTo and
     * isGetLocal fields rather than captured parameters.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;
    private BusLineSearch mBusLineSearch;
    private RoutePlanSearch mRoutePlanSearch;
    /**
     * Recentre flag read by MyLocationListenner and set by getLocationClient(boolean); the
     * listener variants capture their own final parameter instead.
     */
    private boolean moveTo;

    public BaiduMapUtil(Context context) {
        mContext = context;
    }


    /**
     * Needs a SupportMapFragment with id R.id.bmapView in the activity, otherwise the cast or the
     * getMapView call fails. It disables rotate and overlook gestures, turns on the compass and
     * the my-location layer, animates to zoom 16 and centres on a fixed default point. That last
     * step works because mBaiduMap is assigned before moveTo runs.
     */
    public MapView init(FragmentActivity act) {
        mMapView = ((SupportMapFragment)act.getSupportFragmentManager().findFragmentById(R.id.bmapView)).getMapView();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.getUiSettings().setCompassEnabled(true);// 显示指南针
        mBaiduMap.setMyLocationEnabled(true);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.animateMapStatus(u);
        moveTo(31.2988611,120.5853194);
        return mMapView;
    }
    /**
     * Same setup as the activity overload, but takes the MapView directly from a layout that
     * contains R.id.bmapView.
     */
    public MapView init(View view) {
        mMapView = (MapView)view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.getUiSettings().setCompassEnabled(true);// 显示指南针
        mBaiduMap.setMyLocationEnabled(true);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.animateMapStatus(u);
        moveTo(31.2988611,120.5853194);
        return mMapView;
    }

    /**
     * These setters let a caller supply a map or view without init; the getters return null before
     * init, and getBaiduMap also returns null after onDestroy.
     */
    public void setBaiduMap(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }



    public BaiduMap getBaiduMap(){
        return mBaiduMap;
    }

    public MapView getMapView(){
        return mMapView;
    }

    public void setMapView(MapView mapView){
        this.mMapView = mapView;
    }

    /**
     * BMapManager.init runs on every call, but the search object is created only once. It is the
     * same object the four route-search methods use, so a result listener set on it here also
     * receives their results.
     */
    public RoutePlanSearch getRoutePlanSearch(){
        BMapManager.init();
        if(mRoutePlanSearch==null){
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        return mRoutePlanSearch;
    }


    /**
     * Starts a one-shot gcj02 request that recentres the map on the converted fix.
     */
    public LocationClient getLocationClient(final LocationListener listener) {
        return getLocationClient(listener,true);
    }
    /**
     * Starts a one-shot bd09ll request that recentres the map and also hands the raw BDLocation to
     * the listener.
     */
    public LocationClient getLocationClientToBDLocation(final MyBDLocationLocationListener listener) {
        return getLocationClienttoBDLocation(listener,true);
    }
    public LocationClient getLocationClienttoBDLocation(final MyBDLocationLocationListener listener, final boolean moveTo) {
            // The client is kept in a final local so the callback stops this exact client, even if
            // a later call has already replaced mLocClient.
            final LocationClient client = new LocationClient(mContext);
            mLocClient = client;
            mLocClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // A fix counts only when it is non-null and its latitude is not exactly 0.0.
                    // The bd09ll coordinates are stored as returned, with no conversion, and
                    // lat_gcj02/lng_gcj02 keep their earlier values.
                    if (bdLocation != null && bdLocation.getLatitude() != 0.0) {
                        Constant.lat = bdLocation.getLatitude();
                        Constant.lng = bdLocation.getLongitude();
                        AppCenter.INSTANCE.appConfig().setLat(bdLocation.getLatitude());
                        AppCenter.INSTANCE.appConfig().setLng(bdLocation.getLongitude());
                        radius = bdLocation.getRadius();
                        direction = bdLocation.getDirection();
                        if (moveTo)
                            moveTo(bdLocation.getLatitude(), bdLocation.getLongitude());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY, bdLocation.getCity());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY_CODE, bdLocation.getCityCode());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_ADDRESS_KEY, bdLocation.getAddrStr());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_province_KEY, bdLocation.getProvince());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_city_KEY, bdLocation.getCity());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_district_KEY, bdLocation.getDistrict());
                        // The location dot is drawn only when a listener is given; without one,
                        // the fix is still stored and the map still recentres.
                        if(listener!=null){
                            listener.onReceiveLocation(bdLocation.getLatitude(),bdLocation.getLongitude(),bdLocation);
                            showLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
                        }
                    } else {
                        // On failure the listener receives 0.0, 0.0 and a null BDLocation, so
                        // callers must check the third argument before using it.
                        if (listener != null)
                            listener.onReceiveLocation(0.0,0.0,null);
                    }
                    // Stopping after the first callback, whether the fix was valid or not, makes
                    // each request one-shot.
                    client.stop();
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 是否打开GPS
            option.setCoorType("bd09ll");// 设置坐标类型
            option.setIsNeedAddress(true);
            // A scan span of 0 asks the SDK for a single fix rather than periodic updates.
            option.setScanSpan(0);
            mLocClient.setLocOption(option);
            mLocClient.start();

        return mLocClient;
    }

    /**
     * Same one-shot flow as the BDLocation variant, but it asks for gcj02 and converts the fix
     * before using it.
     */
    public LocationClient getLocationClient(final LocationListener listener, final boolean moveTo) {
            final LocationClient client = new LocationClient(mContext);
            mLocClient = client;
            mLocClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null && bdLocation.getLatitude() != 0.0) {
                        // The raw gcj02 pair is kept separately, and everything below uses the
                        // converted pair. googleToBaidu returns {lat, lng}, so index 0 goes to
                        // Constant.lat, the map centre and the listener's first argument.
                        Constant.lat_gcj02 = bdLocation.getLatitude();
                        Constant.lng_gcj02 = bdLocation.getLongitude();
                        double[] baiduLatLng = googleToBaidu(bdLocation.getLatitude(), bdLocation.getLongitude());
                        Constant.lat = baiduLatLng[0];
                        Constant.lng = baiduLatLng[1];
                        AppCenter.INSTANCE.appConfig().setLat(baiduLatLng[0]);
                        AppCenter.INSTANCE.appConfig().setLng(baiduLatLng[1]);
                        radius = bdLocation.getRadius();
                        direction = bdLocation.getDirection();
                        if (moveTo)
                            moveTo(baiduLatLng[0], baiduLatLng[1]);
                        PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY, bdLocation.getCity());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY_CODE, bdLocation.getCityCode());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_ADDRESS_KEY, bdLocation.getAddrStr());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_province_KEY, bdLocation.getProvince());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_city_KEY, bdLocation.getCity());
                        PreferenceUtil.putString(mContext, Constant.LOCATION_district_KEY, bdLocation.getDistrict());
                        if(listener!=null){
                            listener.onReceiveLocation(baiduLatLng[0],baiduLatLng[1]);
                            showLocation(baiduLatLng[0], baiduLatLng[1]);
                        }
                    } else {
                        // A failed fix reaches the listener as 0.0, 0.0, the same pair the check
                        // above treats as failure.
                        if (listener != null)
                            listener.onReceiveLocation(0.0,0.0);
                    }
                    client.stop();
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 是否打开GPS
            option.setCoorType("gcj02");// 设置坐标类型
            option.setIsNeedAddress(true);
            option.setScanSpan(0);
            mLocClient.setLocOption(option);
            mLocClient.start();

        return mLocClient;
    }

    public LocationClient getLocationClient() {
        return getLocationClient(true);
    }

    /**
     * Uses gcj02 like the listener variant; MyLocationListenner stores the googleToBaidu result in
     * Constant.lat/lng but does not touch AppCenter or the location dot.
     */
    public LocationClient getLocationClient(boolean moveTo) {
        // Kept in a field because the shared MyLocationListenner cannot capture a parameter; a
        // later call overwrites it for any client still running.
        this.moveTo = moveTo;
        mLocClient = new LocationClient(mContext);
        // The same myListener object is registered on every client this method creates, and once
        // isGetLocal is set it accepts no further fixes.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("gcj02");// 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        return mLocClient;
    }

    /**
     * Animates only the centre and keeps the current zoom. It does nothing when no map is bound,
     * such as before init or after onDestroy.
     */
    public void moveTo(double lat, double lng) {
        if (mBaiduMap != null) {
            LatLng ll = new LatLng(lat, lng);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Requires init or setBaiduMap first, because it calls the map directly. Only the
     * single-argument start callback and the finish callback are forwarded; the start with a
     * reason code and the in-progress changes are dropped.
     */
    public void setChangeListener(final MapChangeListener changeListener){
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                if(changeListener!=null)
                    changeListener.onMapStatusStart(mapStatus);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if(changeListener!=null)
                    changeListener.onMapStatusFinish(mapStatus);
            }
        });
    }
    /**
     * Stops location first, then releases the geocoder, switches off the my-location layer and
     * drops the map, then destroys the searches. Any exception is printed, and it skips the steps
     * after it.
     */
    public void onDestroy() {
        try {
            if (mLocClient != null) {
                mLocClient.stop();
                mLocClient = null;
            }
            if (mGeoCoder != null) {
                mGeoCoder.destroy();
            }
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationEnabled(false);
                mBaiduMap = null;
            }
            if (mRoutePlanSearch != null) {
                mRoutePlanSearch.destroy();
            }
            if (mPoiSearch != null) {
                mPoiSearch.destroy();
            }
            if (mBusLineSearch != null) {
                mBusLineSearch.destroy();
            }

        } catch (Exception se) {
            se.printStackTrace();
        }
    }

    /**
     * Created lazily, once, after BMapManager.init, and destroyed by onDestroy; getPoiSearch and
     * getBusLineSearch follow the same pattern.
     */
    public GeoCoder getGeoCoder(){
        BMapManager.init();
        if(mGeoCoder==null){
            mGeoCoder = GeoCoder.newInstance();
        }
        return mGeoCoder;
    }

    public PoiSearch getPoiSearch(){
        BMapManager.init();
        if(mPoiSearch==null){
            mPoiSearch = PoiSearch.newInstance();
        }
        return mPoiSearch;
    }

    public BusLineSearch getBusLineSearch(){
        BMapManager.init();
        if(mBusLineSearch==null){
            mBusLineSearch = BusLineSearch.newInstance();
        }
        return mBusLineSearch;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        /**
         * Accepts at most one fix per instance: a null fix, a zero latitude, or any fix after
         * isGetLocal is set only stops the client. An accepted fix is converted from gcj02, stored
         * in Constant and the preferences, and recentres the map when the moveTo field is set; no
         * listener is notified.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLatitude()==0) {
                /**
                 * 停止定位
                 */
                if (mLocClient != null)
                    mLocClient.stop();
                return;
            } else if (isGetLocal) {
                /**
                 * 停止定位
                 */
                if (mLocClient != null)
                    mLocClient.stop();
                return;
            }
            double[] baiduLatLng = googleToBaidu(location.getLatitude(), location.getLongitude());
            Constant.lat = baiduLatLng[0];
            Constant.lng = baiduLatLng[1];
            if (moveTo){
                moveTo(baiduLatLng[0], baiduLatLng[1]);
            }
            PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY, location.getCity());
            PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY_CODE, location.getCityCode());
            PreferenceUtil.putString(mContext, Constant.LOCATION_ADDRESS_KEY, location.getAddrStr());
            PreferenceUtil.putString(mContext, Constant.LOCATION_province_KEY, location.getProvince());
            PreferenceUtil.putString(mContext, Constant.LOCATION_city_KEY, location.getCity());
            PreferenceUtil.putString(mContext, Constant.LOCATION_district_KEY, location.getDistrict());
            // Set before stopping, so any later callback to myListener is discarded.
            isGetLocal = true;
            if (mLocClient != null)
                mLocClient.stop();
        }
    }

    public void onPause() {
        if (mMapView != null)
            mMapView.onPause();
    }

    public void onResume() {
        if (mMapView != null)
            mMapView.onResume();
    }

    /**
     * Draws the my-location dot with the last stored radius as its accuracy, for example 100
     * before any fix; no heading is set. It does nothing without a bound map.
     */
    public void showLocation(double dlat, double dlng) {
        // 构造定位数据
        if (mBaiduMap != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(radius) // 半径范围
                    .latitude(dlat).longitude(dlng).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * Receives converted coordinates, or 0.0, 0.0 when no valid fix was obtained.
     */
    public interface LocationListener{
       public void onReceiveLocation(double lat,double lng);
    }

    public interface MyBDLocationLocationListener{
       public void onReceiveLocation(double lat,double lng,BDLocation bdLocation);
    }

    public interface MapChangeListener {
        public void onMapStatusStart(MapStatus mapStatus);
        public void onMapStatusFinish(MapStatus mapStatus);
    }

    /**
     * Receives the marker's extra-info bundle and its position.
     */
    public interface MarkerClickListener{
        public void OnMarkerClickListener(Bundle extraInfo, double lat, double lng);
    }

    public interface MapClickListener{
        public void onMapClick(double lat, double lng);
    }

    /**
     * Converts from the SDK's COMMON coordinate type to the map's coordinate system and returns a
     * new two-element array {latitude, longitude}.
     */
    public static double[] googleToBaidu(double lat, double lng){
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        double[] point = {desLatLng.latitude, desLatLng.longitude};
        return point;
    }
    /**
     * Same as googleToBaidu, but treats the input as raw GPS coordinates.
     */
    public static double[] gpsToBaidu(double lat, double lng){
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        double[] point = {desLatLng.latitude, desLatLng.longitude};
        return point;
    }

    /**
     * Requires a bound map. It always returns true, so the map consumes every marker click, even
     * when the listener is null or the marker has no position.
     */
    public void setMarkerClickListener(final MarkerClickListener markerClickListener){
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(markerClickListener!=null&&marker!=null&&marker.getPosition()!=null)
                    markerClickListener.OnMarkerClickListener(marker.getExtraInfo(),marker.getPosition().latitude,marker.getPosition().longitude);
                return true;
            }
        });
    }

    /**
     * POI clicks are not handled here, since onMapPoiClick returns false.
     */
    public void setMapClickListener(final MapClickListener mapClickListener){
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(mapClickListener!=null&&latLng!=null)
                    mapClickListener.onMapClick(latLng.latitude,latLng.longitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * Registers no result listener. Results go to whatever listener was set on the object returned
     * by getRoutePlanSearch, which is this same field; the other three route searches behave the
     * same way.
     */
    public void drivingSearch(double slat,double slng,double elat,double elng){
        BMapManager.init();
        if(mRoutePlanSearch==null){
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat,slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat,elng));
        mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(stNode)
                .to(enNode));
    }

    /**
     * Transit planning also needs a city name, passed in as location_city.
     */
    public void transitSearch(double slat,double slng,String location_city,double elat,double elng){
        BMapManager.init();
        if(mRoutePlanSearch==null){
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat,slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat,elng));
        mRoutePlanSearch.transitSearch(new TransitRoutePlanOption()
                .from(stNode)
                .city(location_city)
                .to(enNode));
    }

    public void walkingSearch(double slat,double slng,double elat,double elng){
        BMapManager.init();
        if(mRoutePlanSearch==null){
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat,slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat,elng));
        mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(stNode)
                .to(enNode));
    }

    public void bikingSearch(double slat,double slng,double elat,double elng){
        BMapManager.init();
        if(mRoutePlanSearch==null){
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat,slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat,elng));
        mRoutePlanSearch.bikingSearch((new BikingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }
}
