/*
 * Reuses the weather module's types for the city card. now and air take the weather module's
 * nested classes directly, while future is typed as this package's FutureWeatherData, an empty
 * subclass of the weather module's class.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * 城市服务天气卡片的天气(与天气模块同一接口)：实况、空气质量、预报(第0项为今天)
 */
public class WeatherModel {
    private com.synero.module.weather.model.WeatherModel.Now now;
    private com.synero.module.weather.model.WeatherModel.Air air;
    private List<FutureWeatherData> future;

    public com.synero.module.weather.model.WeatherModel.Now getNow() {
        return now;
    }

    public com.synero.module.weather.model.WeatherModel.Air getAir() {
        return air;
    }

    public List<FutureWeatherData> getFuture() {
        return future;
    }
}
