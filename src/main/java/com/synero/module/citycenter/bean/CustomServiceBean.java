/*
 * Read-only holder for one icon group, a title and its CityModuleBean items; AppListBean uses this
 * type for both hot and custom groups.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * 一组服务图标(热门或自定义分组)：标题和图标
 */
public class CustomServiceBean {
    private String title;
    private List<CityModuleBean> items;

    public String getTitle() {
        return title;
    }

    public List<CityModuleBean> getItems() {
        return items;
    }
}
