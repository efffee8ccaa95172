/*
 * One city's weather snapshot. All three nested parts are Serializable too, because serializing
 * the outer object writes every field it can reach and fails on any that is not Serializable.
 * Every value is text, so numbers such as temperature or aqi must be parsed by the reader, and a
 * missing value is null, not 0.
 */
package com.synero.module.weather.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个城市的天气：实况(now)、空气质量(air)、未来几天预报(future，第0项为今天)及背景图
 */
public class WeatherModel implements Serializable {
    private String cityid;
    private String cityname;
    private String bgimage;
    private Now now;
    private Air air;
    /**
     * Declared as ArrayList, a Serializable type, rather than the List interface; callers index it
     * directly, and index 0 needs a non-empty list.
     */
    private ArrayList<FutureWeatherData> future;

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getBgimage() {
        return bgimage;
    }

    public Now getNow() {
        return now;
    }

    public Air getAir() {
        return air;
    }

    public ArrayList<FutureWeatherData> getFuture() {
        return future;
    }

    /**
     * 实况天气
     */
    public static class Now implements Serializable {
        /**
         * A cityname separate from the outer model's own field; each is filled from its own part
         * of the response.
         */
        private String cityname;
        private String temperature;
        /**
         * Kept as the raw text received, with no date parsing.
         */
        private String last_update;
        private String day;
        /**
         * Weather code kept as text, like FutureWeatherData.code.
         */
        private String code;
        private String humidity;
        private String wind;

        public String getCityname() {
            return cityname;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getLast_update() {
            return last_update;
        }

        public String getDay() {
            return day;
        }

        public String getCode() {
            return code;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getWind() {
            return wind;
        }
    }

    /**
     * 空气质量
     */
    public static class Air implements Serializable {
        private String quality;
        /**
         * The AQI and pollutant values are all strings, so an absent one reads as null.
         */
        private String aqi;
        private String pm25;
        private String pm10;
        private String no2;
        private String so2;
        private String co;
        private String o3;
        /**
         * Free-text advice shown as received.
         */
        private String suggestion;

        public String getQuality() {
            return quality;
        }

        public String getAqi() {
            return aqi;
        }

        public String getPm25() {
            return pm25;
        }

        public String getPm10() {
            return pm10;
        }

        public String getNo2() {
            return no2;
        }

        public String getSo2() {
            return so2;
        }

        public String getCo() {
            return co;
        }

        public String getO3() {
            return o3;
        }

        public String getSuggestion() {
            return suggestion;
        }
    }
}
