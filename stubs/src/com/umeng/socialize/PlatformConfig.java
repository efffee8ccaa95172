// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: the app keys of the share
// platforms, which the hosted share service would use; nothing is registered here.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
