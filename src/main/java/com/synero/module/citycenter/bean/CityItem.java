/*
 * Mutable row model with public fields; type decides which of ads, homeWeatherBean, hot, custom or
 * areasBean a row actually uses.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.ad.bean.AdCollection;

/**
 * 城市服务列表的一行。type: "0"广告 "1"天气 "2"热门 "3"自定义分组；行政区列表只用areasBean
 */
public class CityItem {
    public String type;
    public AdCollection ads;
    public int duration;
    public boolean adViewPageRefresh;
    public WeatherModel homeWeatherBean;
    public CustomServiceBean hot;
    public CustomServiceBean custom;
    public AreasBean areasBean;
}
