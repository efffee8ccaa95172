// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. Route planning is
// a Baidu online service that cannot be reached here: no request is sent (each call returns
// false, as the SDK does for a request it could not send) and no result arrives.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return false;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return false;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return false;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        return false;
    }

    public void destroy() {
    }
}
