/*
 * Asks for a location client and checks the city, the district and the converted latitude that end
 * up stored.
 */
package com.synero.module.library;

import static org.junit.Assert.assertEquals;

import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BaiduMapUtil;
import com.synero.test.AppTest;

import org.junit.Test;

/** Device location: the location client's fix (the stand-in device's fixed position) is kept for the app. */
public class LocationTest extends AppTest {
    @Test
    public void startUpLocationStoresTheDevicePosition() {
        // Getting the client is enough for a fix to be stored after a short run.
        new BaiduMapUtil(driver.app()).getLocationClient();
        driver.run(100);
        assertEquals("苏州市", PreferenceUtil.getString(driver.app(), Constant.LOCATION_CITY_KEY));
        assertEquals("姑苏区", PreferenceUtil.getString(driver.app(), Constant.LOCATION_district_KEY));
        // Constant.lat holds the converted form of the fix's coordinates, matched within 1e-6.
        assertEquals(BaiduMapUtil.googleToBaidu(31.292705, 120.578880)[0], Constant.lat, 1e-6);
    }
}
