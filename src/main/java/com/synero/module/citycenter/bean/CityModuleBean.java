/*
 * Mutable icon model with public string fields for id, name, icon_url and url.
 */
package com.synero.module.citycenter.bean;

/**
 * 城市服务图标：点击时分发url
 */
public class CityModuleBean {
    public String id;
    public String name;
    public String icon_url;
    public String url;
}
