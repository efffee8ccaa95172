/*
 * City list entry. Id and name have setters, so entries can also be built by hand, while pinyin
 * and firstletter come only from parsing.
 */
package com.synero.module.weather.model;

/**
 * 城市列表中的一个城市
 */
public class CityModel {
    private String cityid;
    private String cityname;
    private String pinyin;
    private String firstletter;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstletter() {
        return firstletter;
    }
}
