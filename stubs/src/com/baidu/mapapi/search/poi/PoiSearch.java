// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: an online Baidu search that cannot
// be reached here, so it sends nothing.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void destroy() {
    }
}
