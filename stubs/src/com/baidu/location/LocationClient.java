// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient. There is no positioning
// service here, so the device's answer is one fixed stand-in position (in Suzhou, where the app's
// map opens), given in the requested coordinate type and delivered on the main looper after
// start(): once, or every scanSpan ms when that is 1000 or more, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    /** The stand-in device position, in gcj02. */
    private static final double FIX_LATITUDE = 31.292705;
    private static final double FIX_LONGITUDE = 120.578880;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            // A copy, since listeners unregister themselves or stop the client while called.
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mDeliver);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        LatLng point = new LatLng(FIX_LATITUDE, FIX_LONGITUDE);
        if (mOption.coorType != null && mOption.coorType.startsWith("bd09")) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(point).convert();
        }
        location.latitude = point.latitude;
        location.longitude = point.longitude;
        location.radius = mOption.openGps ? 10 : 40;
        location.direction = -1;
        if (mOption.isNeedAddress) {
            location.country = "中国";
            location.province = "江苏省";
            location.city = "苏州市";
            location.cityCode = "224";
            location.district = "姑苏区";
            location.street = "人民路";
            location.streetNumber = "";
            location.addrStr = location.country + location.province + location.city + location.district + location.street;
        }
        return location;
    }
}
