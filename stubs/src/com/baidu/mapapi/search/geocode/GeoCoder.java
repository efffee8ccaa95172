// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: an online Baidu search that cannot
// be reached here, so it sends nothing.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void destroy() {
    }
}
