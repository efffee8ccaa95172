// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.BikingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption extends RoutePlanOption<BikingRoutePlanOption> {
}
