// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption extends RoutePlanOption<WalkingRoutePlanOption> {
}
