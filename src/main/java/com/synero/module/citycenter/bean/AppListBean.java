/*
 * Read-only holder for the city-service icon response: one hot group, plus a Custom wrapper whose
 * items list holds any number of further groups, all typed as CustomServiceBean.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * 城市服务图标：热门一组(hot)，自定义若干组(custom.items)
 */
public class AppListBean {
    private CustomServiceBean hot;
    private Custom custom;

    public CustomServiceBean getHot() {
        return hot;
    }

    public Custom getCustom() {
        return custom;
    }

    public static class Custom {
        private List<CustomServiceBean> items;

        public List<CustomServiceBean> getItems() {
            return items;
        }
    }
}
