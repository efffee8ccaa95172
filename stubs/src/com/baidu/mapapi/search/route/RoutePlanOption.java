// Part of the Baidu Map SDK route search stand-in: the start and end that every route plan
// option (driving, transit, walking, biking) carries.
package com.baidu.mapapi.search.route;

abstract class RoutePlanOption<T extends RoutePlanOption<T>> {

    PlanNode mFrom;
    PlanNode mTo;

    @SuppressWarnings("unchecked")
    public T from(PlanNode from) {
        mFrom = from;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T to(PlanNode to) {
        mTo = to;
        return (T) this;
    }
}
