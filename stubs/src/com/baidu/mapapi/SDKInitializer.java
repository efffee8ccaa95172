// Stand-in for Baidu Map SDK's com.baidu.mapapi.SDKInitializer: the native SDK start-up, which the
// stand-in map does not need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
