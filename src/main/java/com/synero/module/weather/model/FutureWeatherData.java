/*
 * Serializable because WeatherModel keeps a list of these and is itself Serializable. All values,
 * temperatures included, are text, so callers parse numbers themselves.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * 一天的预报：最低/最高温度、天气码(图标)、天气状况、星期和日期
 */
public class FutureWeatherData implements Serializable {
    private String low;
    private String high;
    private String code;
    private String weatherstate;
    private String day;
    private String date;

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getCode() {
        return code;
    }

    public String getWeatherstate() {
        return weatherstate;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }
}
