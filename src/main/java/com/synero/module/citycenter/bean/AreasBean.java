/*
 * Read-only holder for one titled group of AreaBean entries, as listed inside AreasData.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * 一组区域：标题和区域
 */
public class AreasBean {
    private String title;
    private List<AreaBean> items;

    public String getTitle() {
        return title;
    }

    public List<AreaBean> getItems() {
        return items;
    }
}
