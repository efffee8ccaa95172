/*
 * Read-only holder for one area entry: id, display name, url and app_icon, all strings exposed
 * through getters only.
 */
package com.synero.module.citycenter.bean;

/**
 * 一个区域(街道)：点击时分发url
 */
public class AreaBean {
    private String id;
    private String name;
    private String url;
    private String app_icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getApp_icon() {
        return app_icon;
    }
}
