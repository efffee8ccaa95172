// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.TransitRoutePlanOption: a transit
// route also needs its city.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {

    String mCity;

    public TransitRoutePlanOption city(String city) {
        mCity = city;
        return this;
    }
}
