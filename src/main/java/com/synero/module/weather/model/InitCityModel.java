/*
 * Wrapper around the city list, with a setter so the list can be replaced.
 */
package com.synero.module.weather.model;

import java.util.List;

/**
 * 全部城市列表
 */
public class InitCityModel {
    private List<CityModel> list;

    public List<CityModel> getList() {
        return list;
    }

    public void setList(List<CityModel> list) {
        this.list = list;
    }
}
