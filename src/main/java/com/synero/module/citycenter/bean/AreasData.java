/*
 * Read-only holder for the areas response: the page title mtitle and its list of AreasBean groups.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * 行政区：页面标题和各组区域
 */
public class AreasData {
    private String mtitle;
    private List<AreasBean> items;

    public String getMtitle() {
        return mtitle;
    }

    public List<AreasBean> getItems() {
        return items;
    }
}
