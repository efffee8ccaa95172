/*
 * Builds the user-agent string for requests: the WebView default string, then a space, then a
 * block of name/value tokens about network, platform, versions, device and city.
 */
package com.synero.module.framework.network.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;

public class UserAgentUtils {
    public static String getDefaultUserAgent() {
        // A throwaway WebView is created on each call only to read its default user-agent string.
        WebView webView = new WebView(PalauApplication.getContext());
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        return userAgent;
    }

    public static String getPalauUserAgent() {
        String userAgent = getDefaultUserAgent() + " " + getUserAgent();
        return userAgent;
    }

    /**
     * Tokens are space separated, as in NetType/<type> Platform/android Palau/1.1 Client/<version>
     * (<factory>; <name>) DeviceId/<id> CityId/<id> Terminal/mobile, with no trailing space.
     */
    public static String getUserAgent() {
        String userAgent = "";
        userAgent += "NetType/" + DeviceUtils.deviceInfo().getConnectionType() + " ";
        userAgent += "Platform/" + "android" + " ";
        userAgent += "Palau/" + AppCenter.INSTANCE.runtimeVersion() + " ";
        userAgent += "Client/" + AppCenter.INSTANCE.appVersionName() + " ";
        userAgent += "(" + DeviceUtils.deviceInfo().getDeviceFactory() + "; " + DeviceUtils.deviceInfo().getDeviceName() + ") ";
        userAgent += "DeviceId/" + DeviceUtils.getDeviceId() + " ";
        userAgent += "CityId/" + AppCenter.INSTANCE.appConfig().getCityId() + " ";
        userAgent += "Terminal/" + "mobile";
        return userAgent;
    }
}
