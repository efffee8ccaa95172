// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.busline.BusLineSearch: an online Baidu search that cannot
// be reached here, so it sends nothing.
package com.baidu.mapapi.search.busline;

public class BusLineSearch {

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void destroy() {
    }
}
