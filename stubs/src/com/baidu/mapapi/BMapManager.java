// Stand-in for Baidu Map SDK's com.baidu.mapapi.BMapManager: the search engine start-up, which the
// stand-in searches do not need.
package com.baidu.mapapi;

public class BMapManager {

    public static void init() {
    }
}
