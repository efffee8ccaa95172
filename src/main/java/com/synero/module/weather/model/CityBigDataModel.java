/*
 * Read-only holder for a saved city's code, set only by reflective parsing.
 */
package com.synero.module.weather.model;

/**
 * 用户收藏的城市
 */
public class CityBigDataModel {
    private String city_code;

    public String getCity_code() {
        return city_code;
    }
}
